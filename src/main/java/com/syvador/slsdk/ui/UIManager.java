/*
 * Eagerly created singleton that opens the SDK screens (login, personal centre, payment, web
 * game), manages the draggable floating icon and forwards loading indicators to LoadingUi. Most
 * screen launches pass through a FuncUtils debounce, and several activities get their input
 * through static setters called just before startActivity. Two ViewFlag fields record which login
 * page and which personal page should be shown; the login flag decides whether showLoginView first
 * fetches the child-account list and may log in with no screen. Static flags such as
 * fromPersonalView, isHiVisitors and IsSHowNewAccount carry state between this class and the
 * activities.
 */
package com.syvador.slsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syvador.slsdk.R;
import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.activity.PayOderActivity;
import com.syvador.slsdk.ui.activity.PaySelectActivity;
import com.syvador.slsdk.ui.activity.PersonalActivity;
import com.syvador.slsdk.ui.activity.WebGameAppActivity;
import com.syvador.slsdk.ui.activity.loginForm.LoginForm;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.ui.components.MovableFloatingActionButton;
import com.syvador.slsdk.ui.loading.LoadingUi;
import com.syvador.slsdk.utils.FuncUtils;
import com.syvador.slsdk.utils.MGDipTool;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI View 控制类
 *
 */

public class UIManager implements UIInterface {
    /**
     * Set to true by hideVisitors and never reset in this class.
     */
    public static boolean isHiVisitors = false;
    /**
     * Built when the class is first loaded, so SdkInfo.mActivity must be set before UIManager is
     * first used, since the constructor passes it to LoadingUi.
     */
    private static final UIManager main = new UIManager();

    // 上一层是否是个人中心传过来的
    public static boolean fromPersonalView = false;

    /**
     * At most one floating icon exists; later calls to showFloatIcon only make it visible again.
     */
    private MovableFloatingActionButton float_icon = null;
    /**
     * Held here and applied only when startLoginActivity next runs.
     */
    private boolean mIsShowCloseButton = false;

    public static UIManager getInstance() {
        return main;
    }

    /**
     * Login page to open; CHILD_LOGIN switches showLoginView to the child-account path.
     */
    private ViewFlag flag = ViewFlag.LOGIN;
    private ViewFlag flag_personal = ViewFlag.PERSONAL_VIEW;

    UIManager() {
        LoadingUi.getInstance().init(SdkInfo.mActivity);
    }

    public ViewFlag getPersonalFlag() {
        return this.flag_personal;
    }

    public void setPersonalFlag(ViewFlag flag) {
        this.flag_personal = flag;
    }

    public ViewFlag getLoginFlag() {
        return this.flag;
    }

    public void setLoginFlag(ViewFlag flag) {
        this.flag = flag;
    }

    private Timer showTimer = null;
    public static boolean IsSHowNewAccount = false;


