// Stand-in for the channel-reading SDK's HumeSDK (com.bytedance.hume.readapk), written from its caller here:
// the APK carries no channel block, so the channel is empty.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
