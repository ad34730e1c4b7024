/*
 * Exposes one JavaScript-callable method that forwards to WebGameAppActivity's static exit.
 */
package com.syvador.slsdk.map;

import android.webkit.JavascriptInterface;

import com.syvador.slsdk.ui.activity.WebGameAppActivity;

public class WebGameMapObject {
    @JavascriptInterface
    public  void exit(){
        WebGameAppActivity.exit();
    };

}
