/*
 * Singleton that shows the loading page and hides it by ticket. show increments startId and
 * returns it, and only the id from the latest show can hide the page, so an earlier caller's hide
 * is ignored. Starting the activity is asynchronous, so hide polls for LoadingActivity.self
 * instead of finishing at once. A 5-second fallback timer started by show hides the page if no
 * caller does. init must supply an Activity before a show that has to start the page.
 */
package com.syvador.slsdk.ui.loading;

import android.app.Activity;
import android.content.Intent;

import com.syvador.slsdk.utils.MGLog;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingUi {

    private static final LoadingUi main = new LoadingUi();
    /**
     * Incremented before each use, so the first id handed out is 2000002.
     */
    public int startId = 2000001;
    private Activity mActivity;
    private Timer timer = null;

    public static LoadingUi getInstance() {

        return main;
    }

    public LoadingUi init(Activity activity) {

        mActivity = activity;
        return main;
    }

    public int show() {
        MGLog.i(String.format("loading-startId%s", ++startId));
        // When the page is already up, only the id changes; the running fallback timer is left as
        // it is.
        if (LoadingActivity.self != null) return startId;
        Intent it = new Intent(mActivity, LoadingActivity.class);
        mActivity.startActivity(it);

        try {
            if (timer != null) {

                timer.cancel();
            }
            final Timer fallback = new Timer();
            timer = fallback;

            fallback.schedule(new TimerTask() {
                @Override
                public void run() {

                    hideAll();
                    fallback.cancel();
                }
            }, 5000);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return startId;
    }

    public void hide(int id) {

        MGLog.i(String.format("loading-endId%s", id));
        // Example: show returns 2000002 and a second show returns 2000003. hide(2000002) then
        // returns here, and only hide(2000003) finishes the page.
        if (id != startId) return; // 不是最新的

        final Timer timer = new Timer();
        final int[] timerCount = {0};
        // Polls every 50 ms after a 50 ms delay. It stops after 20 ticks, about one second, or as
        // soon as the page is found and finished.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {
                    timerCount[0]++;
                    if (timerCount[0] >= 20) {
                        timer.cancel();
                    }
                    if (LoadingActivity.self != null) {

                        LoadingActivity.self.finish();
                        timer.cancel();
                    }
                } catch (Exception e) {

                    timer.cancel();
                    e.printStackTrace();
                }

            }
        }, 50, 50);
    }

    public void hideAll() {

        // Passes the current id, so the ticket check always succeeds.
        hide(startId);
    }
}
