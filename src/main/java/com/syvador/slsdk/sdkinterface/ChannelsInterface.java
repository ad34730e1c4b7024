/*
 * Contract for reading a channel identifier from an Android Context.
 */
package com.syvador.slsdk.sdkinterface;

import android.content.Context;

public interface ChannelsInterface {
    String getChannel(Context context);
}
