// Stand-in for the ad-reporting SDK's AppLog (com.bytedance.applog), written from its callers here:
// it logs each call and keeps the last ones in `calls`; the ids are made at the first init.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog stand-in";
    private static final int KEEP = 50;
    /** The last calls, oldest first, e.g. "setUserUniqueID 10001". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static String ssid = "";
    private static String did = "";
    private static String iid = "";
    private static ILogger logger;

    private static void record(String method, Object... args) {
        record(calls, method, args);
    }

    // Also used by the other stand-in of this package, which keeps its own list.
    static void record(List<String> calls, String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (int i = 0; i < args.length; i++) line.append(i == 0 ? " " : ",").append(args[i]);
        Log.i(TAG, line.toString());
        if (logger != null) logger.log(TAG + ": " + line, null);
        synchronized (calls) {
            calls.add(line.toString());
            while (calls.size() > KEEP) calls.remove(0);
        }
    }

    public static synchronized void init(Context context, InitConfig config) {
        // Makes random ids locally on the first init, while the real AppLog gets did and iid from
        // its device registration with the server, so they can stay empty for a while.
        if (did.isEmpty()) {
            Random random = new Random();
            ssid = UUID.randomUUID().toString();
            did = String.valueOf(1_000_000_000L + random.nextInt(1_000_000_000));
            iid = String.valueOf(2_000_000_000L + random.nextInt(1_000_000_000));
        }
        logger = config.logger;
        record("init", config.aid, config.channel);
    }

    public static void onResume(Context context) {
        // Only records the call, while the real AppLog also times the page.
        record("onResume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getSimpleName());
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void setHeaderInfo(Map<String, Object> header) {
        record("setHeaderInfo", header);
    }
}
