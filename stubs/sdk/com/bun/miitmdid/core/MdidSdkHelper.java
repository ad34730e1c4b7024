// Stand-in for the device-id SDK's MdidSdkHelper (com.bun.miitmdid), written from its caller here:
// it answers as a device without that service does.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** What InitSdk answers: "device not supported" unless a test sets another result code. */
    public static int result = 1008612;

    /** Answers {@link #result}; the listener is never called. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Logs the code whatever isLogOn says, while the real SDK uses isLogOn to switch its own
        // logging.
        Log.i("MdidSdk stand-in", "InitSdk: " + result);
        return result;
    }
}
