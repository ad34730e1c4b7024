/*
 * Singleton that reports the app's channel by passing the caller's Context to HumeSDK.getChannel.
 */
package com.syvador.slsdk.sdk;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;
import com.syvador.slsdk.sdkinterface.ChannelsInterface;

public class SubpackageSdk implements ChannelsInterface {
    /**
     * Built when the class loads and never reassigned here, so getInstance never returns null.
     */
    private static SubpackageSdk instance = new SubpackageSdk();

    public static SubpackageSdk getInstance() {
        return instance;
    }

    @Override
    public String getChannel(Context context) {
        return HumeSDK.getChannel(context);
    }

}
