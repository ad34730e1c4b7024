// Stand-in for the ad-reporting SDK's event helper (com.bytedance.applog), written from its callers here:
// it logs each event and keeps the last ones in `calls`.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    /** The last events, oldest first, e.g. "onEventPurchase gift,60元宝,SL00000001,1,wechat,¥,true,6". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static void onEventPurchase(String type, String name, String id, int num, String payChannel,
                                       String currency, boolean success, int amount) {
        // Only records the event, while the real helper sends it to the ad platform.
        AppLog.record(calls, "onEventPurchase", type, name, id, num, payChannel, currency, success, amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.record(calls, "onEventRegister", method, success);
    }
}
