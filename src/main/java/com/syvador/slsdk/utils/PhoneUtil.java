/*
 * Matches against the whole string, so null, spaces or a country prefix all fail.
 */
package com.syvador.slsdk.utils;

import java.util.regex.Pattern;

public class PhoneUtil {
    // 大陆手机号：11 位，1 开头，第二位 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
