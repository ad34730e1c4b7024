/*
 * Holds SDK-wide state in two layers. Static fields hold manifest settings, ad-report switches,
 * login status, callbacks and the game activity. Instance fields on the single getInstance()
 * object hold per-channel switches, which stay off until set. init must run with the game's main
 * activity before anything needs mActivity or SdkConfigUtil's context, because it is the only
 * place here that assigns them.
 */
package com.syvador.slsdk.entity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.utils.SdkConfigUtil;

/**
 * SDK 全局配置：静态部分来自清单 meta-data（SLApplication 写入），实例字段来自服务器 /info/config。
 */
public class SdkInfo {
    // 清单配置
    private static String appKey = "";
    private static String channel_id = "";
    private static String sdkChannel = "";

    // 广告上报开关
    public static boolean isGDT = false;
    public static boolean isTouTiao = false;
    public static boolean isPayAllReport = false;
    public static boolean isPayAllReportGdt = false;
    public static boolean isRedPacket = false;
    public static String TouTiaoAppId = "";
    // 渠道实现类，清单 switchChannel 可替换
    public static String ChannelClass = "com.syvador.slsdk.channel.SLChannelSdk";

    // 运行状态
    public static boolean isInit = false;
    public static boolean isReg = false;
    public static String smallToken = "";
    public static ICallback loginCallback;
    public static ICallback logoutCallback;
    /**
     * Shared static activity that DeviceInfo.getDeviceUUID also reads; it stays set until another
     * init call replaces it.
     */
    public static Activity mActivity;

    // 服务器下发的渠道配置，默认全部关闭
    public boolean loginRealNameFlag = false;
    public boolean fastRegister = false;
    public boolean registerLock = false;
    public boolean preventMystery = false;
    public boolean handerReal = false;
    public boolean bindingMobile = false;
    public boolean hintFloatCate = false;
    public boolean agreement = false;
    public boolean loginLock = false;
    public boolean floatIconFlag = false;
    public String appInitTurnUrl = "";

    /**
     * The same activity as mActivity, reached through the singleton via getCommon_activity.
     */
    private Activity common_activity;

    private static final SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * 保存游戏主 Activity，并据此生成设备信息
     */
    public void init(Activity activity) {
        mActivity = activity;
        common_activity = activity;
        SdkConfigUtil.context = activity;
        // The DeviceInfo built here keeps the activity passed to init for its screen and
        // identifier lookups.
        SdkConfigUtil.setDeviceInfo(new DeviceInfo(activity));
    }

    public Activity getCommon_activity() {
        return common_activity;
    }

    public boolean isHanderReal() {
        return handerReal;
    }

    // 清单 SL_PARAMS_isDebug，未配置或取不到时为 false
    public static boolean isDebugEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean returns false when the key is missing or not a boolean, so only an
            // explicit true enables debug.
            return info.metaData != null && info.metaData.getBoolean("SL_PARAMS_isDebug");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SdkInfo.appKey = appKey;
    }

    public static String getChannel_id() {
        return channel_id;
    }

    public static void setChannel_id(String channel_id) {
        SdkInfo.channel_id = channel_id;
    }

    public static String getSdkChannel() {
        return sdkChannel;
    }

    public static void setSdkChannel(String sdkChannel) {
        SdkInfo.sdkChannel = sdkChannel;
    }
}
