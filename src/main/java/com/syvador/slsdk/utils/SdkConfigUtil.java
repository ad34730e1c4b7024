/*
 * Holds SDK-wide configuration in one instance that is created when the class loads. Other code
 * writes into it the game platform, H5 and customer-service URLs, a review flag, the init JSON and
 * role data. It also reads out channel, app, device and OS details through getters that pass the
 * call on. Getters that use the static deviceInfo field throw NullPointerException until
 * setDeviceInfo has been called. The APK getters pass the static context field, whatever it holds
 * at call time.
 */
package com.syvador.slsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.syvador.slsdk.entity.AndroidOSInfo;
import com.syvador.slsdk.entity.ApkInfo;
import com.syvador.slsdk.entity.DeviceInfo;
import com.syvador.slsdk.entity.SdkInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkConfigUtil {

    /**
     * Shared by all callers and assigned directly, since it is public; getApkVersion and
     * getApkVersionCode read it on every call.
     */
    public static Activity context;
    /**
     * Null until setDeviceInfo runs; every instance getter that calls a method on it depends on
     * that order.
     */
    public static DeviceInfo deviceInfo;
    /**
     * Fixed value returned by getMySDKVersion, independent of the channel and app values read from
     * SdkInfo.
     */
    private static final String MY_SDK_VERSION = "1.8.31";

    private String platform;//游戏平台名称
    private String gameVersion;//游戏H5版本
    private String h5GameUrl;//H5地址
    private String gameSpiritUrl;//游戏客服链接
    private boolean isShowGameSpiritButton = false;//是否显示客服图标
    /**
     * Stored and returned unchanged; this class gives no meaning to its values beyond the default
     * 0.
     */
    private int isChecking = 0;
    private JSONArray replaceH5Url = null;
    private JSONObject initData;
    /**
     * The map reference is stored as given, so later changes the caller makes to the map show
     * through getRole_info.
     */
    private HashMap<String, Object> role_info = null;

    /**
     * Eager initialisation means getInstance never returns null and needs no locking.
     */
    private static final SdkConfigUtil instance = new SdkConfigUtil();

    public static SdkConfigUtil getInstance() {
        return instance;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        SdkConfigUtil.deviceInfo = deviceInfo;
    }

    /**
     * Reads Build.MODEL, the device model string, and falls back to an empty string if reading it
     * throws.
     */
    public static String getBrand() {
        String name = "";
        try {
            name = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    public String getChannel() {
        return SdkInfo.getSdkChannel();
    }

    public String getChannelID() {
        return SdkInfo.getChannel_id();
    }

    public String getMySDKVersion() {
        return MY_SDK_VERSION;
    }

    public boolean isShowGameSpiritButton() {
        return isShowGameSpiritButton;
    }

    public void setShowGameSpiritButton(boolean showGameSpiritButton) {
        isShowGameSpiritButton = showGameSpiritButton;
    }

    public String getAppKey() {
        return SdkInfo.getAppKey();
    }

    public String getDeviceId() {
        // Calls a static DeviceInfo method rather than the deviceInfo field, so it does not depend
        // on setDeviceInfo having run.
        return DeviceInfo.getDeviceUUID();
    }

    public int getScreenWidth() {
        return deviceInfo.getScreenWidth();
    }

    public int getScreenHeight() {
        return deviceInfo.getScreenHeight();
    }

    public String getOAID() {
        // Returns whatever MGDeviceUtil.OAID holds at the moment of the call; nothing here fills
        // it in.
        return MGDeviceUtil.OAID;
    }

    public String getAndroidID() {
        return deviceInfo.getAndroidID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public int getApkVersionCode() {
        return ApkInfo.getVersionCode(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getDeviceModel() {
        // Same result as getBrand, that is the Build.MODEL string.
        return getBrand();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return deviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Appending an empty string turns the value into text, e.g. a level of 30 becomes "30".
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public void setH5GameUrl(String h5GameUrl) {
        this.h5GameUrl = h5GameUrl;
    }

    public String getGameSpiritUrl() {
        return gameSpiritUrl;
    }

    public void setGameSpiritUrl(String gameSpiritUrl) {
        this.gameSpiritUrl = gameSpiritUrl;
    }

    public int getIsChecking() {
        return isChecking;
    }

    public void setIsChecking(int isChecking) {
        this.isChecking = isChecking;
    }

    public JSONArray getReplaceH5Url() {
        return replaceH5Url;
    }

    public void setReplaceH5Url(JSONArray replaceH5Url) {
        this.replaceH5Url = replaceH5Url;
    }

    public JSONObject getInitData() {
        return initData;
    }

    public void setInitData(JSONObject initData) {
        this.initData = initData;
    }

    public HashMap<String, Object> getRole_info() {
        return role_info;
    }

    public void setRole_info(HashMap<String, Object> role_info) {
        this.role_info = role_info;
    }
}
