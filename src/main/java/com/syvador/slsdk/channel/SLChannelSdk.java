/*
 * Runs this channel's init, login and payment flows through one shared instance built on
 * BaseIChannel. Server calls go to HttpServiceManager and views go to UIManager. channelInit runs
 * the base init first and only then requests the server config for SdkInfo.getSdkChannel(). Login
 * chooses among three paths from the locally saved users and access token: a first-time register
 * or mobile view, a token refresh with optional automatic sub-account login, or the plain login
 * view. Payment asks the server which path to take, then either opens the H5 order view or shows a
 * selector whose choice sets the order's pay type before the order is placed.
 */
package com.syvador.slsdk.channel;

import android.app.Activity;

import com.qq.gdt.action.ActionUtils;
import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.callback.PaySwitchCallback;
import com.syvador.slsdk.constant.SLConstants;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.activity.loginForm.LoginForm;
import com.syvador.slsdk.utils.AppFileHelper;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLChannelSdk extends BaseIChannel {
    /**
     * Created eagerly, so every caller of getInstance shares this one object and its inherited
     * state.
     */
    private static final SLChannelSdk instance = new SLChannelSdk();

    public static SLChannelSdk getInstance(){
        return instance;
    }
    @Override
    protected void channelInit(Activity activity, ICallback callback) {
        // The base result is dropped: once the base invokes this lambda, sdkInitConfig runs
        // whatever code and msg were, so the caller's callback only hears from the server init
        // request.
        super.channelInit(activity, (code, msg) -> {
            sdkInitConfig(callback);
        });
    }
    //========================初始化==========================================
    //分渠道初始化逻辑
    public void sdkInitConfig(ICallback callback){
        // An exception thrown while starting the request is printed and swallowed, so in that case
        // callback is never called from here.
        try{
            HttpServiceManager.getInstance().sdkInit(SdkInfo.getSdkChannel(), callback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //=======================渠道登录========================================
    @Override
    public void login(ICallback loginCallback) {
        super.login(loginCallback);
        try{
            // Kept in the static SdkInfo.loginCallback; the body of this method never calls it,
            // and a later login call overwrites it.
            SdkInfo.loginCallback = loginCallback;
            SdkInfo sdkinfo = SdkInfo.getInstance();
            // No saved accounts: show a first-time view, the mobile login when fastRegister is off
            // or the register view when it is on.
            if(SharedPreferencesManager.getInstance().getAllUserInfo().size() == 0){
                MGLog.i("进这里了");
                if (!sdkinfo.fastRegister) {
                    //未开启快速注册时隐藏游客入口
                    UIManager.getInstance().hideVisitors();
                    UIManager.getInstance().setLoginFlag(ViewFlag.MOBILE_LOGIN);
                }else{
                    UIManager.getInstance().setLoginFlag(ViewFlag.REGISTER_VIEW);
                }
                // The callback given to the view is empty, so nothing here reacts to the view's
                // result.
                UIManager.getInstance().showLoginView(SdkInfo.mActivity, (code, msg) -> {
                });
            }else{
                // Saved accounts exist: a non-empty stored token is refreshed on the server first,
                // while an empty one goes straight to the LOGIN view.
                String access_token = AppFileHelper.getContent(SdkInfo.mActivity, SLConstants.SQLiteData.ACCESS_TOKEN);
                if(!access_token.equals("")){
                    // showLoading returns a handle that hideLoading needs; it is released first in
                    // the response callback, on both success and failure.
                    int num = UIManager.getInstance().showLoading();
                    HttpServiceManager.getInstance().autoUpdateToken(access_token, (code, result) -> {
                        UIManager.getInstance().hideLoading(num);
                        if(code == 0){
                            try {
                                JSONObject childsuccess = SharedPreferencesManager.getChildAccountData();
                                // Automatic sub-account login happens only when the stored
                                // child-account response has code CODE_OK (0) and the auto flag is
                                // set; otherwise the login view opens with the CHILD_LOGIN flag.
                                if(childsuccess.optInt("code") == SLConstants.Server.CODE_OK && SharedPreferencesManager.getAutoChildLoginFlag()){
                                    MGLog.i("本地存储的小号数据为:" + childsuccess.toString());
                                    // The list request is not awaited: childLogin runs right after
                                    // it is sent, and the reply only updates the stored count,
                                    // which a non-zero smallCode leaves unchanged.
                                    HttpServiceManager.getInstance().getSmallList((smallCode, smallResult) -> {
                                        if(smallCode == 0){
                                            // For a data.number array of 3 entries the stored
                                            // child account count becomes 3.
                                            JSONArray array = smallResult.optJSONObject("data").optJSONArray("number");
                                            SharedPreferencesManager.setChildAccountCount(array.length());
                                        }
                                    });
                                    LoginForm.childLogin(childsuccess);
                                }else{
                                    UIManager.getInstance().setLoginFlag(ViewFlag.CHILD_LOGIN);
                                    UIManager.getInstance().showLoginView(SdkInfo.mActivity, (loginCode, loginMsg) -> {
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Token refresh failed, so the flow falls back to the LOGIN view, the
                            // same one an empty token gets.
                            try {
                                //未开启快速注册时隐藏游客入口
                                if (!sdkinfo.fastRegister) {
                                    UIManager.getInstance().hideVisitors();
                                }
                                UIManager.getInstance().setLoginFlag(ViewFlag.LOGIN);
                                UIManager.getInstance().showLoginView(SdkInfo.mActivity, (loginCode, loginMsg) -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    try {
                        //未开启快速注册时隐藏游客入口
                        if (!sdkinfo.fastRegister) {
                            UIManager.getInstance().hideVisitors();
                        }
                        UIManager.getInstance().setLoginFlag(ViewFlag.LOGIN);
                        UIManager.getInstance().showLoginView(SdkInfo.mActivity, (code, msg) -> {
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            // Any exception in the flow is only printed, and the login callback is not called for
            // it here.
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoutCallback(ICallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);

    }

    //========================支付=======================================
    //检测切换支付
    public void checkSwitchPay(SLOrder orderInfo, PaySwitchCallback switchCallback, ICallback paycallback){
        // The server picks the path. A handlelist of "handlemid" opens the native selector with
        // pay_num and the a/w pay types; any other value goes to the H5 order URL. A refused
        // check goes to the pay callback with its code.
        HttpServiceManager.getInstance().checkSwitchPay(orderInfo, ((code, msg) -> {
            try {
                if (code != 0) {
                    paycallback.onFinished(code, msg);
                    return;
                }
                // An absent handlelist key never equals handlemid, so it takes the getOrderUrl
                // path.
                String type=msg.optJSONObject("data").optString("handlelist");
                String aPayType = msg.optJSONObject("data").optString("a");
                String wPayType = msg.optJSONObject("data").optString("w");
                String payNum = msg.optJSONObject("data").optString("pay_num");
                if(!type.equals("handlemid")){
                    //获取支付地址
                    getOrderUrl(orderInfo,paycallback);
                }else{
                    //选择支付
                    MGLog.i("==============原生支付===============");
                    switchCallback.call(orderInfo, paycallback, payNum, aPayType, wPayType);
                }
            } catch (Exception e) {
                // When reading the response throws, the exception is only printed and neither
                // callback is called.
                e.printStackTrace();
            }
        }));
    }

    /**
     * Shows the returned URL in the H5 pay view, then passes the server response to the caller
     * unchanged. A refused request goes to the caller without the pay view.
     */
    private void getOrderUrl(SLOrder orderInfo, ICallback paycallback){
        //请求支付接口，服务器返回支付地址和订单号
        HttpServiceManager.getInstance().getOrderUrl(orderInfo, (code, msg) -> {
            try {
                if (code != 0) {
                    paycallback.onFinished(code, msg);
                    return;
                }
                String url = msg.optJSONObject("data").optString("uhandle");
                String orderSn = msg.optJSONObject("data").optString("order_sn");
                MGLog.i("请求支付地址成功，地址为：" + url + "\n订单号为：" + orderSn);
                UIManager.getInstance().showH5PayOrder(url, orderSn);
                paycallback.onFinished(code, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void payOrder(SLOrder orderInfo, ICallback callback) {
        super.payOrder(orderInfo, callback);
        // Read once before the asynchronous check and reused later for both the selector view and
        // its toast.
        Activity common_activity = SdkInfo.getInstance().getCommon_activity();
        // This lambda is the PaySwitchCallback and runs only for a handlemid answer; order is the
        // same orderInfo passed in, and results are reported to callback.
        checkSwitchPay(orderInfo, (order, orderCallback, payNum, aPayType, wPayType) -> {
            UIManager.getInstance().showSelectView(common_activity, payNum, new ICallback() {
                @Override
                public void onFinished(int type, JSONObject result) throws JSONException, InterruptedException {
                    // The selector's type maps 1 to the w pay type and 0 to the a pay type. Any
                    // other value, for example 2, shows the result's message, reports -1 to
                    // callback and places no order.
                    int payDirect = result.optInt("type");
                    if(payDirect == 1){
                        order.setPaytype(wPayType);
                    }else if(payDirect == 0){
                        order.setPaytype(aPayType);
                    }else{
                        ToastUtil.showToast(common_activity, result.optString("message"));
                        callback.onFinished(-1, result);
                        return;
                    }
                    //调下单接口
                    HttpServiceManager.getInstance().payOrder(order, (payCode, info) -> {
                        if(payCode == 0){

                            // With SdkInfo.isGDT set, a checkout event with the order's product
                            // name and id is reported through ActionUtils.onCheckout before the
                            // pay page opens.
                            if (SdkInfo.isGDT) {
                                //广点通充值上报
                                if(SdkInfo.isGDT){
                                    ActionUtils.onCheckout("gift", order.getProductname(), order.getOrderid(), 1, true, "元宝", "CNY", true);
                                }
                            }
                            // On success the data block's url and order_sn open the H5 pay view,
                            // and then callback receives payCode 0 with the full response.
                            String orderSn = info.optJSONObject("data").optString("order_sn");
                            String url = info.optJSONObject("data").optString("url");
                            UIManager.getInstance().showH5PayOrder(url, orderSn);
                            callback.onFinished(payCode, info);
                        }else{
                            //支付失败回调
                            try {
                                // If reading the message throws, a fixed fallback toast is shown;
                                // callback gets the failure code and response in either case.
                                ToastUtil.showToast(SdkInfo.mActivity, info.optString(SLConstants.Server.MSG));
                            } catch (Exception e) {
                                ToastUtil.showToast(SdkInfo.mActivity, "未知错误，请联系客服.");
                            }
                            callback.onFinished(payCode, info);
                        }
                    });
                }
            });

        }, callback);
    }

    @Override
    public void updateRoleData(String dataType, UserInfo user, ICallback callback) {
        super.updateRoleData(dataType, user, callback);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setPermissionsCallback(NextCallBack permissionsCallback) {
        super.setPermissionsCallback(permissionsCallback);
    }

    @Override
    public void logOut() {
        // After the base logout, state held statically by UIManager is reset: fromPersonalView is
        // cleared and the child login close button is hidden.
        super.logOut();
        UIManager.fromPersonalView = false;
        UIManager.getInstance().hideChildLoginCloseButton();
    }

    @Override
    public void enterMiniGame() {
        super.enterMiniGame();
    }
}
