// Stand-in for the ad-reporting SDK's ActionUtils (com.qq.gdt.action), written from its callers here:
// it logs each call and keeps the last ones in `calls`.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    /** The last calls, oldest first, e.g. "onPurchase gift,60元宝,SL00000001,1,wechat,CNY,600,true". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static void onRegister(String method, boolean success) {
        // Every method here only records its arguments, while the real ActionUtils sends them as
        // ad events.
        GDTAction.record(calls, "onRegister", method, success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.record(calls, "onLogin", method, success);
    }

    public static void onBindAccount(String method, boolean success) {
        GDTAction.record(calls, "onBindAccount", method, success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.record(calls, "onCreateRole", roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record(calls, "onUpdateLevel", level);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean flag,
                                  String unit, String currency, boolean success) {
        GDTAction.record(calls, "onCheckout", type, name, id, num, flag, unit, currency, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String payChannel,
                                  String currency, int amount, boolean success) {
        GDTAction.record(calls, "onPurchase", type, name, id, num, payChannel, currency, amount, success);
    }
}
