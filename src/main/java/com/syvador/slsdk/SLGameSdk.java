/*
 * Sends SDK calls to one channel object picked at run time by the class name in
 * SdkInfo.ChannelClass. The static getInstance loads that channel once by reflection and caches it
 * in a static field. Each instance method then hands its arguments on unchanged to the cached
 * channel, so getInstance must have succeeded before any of them runs. Login calls also pass
 * through a debounce.
 */
package com.syvador.slsdk;

import android.app.Activity;
import android.content.Intent;

import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.channel.BaseIChannel;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.utils.FuncUtils;
import com.syvador.slsdk.utils.MGLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SLGameSdk implements SLGameSdkInterface {

    private static boolean isFirstInit = true;
    private static BaseIChannel channel;
    private static Class channelClass;
    private static Method getInstanceMethod;
    private static Constructor c;
    private static Object channelInstance;

    /**
     * Returns the cached channel, not an SLGameSdk; after the first call it only logs and returns
     * the value already held.
     */
    public static BaseIChannel getInstance() {
        if (isFirstInit) {
            try {
                channelClass = Class.forName(SdkInfo.ChannelClass);
                getInstanceMethod = channelClass.getMethod("getInstance");
                // The class needs a public no-argument constructor; the new object only serves as
                // the receiver for getInstance, whose result becomes the channel.
                channelInstance = channelClass.getConstructor().newInstance();
                channel = (BaseIChannel) getInstanceMethod.invoke(channelInstance);
            } catch (Exception e) {
                e.printStackTrace();
                MGLog.i("出错了，请检查下是否有配置渠道");
            }
            // Set even when loading failed, so the failure is not retried and channel stays null.
            isFirstInit = false;
        }
        MGLog.i("渠道类：" + SdkInfo.ChannelClass + channel);
        return channel;
    }

    @Override
    public void init(Activity activity, ICallback callback) {
         channel.init(activity, callback);
    }

    @Override
    public void login(final ICallback callBack) {
        // Login calls that arrive close together are merged into one by the 200 debounce.
        FuncUtils.getInstance().debounce(() ->
                channel.login(callBack), 200);
    }

    @Override
    public void setLogoutCallback(ICallback callback) {
        channel.setLogoutCallback(callback);
    }

    @Override
    public void logOut() {
        channel.logOut();
    }

    @Override
    public void payOrder(SLOrder slOrder, ICallback callback) {
        channel.payOrder(slOrder, callback);
    }

    @Override
    public void updateRoleData(String type, UserInfo userInfo, ICallback callback) {
        channel.updateRoleData(type, userInfo, callback);
    }

    @Override
    public void onResume() {
        channel.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
         channel.onBackPressed();
    }

    @Override
    public void enterMiniGame() {
         channel.enterMiniGame();
    }

}
