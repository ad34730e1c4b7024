// Stand-in for the ad-reporting SDK's GDTAction (com.qq.gdt.action), written from its callers here:
// it logs each call and keeps the last ones in `calls`.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    private static final String TAG = "GDTAction stand-in";
    private static final int KEEP = 50;
    /** The last calls, oldest first, e.g. "logAction START_APP". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(String method, Object... args) {
        record(calls, method, args);
    }

    // Also used by the other stand-in of this package, which keeps its own list.
    static void record(List<String> calls, String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (int i = 0; i < args.length; i++) line.append(i == 0 ? " " : ",").append(args[i]);
        Log.i(TAG, line.toString());
        synchronized (calls) {
            calls.add(line.toString());
            while (calls.size() > KEEP) calls.remove(0);
        }
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        // Context is ignored and nothing is sent, while the real init sets up reporting for this
        // action set.
        record("init", userActionSetId, appSecretKey);
    }

    public static void logAction(String action) {
        record("logAction", action);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId", id);
    }
}
