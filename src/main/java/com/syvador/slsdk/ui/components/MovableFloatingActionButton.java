/*
 * A GIF image view, placed in its own window, that the user can drag and that then slides to the
 * left edge. Touch events move the window by changing the public mLayoutParams through
 * wrap_window, clamped by wrap_w and wrap_h. The owner must assign these fields before the first
 * drag. On release, adsorb runs a timer that steps x down to 0 and can then schedule a fade that
 * shifts half the button out of view at 70% opacity. A new press cancels both timers and restores
 * the button.
 */
package com.syvador.slsdk.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义悬浮按钮。
 * 支持拖动，松手后吸附到左侧
 */
public class MovableFloatingActionButton extends GifImageView implements View.OnTouchListener {
    private int mTouchStartX, mTouchStartY;
    public WindowManager.LayoutParams mLayoutParams;
    public WindowManager wrap_window;
    public int wrap_w = 0;
    public int wrap_h = 0;

    private Timer fadeTimer = null;
    private Timer timer = null;

    /**
     * Read once when the instance is created.
     */
    private int actBarH = ImmersionBar.getNavigationBarHeight(SdkInfo.mActivity);

    // 计算右侧边界的辅助变量
    private int mBoundaryX = -1;

    private boolean isAnim = false;
    private int getBoundaryX() {
        // -1 marks "not yet computed"; the value is cached, so later changes to wrap_w or the
        // width are not picked up.
        if (mBoundaryX == -1) {
            mBoundaryX = wrap_w - this.getWidth() + 0;
        }
        return mBoundaryX;
    }


    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时停止吸附滑动，免得它与拖动同时改位置
                if (timer != null) {
                    timer.cancel();
                }
                if (fadeTimer != null) {
                    fadeTimer.cancel();
                }
                // Moves the view back to x 0 inside its window, undoing the half-width shift made
                // by the fade.
                animate().x(0).alpha(1f).setDuration(50).start();
                // 按下时取消半透明计时任务，并恢复不透明
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Only the movement since the last event is added; with x at 100, last rawX 300
                // and current rawX 280, x becomes 80 and the stored start becomes 280.
                mLayoutParams.x += rawX - mTouchStartX;
                mLayoutParams.y += rawY - mTouchStartY;
                if (mLayoutParams.x < 0){
                    mLayoutParams.x = 0;
                }
                if (mLayoutParams.y < 0){
                    mLayoutParams.y = 0;
                }
                // x may go up to wrap_w, while y stops one view height above wrap_h so the bottom
                // edge stays inside.
                if (mLayoutParams.x > wrap_w){
                    mLayoutParams.x = wrap_w;
                }
                if (mLayoutParams.y > (wrap_h - this.getHeight())){
                    mLayoutParams.y = wrap_h - this.getHeight();
                }
                wrap_window.updateViewLayout(this, mLayoutParams);
                mTouchStartX = rawX;
                mTouchStartY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                adsorb();
                break;
        }
        // Passing the event on keeps the view's own press and click handling.
        return super.onTouchEvent(event);
    }

    private boolean onTheLeft() {
        // With wrap_w 1080, actBarH 100 and width 120, the threshold is 540 + 50 - 60 = 530.
        return mLayoutParams.x < (wrap_w / 2 + actBarH/2 - this.getWidth() / 2);
    }

    /**
     * 完成吸附靠边的效果
     */
    public void adsorb() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the timer's background thread, so each layout update is posted to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Steps of 50 px every 10 ms: from x 230 the values are 180, 130, 80, 30, 0, about
                // 40 ms in all.
                mLayoutParams.x -= 50;
                if (mLayoutParams.x < 0){
                    mLayoutParams.x = 0;
                }
                post(() -> wrap_window.updateViewLayout(MovableFloatingActionButton.this, mLayoutParams));
                if (mLayoutParams.x == 0) {
                    timer.cancel();
                    if (fadeTimer != null) {
                        fadeTimer.cancel();
                    }
                    // isAnim starts false, so the fade is scheduled only once it has been set
                    // true.
                    if (isAnim){
                        fadeTimer = new Timer();
                        // First runs after 3000 ms, and the task cancels its own timer, so the
                        // 1000 ms period never repeats.
                        fadeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                post(() -> animate().x(-MovableFloatingActionButton.this.getWidth() / 2).alpha(0.7f).setDuration(1200).start());
                                fadeTimer.cancel();
                            }
                        }, 3000, 1000);
                    }
                    // 靠边悬浮后，用户 3 秒不操作则执行半透明动画
                }
            }
        }, 0, 10);
    }


    /*-----------------------------------------------------------------------------
                               构造器
                               -----------------------------------------------------------------------------*/
    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
