// Stand-in for the device-id SDK's MdidSdkHelper (com.bun.miitmdid), written from its caller here:
// it answers as a device without that service does.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The "device not supported" result; the listener is never called. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.i("MdidSdk stand-in", "InitSdk: device not supported (1008612)");
        return 1008612;
    }
}
