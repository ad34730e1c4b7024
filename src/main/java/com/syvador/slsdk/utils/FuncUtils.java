/*
 * One shared instance posts tasks to the main looper, so debounce and throttle state is global:
 * all callers share one pending task and one throttle timestamp, whatever the task.
 */
package com.syvador.slsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 防抖 / 节流，任务都在主线程执行
 */
public class FuncUtils {
    private static final FuncUtils instance = new FuncUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private long lastThrottle = -1;

    public static FuncUtils getInstance() {
        return instance;
    }

    // 防抖：ms 内再次调用会取消上一次尚未执行的任务，只执行最后一次
    public synchronized void debounce(Runnable task, long ms) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (FuncUtils.this) {
                    // pending is cleared only if no newer task has replaced it, so a later
                    // debounce call still cancels the right one.
                    if (pending == this) {
                        pending = null;
                    }
                }
                task.run();
            }
        };
        handler.postDelayed(pending, ms);
    }

    // 节流：ms 内只执行第一次，之后的调用直接丢弃
    public synchronized void throttle(long ms, Runnable task) {
        long now = SystemClock.uptimeMillis();
        // lastThrottle starts at -1, so the first call always runs. With ms 500, calls at 1000 and
        // 1300 keep only the first, and a call at 1500 runs.
        if (lastThrottle >= 0 && now - lastThrottle < ms) {
            return;
        }
        lastThrottle = now;
        handler.post(task);
    }
}
