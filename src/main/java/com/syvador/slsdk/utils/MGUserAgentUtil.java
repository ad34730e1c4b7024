/*
 * Takes the WebView default user agent, falls back to the http.agent system property when that is
 * unavailable or empty, and returns "" when neither exists.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * 请求头里的 User-Agent：有 context 时取 WebView 默认 UA，否则取系统 http.agent
 */
public class MGUserAgentUtil {

    public static String getUserAgent(Context context) {
        String ua = null;
        if (context != null) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ua == null || ua.isEmpty()) {
            ua = System.getProperty("http.agent");
        }
        if (ua == null) {
            return "";
        }
        // 请求头只能是可见 ASCII（机型名可能含中文），其余字符转义
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ua.length(); i++) {
            char c = ua.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
