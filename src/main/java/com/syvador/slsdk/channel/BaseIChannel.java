/*
 * Runs the SDK's start-up sequence and keeps its state in static fields shared by all instances.
 * init stores the activity and callback, asks MGDeviceUtil for device ids, then starts the HTTP
 * service. On the main thread it then either calls channelInit, if phone-state and storage
 * permissions are both held, or requests them with code 1. onRequestPermissionsResult and onResume
 * re-enter channelInit once permissions arrive, and startTime keeps these paths from reporting
 * success twice within two seconds. Refused permissions bring up showTip's dialog, which offers to
 * exit or to open the app's settings page.
 */
package com.syvador.slsdk.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.GDTAction;
import com.syvador.slsdk.SLGameSdkInterface;
import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.utils.MGDeviceUtil;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseIChannel implements SLGameSdkInterface {

    private final String TAG = "MG_TT/Debug";

    /**
     * Set by init. showTip, onResume and the permission handlers all read it, so init must run
     * first.
     */
    private static Activity mActivity;

    private static ICallback mCallback;

    /**
     * Set by the first code-1 permission result. From then on, onResume shows the tip whenever a
     * permission is still missing.
     */
    private static boolean showFlag = false;

    private static MGDialog.Builder mgDialog;

    /**
     * Time in milliseconds of the last channelInit that ran. 0 means none has run yet.
     */
    private static long startTime = 0;

    /**
     * showTip builds a dialog only while this is true. It is cleared once a dialog is shown and
     * set again by the agree button, so repeated calls do not stack dialogs.
     */
    private static boolean isHideBuilder = true;

    /**
     * Set through setPermissionsCallback and answered when the code-2 request returns.
     */
    private static NextCallBack WRITE_EXTERNAL_STORAGE_Next;

    /**
     * Becomes true once init has the device ids and has started the HTTP service; until then
     * onResume leaves channelInit to init.
     */
    private static boolean isDeviceReady = false;

    /**
     * The exit button finishes the activity and ends the process with status 1. If both
     * permissions are held, the agree button only clears the flag. Otherwise it opens this
     * package's system details page, and onResume rechecks when the user comes back.
     */
    private static void showTip() {
        if (!isHideBuilder){
            return;
        }
        mgDialog = new MGDialog.Builder(mActivity);
        mgDialog.setTitle("授权提示说明");
        mgDialog.setMessage("1，游戏需要存储权限以记录游戏内操作日志。\n2，游戏需要获取你的设备信息以便提供设备适配服务。");
        mgDialog.setNegativeButtonOnclick("退出", v -> {
            mActivity.finish();
            System.exit(1);
        });
        mgDialog.setNeutralButtonOnclick("同意", v -> {
            // 需要进入设置界面再次授权
            isHideBuilder = true;
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isHideBuilder = false;
            } else {
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivity(localIntent);
            }
        });
        mgDialog.create().show();
        isHideBuilder = false;
    }

    @Override
    public void init(Activity activity, ICallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Reset on each init so that onResume cannot start channelInit before the new device-id
        // callback has run.
        isDeviceReady = false;
        // 初始化本地配置
        SdkInfo.getInstance().init(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        // 输入法弹出时平移窗口内容
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The HTTP service starts directly in this callback, while the flag update, permission
        // check and channelInit are posted to the main looper.
        MGDeviceUtil.msa.getDeviceIds(activity, () -> {
            HttpServiceManager.getInstance().start();
            // If permissions are missing, the request uses code 1, and onRequestPermissionsResult
            // or a later onResume then calls channelInit.
            handler.post(() -> {
                isDeviceReady = true;
                // 只需要在这里判断即可。
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    channelInit(mActivity, mCallback);
                } else {
                    // 开始获取权限
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            });
        });
        return;
    }

    /**
     * Starts AppLog only when the manifest switch is on. The logger passes messages to Logcat only
     * when isDebug is true.
     */
    private void bytedanceInit(String TOU_TIAO_Appid, String SDK_Channel, Boolean isDebug) {
        if (SdkInfo.isTouTiao) {
            InitConfig config = new InitConfig(TOU_TIAO_Appid, SDK_Channel);
            // 默认值为0, 具体详见IUriConfig类
            config.setUriConfig(0);
            config.setEnablePlay(true);
            // 打印日志
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    if (isDebug) {
                        Log.d(TAG, msg, e);
                    }
                }
            });
            AppLog.init(mActivity, config);
        }
    }


    protected void channelInit(Activity activity, ICallback callback) {
        // Example: a run at t=1000 sets startTime. A call at t=2500 is within 1000+2000, so it is
        // only logged, while one at t=3001 runs again. This stops a permission result and the
        // onResume that follows it from both reporting success.
        if (startTime != 0 && startTime + 2000 >= System.currentTimeMillis()) {
            MGLog.i("为了解决拉起权限调用了两次问题；");
        } else {
            startTime = System.currentTimeMillis();
            try {
                // Success is reported before AppLog starts. An exception from either is only
                // printed, so a throwing game callback also skips bytedanceInit.
                callback.onFinished(0, new JSONObject("{code:0,data:{},message:\"平台初始化成功\"}"));
                bytedanceInit(SdkInfo.TouTiaoAppId, SdkInfo.getSdkChannel(), SdkInfo.isDebugEnable(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void login(ICallback loginCallback) {
        SdkInfo.loginCallback = loginCallback;
    }

    @Override
    public void setLogoutCallback(ICallback logoutCallback) {
        SdkInfo.logoutCallback = logoutCallback;
    }

    @Override
    public void logOut() {
        HttpServiceManager.getInstance().sdkLogout(true, false);
    }

    @Override
    public void payOrder(SLOrder order, ICallback orderCallback) {

    }

    @Override
    public void updateRoleData(String eventName, UserInfo info, ICallback submitGameCallback) {
        // Copies the role into the shared UserInfo singleton before the server report, so later
        // readers of the singleton see this role.
        UserInfo.getInstance().setRoleId(info.getRoleId());
        UserInfo.getInstance().setRoleName(info.getRoleName());
        UserInfo.getInstance().setServerName(info.getServerName());
        UserInfo.getInstance().setServerID(info.getServerID());
        UserInfo.getInstance().setRoleLevel(info.getRoleLevel());
        UserInfo.getInstance().setName(info.getName());
        try {
            HttpServiceManager.getInstance().updateDataWithRoleInfo(eventName, info, submitGameCallback);
            if (SdkInfo.isTouTiao) {
                // Every event goes to the server, but only "enter" also sets AppLog's header. The
                // userId in it comes from the singleton, not from info.
                if ("enter".equals(eventName)){
                    HashMap<String, Object> header = new HashMap<>();
                    header.put("level", info.getRoleLevel());
                    header.put("roleId", info.getRoleId());
                    header.put("roleName", info.getRoleName());
                    header.put("serverId", info.getServerID());
                    header.put("serverName", info.getServerName());
                    header.put("userId", UserInfo.getInstance().getUserid());
                    header.put("userName", info.getName());
                    header.put("name", info.getName());
                    header.put("extraInfo", info.getExtraInfo());
                    header.put("eventName", eventName);
                    AppLog.setHeaderInfo(header);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void enterMiniGame() {
        // The literal text "null" counts as unset, just like an empty URL.
        if (SdkInfo.getInstance().appInitTurnUrl.equals("null") || SdkInfo.getInstance().appInitTurnUrl.equals("")) {
            ToastUtil.showToast(SdkInfo.mActivity, "未配置小游戏地址");
            return;
        }
        UIManager.getInstance().showWebGame(SdkInfo.getInstance().appInitTurnUrl);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        // START_APP is logged on every resume while GDT is on, before any permission check.
        if (SdkInfo.isGDT) GDTAction.logAction("START_APP");
        // 只需要在这里判断即可。
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Once SdkInfo.isInit is set, and before init has the device ids, resumes skip
            // channelInit. Otherwise the startTime guard limits repeats.
            if (SdkInfo.isInit || !isDeviceReady) return;
            channelInit(mActivity, mCallback);
        } else if (showFlag) {
            // A missing permission shows the tip on resume only after a code-1 result has been
            // seen.
            showTip();
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MGLog.i("permissions:" + Arrays.toString(permissions));
        // Code 1 is init's request. One granted result, or two granted results, runs channelInit
        // and closes any tip. Any other result shows the tip. With two results showTip runs before
        // the check, so a dialog may open and then be dismissed when both were granted.
        if (requestCode == 1) {
            showFlag = true;
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MGLog.i("只有一个授权弹框，且完全同意了");
                channelInit(mActivity, mCallback);
                try {
                    if (mgDialog != null) {
                        mgDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showTip();
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    MGLog.i("有两个提示，且完全同意了");
                    channelInit(mActivity, mCallback);
                    try {
                        if (mgDialog != null) {
                            mgDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTip();
                }
            }
        } else if (requestCode == 2) {
            // 请求被取消时结果为空，按拒绝处理
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // setPermissionsCallback must have been called before a code-2 result arrives.
                WRITE_EXTERNAL_STORAGE_Next.run();
            } else {
                WRITE_EXTERNAL_STORAGE_Next.ret();
            }
        }
    }

    /**
     * Replaces any earlier callback, so only one pending code-2 request is tracked at a time.
     */
    public void setPermissionsCallback(NextCallBack next) {
        WRITE_EXTERNAL_STORAGE_Next = next;
    }
}
