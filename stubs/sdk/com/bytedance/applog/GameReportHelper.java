// Stand-in for the ad-reporting SDK's event helper (com.bytedance.applog), written from its callers here:
// it logs each event and keeps the last ones in `calls`.
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    private static final String TAG = "AppLog stand-in";
    private static final int KEEP = 50;
    /** The last events, oldest first, e.g. "onEventPurchase gift,60元宝,SL00000001,1,wechat,¥,true,6". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (int i = 0; i < args.length; i++) line.append(i == 0 ? " " : ",").append(args[i]);
        Log.i(TAG, line.toString());
        synchronized (calls) {
            calls.add(line.toString());
            while (calls.size() > KEEP) calls.remove(0);
        }
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payChannel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase", type, name, id, num, payChannel, currency, success, amount);
    }

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister", method, success);
    }
}
