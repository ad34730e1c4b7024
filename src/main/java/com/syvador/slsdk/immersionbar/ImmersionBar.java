/*
 * Applies fullscreen or normal system-bar flags to an activity window and can watch the decor view
 * for soft-keyboard changes. A builder from with() collects the bar mode and the listener, and
 * init() applies them. Calling init again for the same activity replaces its previous keyboard
 * watcher. Watchers are kept in a static map keyed by activity so destroy can detach them when the
 * activity ends.
 */
package com.syvador.slsdk.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 沉浸式：隐藏状态栏 / 导航栏，并可监听软键盘弹出。
 * 用法：ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_BAR).init()
 */
public class ImmersionBar {

    public interface OnKeyboardListener {
        void onKeyboardChange(boolean isPopup, int keyboardHeight);
    }

    // 每个 Activity 的键盘监听，destroy 时移除
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> keyboardWatchers = new WeakHashMap<>();

    private final Activity mActivity;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;
    private OnKeyboardListener mKeyboardListener;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();
        if (mBarHide == BarHide.FLAG_HIDE_BAR) {
            // FLAG_FULLSCREEN plus the immersive-sticky flags hide both bars, and a swipe reveals
            // them only briefly. The LAYOUT flags lay content out as if the bars were absent, so
            // it does not jump when they reappear.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (mKeyboardListener != null) {
            watchKeyboard(decorView);
        }
    }

    // 可见区域比整个窗口矮出屏幕高度的 1/4 以上，视为软键盘弹出
    private void watchKeyboard(View decorView) {
        // The old watcher is removed first, so repeated init calls on one activity never stack
        // listeners.
        removeKeyboardWatcher(mActivity);
        final OnKeyboardListener listener = mKeyboardListener;
        ViewTreeObserver.OnGlobalLayoutListener watcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last reported state, so the listener fires only on transitions and not on every
            // layout pass.
            private boolean popup = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                int heightDiff = rootHeight - rect.bottom;
                // Example: root 2000 px and visible bottom 1200 give a diff of 800, which is above
                // 500, so popup with height 800. A diff of 100 from a system bar stays below the
                // quarter and is ignored. rootHeight > 0 skips layouts that run before the view is
                // measured.
                boolean isPopup = rootHeight > 0 && heightDiff > rootHeight / 4;
                if (isPopup != popup) {
                    popup = isPopup;
                    listener.onKeyboardChange(isPopup, isPopup ? heightDiff : 0);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        keyboardWatchers.put(mActivity, watcher);
    }

    private static void removeKeyboardWatcher(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener watcher = keyboardWatchers.remove(activity);
        if (watcher != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
        }
    }

    // 释放 activity 的监听；dialog 不做沉浸处理，传 null 即可
    public static void destroy(Activity activity, Dialog dialog) {
        if (activity != null) {
            removeKeyboardWatcher(activity);
        }
    }

    // 系统导航栏高度（px），没有该资源时为 0
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the framework's navigation_bar_height dimen by name; the returned size does not
        // depend on whether a bar is actually shown.
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
