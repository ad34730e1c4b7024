// Stand-in for the ad-reporting SDK's ActionUtils (com.qq.gdt.action), written from its callers here:
// it logs each call and keeps the last ones in `calls`.
package com.qq.gdt.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    private static final String TAG = "GDTAction stand-in";
    private static final int KEEP = 50;
    /** The last calls, oldest first, e.g. "onPurchase gift,60元宝,SL00000001,1,wechat,CNY,600,true". */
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

    public static void onRegister(String method, boolean success) {
        record("onRegister", method, success);
    }

    public static void onLogin(String method, boolean success) {
        record("onLogin", method, success);
    }

    public static void onBindAccount(String method, boolean success) {
        record("onBindAccount", method, success);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole", roleName);
    }

    public static void onUpdateLevel(int level) {
        record("onUpdateLevel", level);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean flag,
                                  String unit, String currency, boolean success) {
        record("onCheckout", type, name, id, num, flag, unit, currency, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String payChannel,
                                  String currency, int amount, boolean success) {
        record("onPurchase", type, name, id, num, payChannel, currency, amount, success);
    }
}