    //  登录界面
    @Override
    public void showLoginView(final Activity activity, ICallback callback) {
        if (showTimer != null) {
            showTimer.cancel();
        }
        // Cancelling the previous Timer drops any launch still pending, so several calls within
        // 300 ms result in a single launch. The task runs on the Timer's own background thread.
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity == null) {
                    MGLog.i("UI-error:您还没有初始化");
                    return ;
                }
                // 如果是小号登录
                if(UIManager.this.flag == ViewFlag.CHILD_LOGIN) {
                    // Child-login path: the count is stored, then a single child account is logged
                    // into at once unless the request came from the personal centre; otherwise
                    // saved auto-login data is tried before falling back to the login screen.
                    HttpServiceManager.getInstance().getSmallList((code, response) -> {
                        try{
                            JSONArray list = response.optJSONObject("data").optJSONArray("number");
                            List<JSONObject> jsonObjects = new ArrayList<>();

                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = (JSONObject) list.get(i);
                                jsonObjects.add(obj);
                            }

                            SharedPreferencesManager.setChildAccountCount(jsonObjects.size());

                            MGLog.i("获取小号列表长度:"+jsonObjects.size());
                            // Example: one account and fromPersonalView false logs in directly;
                            // one account with fromPersonalView true goes to the else branch,
                            // which clears the flag so that the next call may auto-login.
                            if(jsonObjects.size() == 1 && !UIManager.fromPersonalView) {
                                LoginForm.childLogin(jsonObjects.get(0));
                            } else {
                                // 重置
                                UIManager.fromPersonalView = false;

                                JSONObject childAccountData = SharedPreferencesManager.getChildAccountData();
                                // Only data saved through setChildAccountData has code 0, and the
                                // in-memory auto-login flag must also be on. With two accounts,
                                // saved data and the flag on, the saved account is logged into.
                                if(childAccountData.optInt("code") == 0 && SharedPreferencesManager.getAutoChildLoginFlag()) {
                                    LoginForm.childLogin(childAccountData);
                                } else {
                                    startLoginActivity(activity);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as a missing data or number field, ends in a toast
                            // and no screen is opened.
                            e.printStackTrace();
                            ToastUtil.showToast(SdkInfo.mActivity, "未知错误，请重启游戏试试!");
                        }

                    });
                }else {
                    startLoginActivity(activity);
                }
            }
        }, 300);
    }

    // 启动登录界面
    private void startLoginActivity(Activity activity) {
        // Debounced with a 100 ms delay, shorter than the 300 ms used by the other launches.
        FuncUtils.getInstance().debounce(() -> {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            // Set before startActivity so the new LoginActivity picks up the current close-button
            // choice.
            LoginActivity.setCloseButtonState(mIsShowCloseButton);
            activity.startActivity(intent);
        }, 100);
    }

    //展示个人中心
    @Override
    public void showPersonalView() {
        // Captures the activity when the method is called, not when the debounced task runs.
        final Activity activity = SdkInfo.mActivity;
        FuncUtils.getInstance().debounce(() -> {
            // A non-null PersonalActivity.self is taken to mean the personal centre is already
            // open, so no second copy is started.
            if(PersonalActivity.self != null) {
                return ;
            }
            if (activity == null) {
                MGLog.i("UI-error:您还没有初始化");
                return ;
            }
            Intent intent = new Intent();
            intent.setClass(activity, PersonalActivity.class);
            activity.startActivity(intent);
            MGLog.i("点击了个人中心");
        }, 300);

    }

    /**
     * SDK悬浮按钮
     */
    @Override
    public void showFloatIcon() {
        // The icon is never shown while SdkInfo's floatIconFlag is off.
        if(!SdkInfo.getInstance().floatIconFlag) {
            return;
        }
        final Activity activity = SdkInfo.mActivity;
        if (activity == null) {
            MGLog.i("UI-error:您还没有初始化");
            return ;
        }

        // Reuses the existing icon, so window setup and the click listener run only once per
        // UIManager.
        if(float_icon != null) {
            float_icon.setVisibility(View.VISIBLE);
            MGLog.i("showFloatIcon: 已经有浮标创建了");
            return ;
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        float_icon = new MovableFloatingActionButton(activity);
        // The red-packet background is expected to be an AnimationDrawable, because it is cast and
        // started right away.
        if(SdkInfo.isRedPacket) {
            float_icon.setBackground(activity.getResources().getDrawable(R.drawable.mg_hongbao_show));
            AnimationDrawable animationDrawable = (AnimationDrawable) float_icon.getBackground();
            animationDrawable.start();
        } else {
            float_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.mg_logo));
        }

        // A 48 dp square converted to pixels for the current screen density.
        lp.height = MGDipTool.dip2px(activity, 48);
        lp.width =  MGDipTool.dip2px(activity, 48);
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        // Multiplying by 0 always places the view at y = 0 within its own window.
        float_icon.setY(point.y * 0);

        // Added as an application-level window at the top-left corner, 50 px down.
        // FLAG_NOT_FOCUSABLE keeps key input with the game window.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(lp.width, lp.height, 0, 0, PixelFormat.TRANSPARENT);
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置悬浮窗开始的坐标
        mLayoutParams.y = 50;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.addView(float_icon, mLayoutParams);
        }

        // Gives the icon the full screen size and its window handles so that it can move and snap
        // within the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float_icon.wrap_w = metrics.widthPixels;
        float_icon.wrap_h = metrics.heightPixels;
        float_icon.wrap_window = wm;
        float_icon.mLayoutParams = mLayoutParams;

        float_icon.setOnClickListener(v -> {
            // noFirstLogin records today's date as a side effect, so the bind-phone prompt can
            // appear only on the first click of the day, and only while isBindPhone is false.
            if(!SharedPreferencesManager.noFirstLogin() && !SharedPreferencesManager.getInstance().isBindPhone) {
                MGDialog.Builder builder = new MGDialog.Builder(activity);
                builder.setMessage("检测到您还没有绑定过手机号，为了您的账号安全，建议先绑定手机");
                builder.setNegativeButtonOnclick("下次再说", v1 -> {});
                builder.setPositiveButtonOnclick("立即绑定",  v12 -> {
                    // The personal flag is set before opening, so BIND_PHONE_VIEW is the page flag
                    // current when the personal centre starts.
                    setPersonalFlag(ViewFlag.BIND_PHONE_VIEW);
                    showPersonalView();
                });
                builder.create().show();
            } else {
                showPersonalView();
            }
        });

        // Called once the icon is in the window.
        float_icon.adsorb();

    }

    // 隐藏悬浮按钮
    @Override
    public void hideFloatIcon() {
        if(float_icon != null) {
            // Posted to the view's own thread, so this may be called from a background thread.
            float_icon.post(() -> float_icon.setVisibility(View.GONE));
        }
    }

