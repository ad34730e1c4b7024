/*
 * Reads the SDK's settings from the manifest meta-data when the process starts, copies them into
 * SdkInfo's static fields, and starts GDTAction when its switch is on. onCreate runs
 * applicationInit before it registers the lifecycle callbacks, so SdkInfo.isTouTiao is already set
 * when the first activity event reads it. The callbacks log each activity transition. When
 * isTouTiao is true, they also forward resume and pause to AppLog.
 */
package com.syvador.slsdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.entity.SdkPropertiesInfo;
import com.syvador.slsdk.sdk.SubpackageSdk;
import com.syvador.slsdk.utils.MGLog;

public class SLApplication extends Application {
    private final static String SL_TAG = "SLApplication";
    /**
     * Registered once in onCreate. Every method logs the activity class, and only resumed and
     * paused also report to AppLog, under the manifest switch.
     */
    private final ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.d(SL_TAG, String.format("%s onActivityCreated.", activity.getClass()));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(SL_TAG, String.format("%s onActivityStarted.", activity.getClass()));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(SL_TAG, String.format("%s onActivityResumed.", activity.getClass()));
            // AppLog itself is initialised later, in BaseIChannel.bytedanceInit, under the same
            // isTouTiao flag.
            if(SdkInfo.isTouTiao){
                AppLog.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(SL_TAG, String.format("%s onActivityPaused.", activity.getClass()));
            if(SdkInfo.isTouTiao){
                AppLog.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(SL_TAG, String.format("%s onActivityStopped.", activity.getClass()));

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.d(SL_TAG, String.format("%s onActivitySaveInstanceState.", activity.getClass()));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(SL_TAG, String.format("%s onActivityDestroyed.", activity.getClass()));
        }


    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Init must come before registering the callbacks so that the flags they read are already
        // filled.
        applicationInit(this);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 应用初始化操作
     */
    private void applicationInit(Application application) {
        try {
            // GET_META_DATA is needed, or metaData is not filled. A NameNotFoundException jumps to
            // the catch below, and every SdkInfo field set in this method stays untouched.
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Ids are read with getInt and turned into strings. A missing key reads as 0, so the
            // string becomes "0". A missing boolean reads as false, so every switch is off by
            // default.
            String gdtUserActionSetID = String.valueOf(applicationInfo.metaData.getInt("SL_PARAMS_GDT_USER_ACTION_SET_ID"));
            String gdtAppSecretKey = applicationInfo.metaData.getString("SL_PARAMS_GDT_APP_SECRET_KEY");
            boolean isGDT = applicationInfo.metaData.getBoolean("SL_PARAMS_GDT");
            boolean isTouTiao = applicationInfo.metaData.getBoolean("SL_PARAMS_TOUTIAO");
            boolean isPayAll = applicationInfo.metaData.getBoolean("SL_PARAMS_payAll");
            boolean isPayAllGdt = applicationInfo.metaData.getBoolean("SL_PARAMS_payAllGdt");
            String TouTiaoAppId = String.valueOf(applicationInfo.metaData.getInt("SL_PARAMS_AID"));
            String channel_id = String.valueOf(applicationInfo.metaData.getInt("SL_PARAMS_channelID"));
            String appKey = applicationInfo.metaData.getString("SL_PARAMS_appKey");
            String sdkChannel = applicationInfo.metaData.getString("SL_PARAMS_channel");
            // The child identity is appended to the manifest channel, e.g. channel "a" with
            // identity "_1" gives "a_1".
            if (SdkPropertiesInfo.getInstance(this).isChildIdentity()){
                sdkChannel = sdkChannel + SdkPropertiesInfo.getInstance(this).getChildIdentity();
            }
            String userChannel = SubpackageSdk.getInstance().getChannel(this);
            // A non-empty channel from SubpackageSdk replaces the manifest channel entirely,
            // including any child identity appended above.
            sdkChannel = !userChannel.equals("") ? userChannel : sdkChannel;
            boolean isRedPacket = applicationInfo.metaData.getBoolean("SL_PARAMS_redPacket");
            String switchChannel = applicationInfo.metaData.getString("switchChannel");
            SdkInfo.setAppKey(appKey);
            SdkInfo.setChannel_id(channel_id);
            SdkInfo.setSdkChannel(sdkChannel);
            SdkInfo.TouTiaoAppId = TouTiaoAppId;
            SdkInfo.isGDT = isGDT;
            SdkInfo.isTouTiao = isTouTiao;
            SdkInfo.isPayAllReport = isPayAll;
            SdkInfo.isPayAllReportGdt = isPayAllGdt;
            SdkInfo.isRedPacket = isRedPacket;
            // SdkInfo.ChannelClass keeps its existing value unless the manifest gives a non-empty
            // switchChannel.
            if (switchChannel != null && !switchChannel.equals("")){
                SdkInfo.ChannelClass = switchChannel;
            }
            boolean isDebug = applicationInfo.metaData.getBoolean("SL_PARAMS_isDebug");
            // MGLog is disabled unless SL_PARAMS_isDebug is true. Because a missing key reads as
            // false, logging is off unless the manifest turns it on.
            if (!isDebug){
                MGLog.disableLog();
            }
            MGLog.i(String.format("广告统计sdk配置:\n广点通数据上报开关：%s\n头条数据上报开关：%s\n头条是否上报全部付费开关：%s\n广点通是否上报全部付费开关：%s", SdkInfo.isGDT, SdkInfo.isTouTiao, SdkInfo.isPayAllReport, SdkInfo.isPayAllReportGdt));
            // GDTAction is initialised with the application before any activity starts.
            // BaseIChannel.onResume later logs START_APP under the same isGDT flag.
            if (SdkInfo.isGDT) {
                GDTAction.init(application, gdtUserActionSetID, gdtAppSecretKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, and start-up goes on with SdkInfo's earlier values.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 程序终止的时候执行
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }
}
