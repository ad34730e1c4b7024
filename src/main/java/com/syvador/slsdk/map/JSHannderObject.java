/*
 * Bridge of JavaScript-callable methods for a WebView page. Each @JavascriptInterface method
 * passes a page event on to static calls on UIManager, PersonalActivity or HttpServiceManager, so
 * the page can close the pay view, switch or log out accounts, refresh user info and save images.
 * The object keeps no state between calls.
 */
package com.syvador.slsdk.map;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.activity.PersonalActivity;
import com.syvador.slsdk.utils.Base64Util;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

public class JSHannderObject {
    @JavascriptInterface
    public void closePayW() {
        UIManager.getInstance().closePayOderView();
    }
    @JavascriptInterface
    public  void getOxtData(String text){
        // The text argument is only logged, and the callback receives nothing from the page.
        MGLog.i(String.format("收到消息%s",text));
        PersonalActivity.extDataCallBack();
    }

    @JavascriptInterface
    public  void sdkInitData(String text){
        MGLog.i(String.format("收到消息:sdkInitData %s",text));
        PersonalActivity.init();
    }
    @JavascriptInterface
    public  void rePort(String text){
        // Only the exact string "changePwd" switches to logout. Any other text, including an empty
        // string, refreshes user info with an empty completion callback. A null text throws
        // NullPointerException here, before the log line runs.
        switch (text){
            case "changePwd":
                PersonalActivity.switchLogOut();
            break;
            default:
                HttpServiceManager.getInstance().refreshUserInfo(()-> {}

                );
            break;
        }

        MGLog.i(String.format("收到消息:rePort %s",text));
    }
    @JavascriptInterface
    public  void changeAccount(String text){
        MGLog.i(String.format("收到消息:changeAccount %s",text));
        PersonalActivity.switchChildAccountView();
    }
    @JavascriptInterface
    public  void hideSoftInputKey(){
        PersonalActivity.hideSoftInputKey();
    }

    @JavascriptInterface
    public  void down(String content){
        try
        {
            // Decodes the Base64 image and saves it to the album through the SDK's stored
            // activity. An exception from either step is shown as a toast with its message and
            // does not reach the page.
            Bitmap bitmap = Base64Util.base64ToPicture(content);
            Base64Util.savePictureToAlbum(SdkInfo.mActivity, bitmap);
        }
        catch (Exception e)
        {
            ToastUtil.showToast(SdkInfo.mActivity, e.getMessage());
        }
    }

    @JavascriptInterface
    public  void getUserInfo(){
        PersonalActivity.userInfoCallBack();
    }

}
