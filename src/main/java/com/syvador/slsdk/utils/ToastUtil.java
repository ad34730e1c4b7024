/*
 * Shows the toast at once when already on the main thread, avoiding a queued post, and otherwise
 * posts it to the main looper. The captured context and message are used when the posted task
 * runs.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 任意线程都可调用，Toast 在主线程显示；context 为 null 时忽略
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
