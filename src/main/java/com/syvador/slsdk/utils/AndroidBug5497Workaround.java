/*
 * Sizes the activity's content child to the window's visible frame. assistActivity builds an
 * instance, which stays reachable through the global-layout listener it registers. On each layout
 * pass it measures the visible height. When that height has changed, it sets the child's layout
 * height and requests a new layout.
 */
package com.syvador.slsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时按可见区域调整内容视图高度
 */
public class AndroidBug5497Workaround {

    private FrameLayout.LayoutParams frameLayoutParams;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;


    private AndroidBug5497Workaround(Activity activity) {
        // 获取activity的根视图
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        possiblyResizeChildOfContent();
                    }
                });

        // The cast assumes the child sits directly in the content FrameLayout and so has
        // FrameLayout.LayoutParams.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 调用该方法以支持全屏模式
     *
     * @param activity activity
     */
    public static void assistActivity(Activity activity) {

        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // 获取根视图的高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 1920 and a visible height of 1100 give a difference of
            // 820, above 480, so the height becomes 1100. A visible height of 1850 gives 70, so
            // the child gets the full 1920.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {

        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
