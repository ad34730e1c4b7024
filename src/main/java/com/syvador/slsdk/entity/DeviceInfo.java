/*
 * Collects device identifiers and screen metrics for the SDK, with each getter returning ""
 * instead of failing. Instance getters read through the activity passed to the constructor, so
 * they need it alive and attached to a window. getDeviceUUID is static and reads SdkInfo.mActivity
 * instead, so it yields "" until SdkInfo.init has stored an activity. After the first success the
 * UUID is cached in a static field, so later calls skip SharedPreferences.
 */
package com.syvador.slsdk.entity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息，取不到的项返回 ""
 */
public class DeviceInfo {
    private static final String PREFS_NAME = "mg_device";
    private static final String KEY_UUID = "device_uuid";
    private static String deviceUUID;

    private final Activity activity;

    public DeviceInfo(Activity activity) {
        this.activity = activity;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Each call fills a new DisplayMetrics, so width and height follow the display's current
        // state, such as rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public String getAndroidID() {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // 需要 READ_PHONE_STATE；Android 10 起普通应用拿不到，返回 ""
    @SuppressWarnings("deprecation")
    public String getIMEI() {
        // The permission is checked for this process first, so a missing grant returns "" without
        // calling TelephonyManager; the catch covers a SecurityException thrown even when the
        // grant is present.
        if (activity.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    // 用户设置的设备名，没有时用机型
    public String getDeviceName() {
        // DEVICE_NAME may be unset or empty, and then Build.MODEL is used instead.
        String name = Settings.Global.getString(activity.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name == null || name.isEmpty() ? Build.MODEL : name;
    }

    // 第一个非回环 IPv4 地址
    public String getLocalIpAddress() {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, so with
            // several networks the address returned depends on that order. Any exception,
            // including a null interface list, ends the scan with "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // wlan0 的硬件地址，如 "aa:bb:cc:dd:ee:ff"
    public String getMACAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two lowercase hex digits; for a Byte argument %x formats
                // negative values as unsigned, so (byte)0xAA prints aa, not a sign-extended value.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 首次生成随机 UUID 并存入 SharedPreferences，之后一直返回同一个值；SDK 未初始化时返回 ""
     */
    public static synchronized String getDeviceUUID() {
        if (deviceUUID != null) {
            return deviceUUID;
        }
        Context context = SdkInfo.mActivity;
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UUID, null);
        // Only the first run after install writes a new UUID. apply() saves asynchronously, but
        // the value is cached in deviceUUID either way, and synchronized ensures one process
        // generates it once.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, id).apply();
        }
        deviceUUID = id;
        return id;
    }
}