//    开启loading 浮标
    @Override
    public int showLoading() {
        // The returned id must be passed to hideLoading to close this indicator.
        return LoadingUi.getInstance().show();
    }

//    关闭loading
    @Override
    public void hideLoading(int loadingId) {
        LoadingUi.getInstance().hide(loadingId);
    }

    // 渠道支付选择页面
    @Override
    public void showSelectView(Activity activity, String orderMsg, ICallback callback) {
        // Closes any payment-selection screen already open before a new one is scheduled.
        PaySelectActivity.close();
        FuncUtils.getInstance().debounce(() -> {
            if (activity == null) {
                MGLog.i("UI-error:您还没有初始化");
                return ;
            }
            Intent intent = new Intent();
            intent.setClass(activity, PaySelectActivity.class);
            // The callback and order are handed over through static state, set before
            // startActivity.
            PaySelectActivity.initView(callback, orderMsg);
            activity.startActivity(intent);
            MGLog.i("显示paySelect页面");
        }, 300);
    }

    // 关闭产品支付界面
    public void closePayOderView () {
        PayOderActivity.close();
    }

    @Override
    public void showH5PayOrder(String url, String orderMsg) {
        // Uses SdkInfo's common activity, not SdkInfo.mActivity as most other launches here do.
        Activity commonActivity = SdkInfo.getInstance().getCommon_activity();

        // 需要实名且不是实名用户时弹框提示实名认证
        if(SdkInfo.getInstance().isHanderReal() && !SharedPreferencesManager.getInstance().isReal) {
            // Shown when SdkInfo requires real-name checks and isReal is false; the order page is
            // not opened in that case.
            MGDialog.Builder builder = new MGDialog.Builder(commonActivity);

                builder.setMessage("根据国家相关规定，需要您使用身份证进行实名认证，给您带来不便，请谅解，祝您游戏愉快。");
                builder.setNegativeButtonOnclick("下次再说", v1 -> {});
                builder.setPositiveButtonOnclick("立即实名",  v12 -> {
                    // REAL_VIEW is stored as the personal flag before the personal centre opens.
                    setPersonalFlag(ViewFlag.REAL_VIEW);
                    showPersonalView();
                });
                builder.create().show();

        } else {

            // The null check runs inside the debounced task, so the prompt branch above does not
            // check for a null activity.
            FuncUtils.getInstance().debounce(() -> {
                if (commonActivity == null) {
                    MGLog.i("UI-error:您还没有初始化");
                    return ;
                }
                Intent intent = new Intent();
                intent.setClass(commonActivity, PayOderActivity.class);
                PayOderActivity.initView(url, orderMsg);
                commonActivity.startActivity(intent);
                MGLog.i("显示payOder页面");
            }, 300);
        }


    }

    @Override
    public void showWebGame(String url) {
        Activity commonActivity = SdkInfo.getInstance().getCommon_activity();
        FuncUtils.getInstance().debounce(() -> {
            Intent intent = new Intent();
            intent.setClass(commonActivity, WebGameAppActivity.class);
            // The URL is passed as an Intent extra named gameUrl, not through a static setter.
            intent.putExtra("gameUrl", url);
            commonActivity.startActivity(intent);
            MGLog.i("显示小游戏web界面");
        }, 300);
    }

    @Override
    public void hideVisitors() {
        isHiVisitors = true;
    }

    @Override
    public void showChildLoginCloseButton() {
        // Has no visible effect until the next login screen launch.
        mIsShowCloseButton = true;
    }

    @Override
    public void hideChildLoginCloseButton() {
        mIsShowCloseButton = false;
    }

    // 关闭所有的浮标
    public void hideAllLoading() {
        try {
            LoadingUi.getInstance().hideAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 显示是否注册新账号 二次验证
    public void showNewAccount() {
        // One-shot: the prompt is triggered at most once per time the static flag is set to true.
        if(IsSHowNewAccount) {
            LoginActivity.showNewAccount();
           IsSHowNewAccount = false;
        }
    }
}
