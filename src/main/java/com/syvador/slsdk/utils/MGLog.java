/*
 * Writes all SDK logs under one tag through android.util.Log, gated by a static flag that starts
 * on. Once disableLog runs, nothing in this class turns logging back on.
 */
package com.syvador.slsdk.utils;

import android.util.Log;

/**
 * SDK 日志，统一使用一个 TAG；非调试包调用 disableLog() 关闭
 */
public class MGLog {
    private static final String TAG = "SLSDK";
    private static boolean enable = true;

    public static void disableLog() {
        enable = false;
    }

    public static void i(String msg) {
        if (enable) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (enable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(TAG, tag + ": " + msg);
        }
    }
}
