/*
 * Helpers for the on-screen keyboard. hideInput closes it for an activity's window, and
 * isSHowKeyboard checks whether it was open by trying to hide it and then reopening it.
 */
package com.syvador.slsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputKeyUtil {
    public static void hideInput(Activity activity){
        try {
            // Only on API levels above 22; on older releases the method does nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns null while the window has no decor view yet, and without a
                // view there is no token to pass.
                View v = activity.getWindow().peekDecorView();
                if (null != v) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSHowKeyboard(Context context,View v) {
        boolean isShown = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns true only when a visible keyboard was actually hidden, so showing it again
        // leaves it open and reports that it was shown.
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            imm.showSoftInput(v, 0);
            isShown = true;
            //软键盘已弹出
        }
        return isShown;
    }
}
