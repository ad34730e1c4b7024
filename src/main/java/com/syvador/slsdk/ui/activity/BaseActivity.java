/*
 * Base screen that stretches its window to full size with a fully transparent dim layer, then
 * hides the status and navigation bars through ImmersionBar. It also records, in static fields
 * shared by every subclass, when the user leaves the app, and on the next resume passes control to
 * timeOutCheck. Subclasses change the bar setup by overriding immersionBarBefore, which runs
 * before init.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.syvador.slsdk.immersionbar.BarHide;
import com.syvador.slsdk.immersionbar.ImmersionBar;

public class BaseActivity extends Activity {

    private ImmersionBar immersionBar;


    private  boolean isActive = false;

    /**
     * Static, so one leave time and one flag serve all BaseActivity instances in the process.
     */
    private static long timeLong = 0;
    private static boolean isLeave = false;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置后才可以设置dimAmount(背景逐渐变暗)
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f; // 遮罩完全透明
        window.setAttributes(params);
        //根据父类方法，创建ImmersionBar,设置全屏隐藏属性
        immersionBar = ImmersionBar.with(this);
        // Subclass overrides of immersionBarBefore must return the same builder chain, because
        // init is called on whatever they return.
        immersionBarBefore(immersionBar).init();
    }

    /**
     * BaseActivity ImmersionBar属性设置完成回掉，可以根据参数判定是否需要隐藏状态栏和导航栏
     */
    protected ImmersionBar immersionBarBefore(ImmersionBar immersionBar) {
        return immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImmersionBar.destroy(this, null);
    }


    protected void onResume() {
        super.onResume();
        // isLeave is set only by onUserLeaveHint; clearing it before the check means a later
        // resume without leaving skips the check.
        if(isLeave){
            isLeave = false;
            timeOutCheck();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public  void timeOutCheck(){
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = getStartTime();
    }

    protected void onUserLeaveHint () {
        // The guard keeps the first leave time: a second leave hint before the next resume does
        // not overwrite it.
        if(!isLeave){
            isLeave = true;
            saveStartTime();
        }

    }


    public void saveStartTime(){
        timeLong = System.currentTimeMillis();
    }

    public long getStartTime(){
        return  timeLong;
    }

}
