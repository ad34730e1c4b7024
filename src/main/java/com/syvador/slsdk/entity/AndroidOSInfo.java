/*
 * Static accessors for the running Android release string and API level, read straight from
 * Build.VERSION.
 */
package com.syvador.slsdk.entity;

import android.os.Build;

public class AndroidOSInfo {

    // 系统版本号，如 "11"
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    // API 等级，如 30
    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
