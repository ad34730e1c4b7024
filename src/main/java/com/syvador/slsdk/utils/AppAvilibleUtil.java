/*
 * Answers whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as absent; a null context counts as not installed.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方应用是否已安装
 */
public class AppAvilibleUtil {

    // 微信
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
