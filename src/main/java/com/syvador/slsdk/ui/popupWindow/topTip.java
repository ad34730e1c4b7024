/*
 * Shows a message in a popup pinned to the top of SdkInfo.mActivity and dismisses it after about
 * three seconds. The popup and its views are static and built on the first show. Each later show
 * first goes through autoCheck, which cancels the pending auto-dismiss timer and dismisses the
 * popup, so a new message restarts the countdown. The layout's exChange_login control opens the
 * login view.
 */
package com.syvador.slsdk.ui.popupWindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.ui.UIManager;

import java.util.Timer;
import java.util.TimerTask;

public class topTip {

    private static PopupWindow popWnd = null;
    private static TextView toast_text,toast_text2;
    private static View exChange_login;
    private static Timer timer;

    private static void init_topTip() {

        LayoutInflater layoutInflater = LayoutInflater.from(SdkInfo.mActivity);
        View view = layoutInflater.inflate(R.layout.mg_toast_layout, null);

        popWnd = new PopupWindow(SdkInfo.mActivity);
        popWnd.setContentView(view);
        popWnd.setAnimationStyle(R.style.MGAnimTop);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popWnd.update();
        toast_text = view.findViewById(R.id.toast_text);
        toast_text2 = view.findViewById(R.id.toast_text2);
        exChange_login = view.findViewById(R.id.exChange_login);

        // The login callback passed here has an empty body, so nothing happens here with the login
        // view's result.
        exChange_login.setOnClickListener(v -> UIManager.getInstance().showLoginView(SdkInfo.mActivity, (type, jsonObject) -> {

        }));
    }

    private static void autoCheck() {

        // The first call builds the popup. Later calls clear the previous timer so its scheduled
        // dismiss cannot hit the new message.
        if (popWnd == null) {

            init_topTip();
        } else if(timer != null){

            timer.cancel();
            timer = null;
            popWnd.dismiss();
        }else {

            popWnd.dismiss();
        }
    }

    public static void show(String message) {

        autoCheck();
        if (!popWnd.isShowing()) {
            // These view edits are posted to the views' message queues rather than applied inline.
            exChange_login.post(() -> {

                exChange_login.setVisibility(View.GONE);
                toast_text2.setVisibility(View.VISIBLE);
            });
            toast_text.post(() -> toast_text.setText(message));
            View rootview = ((ViewGroup) SdkInfo.mActivity.findViewById(android.R.id.content)).getChildAt(0);
            popWnd.showAtLocation(rootview, Gravity.TOP, 0, 0);

            // The first tick comes after 3000 ms and later ones every 1000 ms. The dismiss is
            // posted to the main looper because the TimerTask runs on the timer's own thread,
            // while PopupWindow must be handled on the UI thread.
            timer = new Timer();
            final Handler handler = new Handler(Looper.getMainLooper());
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (popWnd.isShowing()) {

                        handler.post(() -> {

                            popWnd.dismiss();
                            if(timer != null){

                                timer.cancel();
                            }
                            timer = null;
                        });
                    }

                }
            },3000, 1000);
        } else popWnd.dismiss();
    }
}
