/*
 * Wraps the SDK's account, login, payment, sub-account and reporting calls as HTTP requests
 * through one shared MGHttpInstance, and turns server replies into updates of process-wide state
 * in SdkInfo, UserInfo, SharedPreferencesManager and the files behind AppFileHelper. Each method
 * fills an MGHttpArgs map and passes it to sendHttpRequest, which sets the path and hands the
 * reply's code and JSON to a callback. A hook installed by the constructor adds channel, time and
 * signature fields to each outgoing map. Login paths go through loginResponse, which stores the
 * access token and user ids that later calls read back. Registration paths go through
 * registerResponse, which reports the new account through ActionUtils or GameReportHelper when
 * SdkInfo.isGDT or SdkInfo.isTouTiao is set.
 */
package com.syvador.slsdk.service;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.constant.SLConstants;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.network.MGHttpArgs;
import com.syvador.slsdk.network.MGHttpInstance;
import com.syvador.slsdk.params.HttpParamUtil;
import com.syvador.slsdk.params.PayParams;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.utils.AppFileHelper;
import com.syvador.slsdk.utils.FuncUtils;
import com.syvador.slsdk.utils.MGCall;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.SdkConfigUtil;
import com.syvador.slsdk.utils.TimeUtil;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class HttpServiceManager implements HttpService {
    /**
     * Created eagerly when the class loads, so the constructor runs once and reads
     * SdkInfo.mActivity at that moment; mActivity must already be set before anything first
     * touches this class.
     */
    private static final HttpServiceManager instance = new HttpServiceManager();

    HttpServiceManager() {
        MGHttpInstance.getInstance().setMainContext(SdkInfo.mActivity);

        MGHttpInstance.getInstance().setLogEnable(SdkConfigUtil.isDebugEnble(SdkInfo.mActivity));
        // The hook edits args.data in place and returns the same object. Log uploads to
        // /tool/androidlog get channelid, the master user id and time but no extra_data or sign.
        // Every other path gets extra_data, channelid and time first, so the signature covers
        // those fields along with the request's own fields.
        MGHttpInstance.getInstance().setBeforeRequestConfig(args -> {
            if (args.url.equals("/tool/androidlog")) {
                args.data.put("channelid", SdkConfigUtil.getInstance().getChannelID());
                args.data.put("userid", UserInfo.getInstance().getMasterUserid());
                args.data.put("time", TimeUtil.unixTimeString());

            } else {
                args.data.put("extra_data", HttpParamUtil.transMapToString(HttpParamUtil.getExtraData()));
                args.data.put("channelid", SdkConfigUtil.getInstance().getChannelID());
                args.data.put("time", TimeUtil.unixTimeString());
                // Signing must stay after the other puts. A field added after this line would
                // still be sent but would not be covered by the sign value, and sign itself is
                // never part of the signed map.
                String signStr = HttpParamUtil.signData(args.data, SdkConfigUtil.getInstance().getAppKey());
                args.data.put("sign", signStr);
            }
            return args;
        });
    }

    public static HttpServiceManager getInstance() {
        return instance;
    }

    @Override
    public void sdkInit(String channelID, ICallback callback) {
        // Copies the config's boolean switches into SdkInfo. hintFloatCate and floatIconFlag are
        // both read from the "float" key, so they always hold the same value. If data or
        // app_init_turn_url is missing, getJSONObject or getString throws JSONException. That
        // exception escapes to sendHttpRequest's catch, so the caller's callback is never called
        // and a toast is shown instead.
        getChannelConfig(channelID, (code, results) -> {
            if (code == 0) {
                JSONObject result = results.getJSONObject("data");
                SdkInfo.getInstance().loginRealNameFlag = safeGetKey(result, "realName");
                SdkInfo.getInstance().fastRegister = safeGetKey(result, "fastRegister");
                SdkInfo.getInstance().registerLock = safeGetKey(result, "registerLock");
                SdkInfo.getInstance().preventMystery = safeGetKey(result, "preventMystery");
                SdkInfo.getInstance().handerReal = safeGetKey(result, "handerReal");
                SdkInfo.getInstance().bindingMobile = safeGetKey(result, "bindingMobile");
                SdkInfo.getInstance().hintFloatCate = safeGetKey(result, "float");
                SdkInfo.getInstance().agreement = safeGetKey(result, "agreement");
                SdkInfo.getInstance().loginLock = safeGetKey(result, "loginLock");
                SdkInfo.getInstance().floatIconFlag = safeGetKey(result, "float");
                SdkInfo.getInstance().appInitTurnUrl = result.getString("app_init_turn_url");
                // getChannelConfig already set isInit for code 0; setting it again here happens
                // only after every field above was filled without throwing.
                SdkInfo.isInit = true;
                MGLog.i("webGameUrl：" + SdkInfo.getInstance().appInitTurnUrl);
                callback.onFinished(SLConstants.Init.INIT_OK, results);
                MGLog.i("配置信息" + result.toString());
            } else {
                // Any nonzero server code maps to INIT_FAIL, and the raw reply is still passed on
                // so the caller can read the server's message.
                callback.onFinished(SLConstants.Init.INIT_FAIL, results);
                MGLog.i("初始化失败" + results.toString());
            }
        });
    }

    /**
     * Returns false both when the key is absent and when its value can't be read as a boolean, so
     * a missing switch and a malformed one look the same. getBoolean accepts a JSON boolean or the
     * strings "true"/"false" in any case. A value such as 1 throws, is logged here, and yields
     * false.
     */
    private boolean safeGetKey(JSONObject jsonObject, String key) {
        if (!jsonObject.has(key)) {
            return false;
        }
        boolean value = false;
        try {
            value = jsonObject.getBoolean(key);
        } catch (Exception e) {
            MGLog.i("JSON取值错误 JSON:" + jsonObject.toString() + "  key:" + key);
        }
        return value;
    }

    @Override
    public void quickReg(ICallback callback) {
        // Sends no fields of its own; the body holds only what the request hook adds.
        MGHttpArgs requestParams = new MGHttpArgs();
        sendHttpRequest("/user/quickReg", requestParams, callback);
    }

    @Override
    public void accountReg(String username, String password, ICallback callback) {
        // All of the work, including building the request, runs inside the task given to
        // FuncUtils.debounce with 100. The username and password are captured per call.
        FuncUtils.getInstance().debounce(() -> {
            MGHttpArgs requestParams = new MGHttpArgs();
            requestParams.data.put("username", username);
            requestParams.data.put("password", password);
            sendHttpRequest("/user/Reg", requestParams, (code, results) -> {
                if (code == 0) {
                    // isReg hands off to accountLogin. It stays true until the next successful
                    // account login, which reports the registration once through registerResponse
                    // and then clears the flag.
                    SdkInfo.isReg = true;
                }
                callback.onFinished(code, results);
            });
        }, 100);
    }

    @Override
    public void accountLogin(String username, String password, ICallback callback) {
        FuncUtils.getInstance().debounce(() -> {
            MGHttpArgs requestParams = new MGHttpArgs();
            requestParams.data.put("username", username);
            requestParams.data.put("password", password);
            sendHttpRequest("/login/pwdtoken", requestParams, (code, results) -> {
                JSONObject loginMessage = new JSONObject();
                // On success, the username and password are stored locally. Any registration still
                // pending from accountReg is reported first, and then loginResponse saves the
                // token and ids. On failure nothing is stored, but the caller still gets the raw
                // server code and reply.
                if (code == 0) {
                    AppFileHelper.saveUserName(SdkInfo.mActivity, username);
                    SharedPreferencesManager.getInstance().saveUserInfo(username, password);
                    if (SdkInfo.isReg) {
                        SdkInfo.isReg = false;
                        registerResponse(results, "phone");
                    }
                    loginResponse(results);
                }

                loginMessage.put("message", "登录成功");

                // Reported for both outcomes when isGDT is set, with the success flag taken from
                // the server code.
                if (SdkInfo.isGDT) {
                    ActionUtils.onLogin("account", code == 0);
                }
                callback.onFinished(code, results);
            });
        }, 100);
    }

    /**
     * Not part of HttpService; the body carries only the hook's fields.
     */
    public void getUserPolicyUrl(ICallback callback) {
        sendHttpRequest("/info/userpolicy", new MGHttpArgs(), callback);
    }

    @Override
    public void sendSmsCode(String phone, String smsType, ICallback callback) {
        // Carries no access token, so it can run before any login.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("phonenumber", phone);
        requestParams.data.put("type", smsType);
        sendHttpRequest("/user/sendCode", requestParams, callback);
    }

    /**
     * 验证验证码
     *
     * @param phone    手机号
     * @param code     验证码
     * @param type     验证类型
     * @param callback 回调
     */

    @Override
    public void verifyPhoneCode(String phone, String code, String type, ICallback callback) {
        // Like sendSmsCode, this carries no access token and can run while logged out.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("phonenumber", phone);
        requestParams.data.put("code", code);
        requestParams.data.put("type", type);
        sendHttpRequest("/user/checkCode", requestParams, callback);
    }

    @Override
    public void getUserInfo(ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        // The token comes from the AppFileHelper store written by loginResponse, and the username
        // from in-memory UserInfo set by loginResponse or refreshUserInfo.
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        sendHttpRequest("/user/info", requestParams, callback);
    }

    @Override
    public void getKfInfo(ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        sendHttpRequest("/info/kf", requestParams, callback);
    }

    private void getChannelConfig(String channelID, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("ldid", channelID);
        // Records the outcome in SdkInfo.isInit before forwarding, so the flag reflects the latest
        // config fetch even if the caller's handling then throws.
        sendHttpRequest("/info/config", requestParams, (code, results) -> {
            if (code == 0) {
                SdkInfo.isInit = true;
                callback.onFinished(code, results);
            } else {
                SdkInfo.isInit = false;
                callback.onFinished(code, results);
            }
        });
    }

    @Override
    public void bindPhone(String username, String telephone, String smsCode, ICallback callback) {
        // The username comes from the parameter rather than UserInfo. The ActionUtils bind report
        // is sent for both outcomes when isGDT is set.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("phonenumber", telephone);
        requestParams.data.put("username", username);
        requestParams.data.put("code", smsCode);
        sendHttpRequest("/user/bindTel", requestParams, (code, results) -> {
            if (SdkInfo.isGDT) {
                ActionUtils.onBindAccount("phone", code == 0);
            }

            callback.onFinished(code, results);
        });
    }

    @Override
    public void bindRealname(String cardname, String cardno, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("idcard", cardno);
        requestParams.data.put("cardname", cardname);
        // Sends the master user id set by loginResponse, not getUserid, which smallTokenLogin
        // replaces with a sub-account id.
        requestParams.data.put("userid", UserInfo.getInstance().getMasterUserid());
        sendHttpRequest("/user/realname", requestParams, callback);
    }

    @Override
    public void findPassword(String telephone, String smsCode, String confirmPassword, ICallback callback) {
        // Carries no access token; the phone number and SMS code are the only account fields sent.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("phonenumber", telephone);
        requestParams.data.put("code", smsCode);
        requestParams.data.put("password", confirmPassword);
        sendHttpRequest("/user/telChgPwd", requestParams, callback);
    }

    @Override
    public void changePassword(String username, String lastPass, String newPass, ICallback callback) {
        // Shares its path with settingPwd. This variant sends the current password and takes the
        // username from the caller.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("username", username);
        requestParams.data.put("cur_password", lastPass);
        requestParams.data.put("new_password", newPass);
        sendHttpRequest("/user/userChangePwd", requestParams, callback);
    }

    @Override
    public void smsLogin(String phone, String smsCode, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("phonenumber", phone);
        requestParams.data.put("code", smsCode);

        // On success, the phone number is stored as the username with an empty password, since
        // none was entered. Every nonzero server code collapses to 1. For example, a reply with
        // code 3 reaches the callback as 1, while the JSON still holds 3.
        sendHttpRequest("/login/smsToken", requestParams, (code, results) -> {
            JSONObject loginMessage = new JSONObject();
            if (code == 0) {
                String username = phone;
                AppFileHelper.saveUserName(SdkInfo.mActivity, username);
                SharedPreferencesManager.getInstance().saveUserInfo(username, "");
                loginResponse(results);
            }
            loginMessage.put("message", "登录成功");
            callback.onFinished(code == 0 ? 0 : 1, results);
        });
    }

    @Override
    public void smsRegLogin(String phone, String password, String smsCode, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("phonenumber", phone);
        requestParams.data.put("code", smsCode);
        requestParams.data.put("password", password);

        // Works like smsLogin, but a registration is reported before loginResponse. The password
        // sent with the request is not kept locally; an empty one is saved instead.
        sendHttpRequest("/login/smsAutoToken", requestParams, (code, results) -> {
            JSONObject loginMessage = new JSONObject();
            if (code == 0) {
                String username = phone;
                AppFileHelper.saveUserName(SdkInfo.mActivity, username);
                SharedPreferencesManager.getInstance().saveUserInfo(username, "");
                registerResponse(results, "phone");
                loginResponse(results);
            }
            loginMessage.put("message", "登录成功");
            callback.onFinished(code == 0 ? 0 : 1, results);
        });
    }

    @Override
    public void androidLog(HashMap log, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        // The caller's map replaces the empty data map. The hook recognizes this path and adds
        // channelid, userid and time but no signature.
        requestParams.data = log;
        sendHttpRequest("/tool/androidlog", requestParams, callback);
    }

    @Override
    public void start() {
        // The reply is discarded whatever its code.
        sendHttpRequest("/report/event/start", new MGHttpArgs(), (code, results) -> {
        });
    }

    @Override
    public void autoUpdateToken(String accessToken, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", accessToken);
        // Sends the token given by the caller, not the stored one. On success, loginResponse
        // overwrites the stored token and expiry with those in the reply. The result is reduced to
        // 0 or 1, and the GDT login report mirrors it.
        sendHttpRequest("/login/autotoken", requestParams, (code, results) -> {
            if (code == 0) {
                loginResponse(results);

                if (SdkInfo.isGDT) {
                    ActionUtils.onLogin("autoToken", true);
                }

                callback.onFinished(0, results);
            } else {
                if (SdkInfo.isGDT) {
                    ActionUtils.onLogin("autoToken", false);
                }
                callback.onFinished(1, results);
            }
        });
    }

    @Override
    public void updateDataWithRoleInfo(String eventName, UserInfo userInfo, ICallback callback) {
        // eventName becomes the last path segment, so any event name can be sent. Only
        // "createrole" and "roleup" also trigger an ActionUtils call.
        String url = "/report/event/" + eventName;
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("roleid", userInfo.getRoleId());
        requestParams.data.put("rolename", userInfo.getRoleName());
        requestParams.data.put("rolelevel", userInfo.getRoleLevel());
        requestParams.data.put("viplevel", userInfo.getVipLevel());
        requestParams.data.put("serverid", userInfo.getServerID());
        requestParams.data.put("servername", userInfo.getServerName());
        // This is getUserid, which after smallTokenLogin is the sub-account id, unlike the master
        // id sent by bindRealname and the log hook.
        requestParams.data.put("userid", UserInfo.getInstance().getUserid());

        switch (eventName) {
            case "createrole": {
                if (SdkInfo.isGDT) {
                    ActionUtils.onCreateRole(userInfo.getRoleName());
                }
                break;
            }
            case "roleup": {
                if (SdkInfo.isGDT) {
                    // When isGDT is set, the role level must parse as an int. A
                    // NumberFormatException is not caught here and leaves the method before the
                    // request is sent.
                    ActionUtils.onUpdateLevel(Integer.parseInt(userInfo.getRoleLevel()));
                }
                break;
            }
            default: {
                break;
            }
        }
        sendHttpRequest(url, requestParams, callback);
    }

    @Override
    public void checkSwitchPay(SLOrder order, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("orderid", order.orderid);
        requestParams.data.put("roleid", order.roleid);
        requestParams.data.put("rolename", order.rolename);
        requestParams.data.put("serverid", order.serverid);
        requestParams.data.put("servername", order.servername);
        requestParams.data.put("productid", order.productid);
        requestParams.data.put("productname", order.productname);
        requestParams.data.put("orderext", order.orderext);
        // order.paytype goes under the PayParams.PAYTYPE key exactly as given. Unlike payOrder,
        // there is no null check.
        requestParams.data.put(PayParams.PAYTYPE.toString(), order.paytype);
        requestParams.data.put("notifyurl", order.notifyurl);
        requestParams.data.put("amount", order.amount);
        // The hook also puts channelid, taken from SdkConfigUtil, into the same map, so whichever
        // put runs last decides the value sent.
        requestParams.data.put("channelid", SdkInfo.getChannel_id());
        requestParams.data.put("deviceid", SdkConfigUtil.getInstance().getDeviceId());
        requestParams.data.put("os", "android");
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("userid", UserInfo.getInstance().getUserid());
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        sendHttpRequest("/info/strategy", requestParams, callback);
    }

    /**
     * 更新用户信息
     *
     * @param call 完成后执行的操作
     */
    public void refreshUserInfo(MGCall call) {
        // On success, reads is_real and is_bind_phone as 1 or not-1. optInt returns 0 for a
        // missing key, so a missing flag counts as false. call runs only on success; a failure
        // shows the server's message and call is skipped.
        getUserInfo((code, results) -> {
            if (code == 0) {
                JSONObject jsonObject = results.optJSONObject("data");
                SharedPreferencesManager.getInstance().isReal = jsonObject.optInt("is_real") == 1;
                SharedPreferencesManager.getInstance().isBindPhone = jsonObject.optInt("is_bind_phone") == 1;
                UserInfo.getInstance().setNickname(jsonObject.optString("nickname"));
                UserInfo.getInstance().setUsername(jsonObject.optString("username"));
                call.run();
            } else {
                ToastUtil.showToast(SdkInfo.mActivity, results.optString("message"));
            }
        });
    }

    @Override
    public void getOrderUrl(SLOrder order, ICallback callback) {
        // Sends the same order, device and login fields as checkSwitchPay, but with no pay type.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("orderid", order.orderid);
        requestParams.data.put("roleid", order.roleid);
        requestParams.data.put("rolename", order.rolename);
        requestParams.data.put("serverid", order.serverid);
        requestParams.data.put("servername", order.servername);
        requestParams.data.put("productid", order.productid);
        requestParams.data.put("productname", order.productname);
        requestParams.data.put("orderext", order.orderext);
        requestParams.data.put("notifyurl", order.notifyurl);
        requestParams.data.put("amount", order.amount);
        requestParams.data.put("channelid", SdkInfo.getChannel_id());
        requestParams.data.put("deviceid", SdkConfigUtil.getInstance().getDeviceId());
        requestParams.data.put("os", "android");
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("userid", UserInfo.getInstance().getUserid());
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        sendHttpRequest("/order/getUrl", requestParams, callback);
    }

    @Override
    public void payOrder(SLOrder order, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("orderid", order.orderid);
        requestParams.data.put("roleid", order.roleid);
        requestParams.data.put("rolename", order.rolename);
        requestParams.data.put("serverid", order.serverid);
        requestParams.data.put("servername", order.servername);
        requestParams.data.put("productid", order.productid);
        requestParams.data.put("productname", order.productname);
        requestParams.data.put("orderext", order.orderext);
        // A fixed value goes under the PayParams.PAYTYPE key first. A non-null order.paytype is
        // then put under the literal "paytype" key, replacing it if the two keys are the same
        // string.
        requestParams.data.put(PayParams.PAYTYPE.toString(), "12");
        requestParams.data.put("notifyurl", order.notifyurl);
        requestParams.data.put("amount", order.amount);
        requestParams.data.put("channelid", SdkInfo.getChannel_id());
        requestParams.data.put("deviceid", SdkConfigUtil.getInstance().getDeviceId());
        requestParams.data.put("os", "android");
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("userid", UserInfo.getInstance().getUserid());
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        if (order.paytype != null) {
            requestParams.data.put("paytype", order.paytype);
        }
        sendHttpRequest("/order/create", requestParams, callback);
    }

    @Override
    public void checkPay(String orderSN, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        // Sends only the order serial, with no token or user fields.
        requestParams.data.put("order_sn", orderSN);
        sendHttpRequest("/order/paystatus", requestParams, callback);
    }

    @Override
    public void settingPwd(String newPassword, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        // Shares its path with changePassword, but sends no current password and takes the
        // username from UserInfo.
        requestParams.data.put("username", UserInfo.getInstance().getUsername());
        requestParams.data.put("new_password", newPassword);
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        sendHttpRequest("/user/userChangePwd", requestParams, callback);
    }

    public void sdkLogout(boolean isDeleteAccessToken, boolean isNeedCallBack) {
        try {
            // Only with isDeleteAccessToken is the stored token removed and the visitor account
            // reset. Otherwise the stored token stays, and only the in-memory UserInfo is cleared.
            if (isDeleteAccessToken) {
                AppFileHelper.deleteContent(SdkInfo.mActivity, "access_token");
                LoginActivity.resetVisitorsAccount();
            }

            UserInfo.getInstance().clear();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "0");
            jsonObject.put("message", "success");
            // The callback runs only when one is registered and the caller asks for it. With none
            // registered, a toast asks for it to be set before login. With one registered but
            // isNeedCallBack false, nothing is shown.
            if (SdkInfo.logoutCallback != null && isNeedCallBack) {
                SdkInfo.logoutCallback.onFinished(0, jsonObject);
            } else if (SdkInfo.logoutCallback == null) {
                ToastUtil.showToast(SdkInfo.mActivity, "需要在调用登录前调用SDK的logout方法");
            }

        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the float icon is hidden even when the callback throws one
        // of the caught exceptions.
        UIManager.getInstance().hideFloatIcon();

    }

    @Override
    public void exitGameWithData(ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        sendHttpRequest("/gamepopup/list", requestParams, callback);
    }

    @Override
    public void getSmallList(ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        // On success, the reply goes to the caller. On failure, the caller's callback is never
        // called. Instead the user is logged out with the token deleted and no logout callback,
        // the float icon is hidden, and login restarts with SdkInfo.loginCallback.
        sendHttpRequest("/user/smallList", requestParams, (code, results) -> {
            if (code == 0) {
                callback.onFinished(code, results);
            } else {
                HttpServiceManager.getInstance().sdkLogout(true, false);
                ToastUtil.showToast(SdkInfo.mActivity, "获取小号列表失败，请重新登录");
                UIManager.getInstance().hideFloatIcon();
                UIManager.getInstance().setLoginFlag(ViewFlag.LOGIN);
                SLGameSdk.getInstance().login(SdkInfo.loginCallback);
            }
        });
    }

    @Override
    public void createSmallReg(String remark, ICallback callback) {
        // Sends the main account's stored token together with the remark.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        requestParams.data.put("remark", remark);
        sendHttpRequest("/user/smallReg", requestParams, callback);
    }

    @Override
    public void smallTokenLogin(String userid, String nickname, ICallback callback) {
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("userid", userid);
        requestParams.data.put("nickname", nickname);
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        // The caller's callback runs first, for any code. On success, the sub-account id replaces
        // UserInfo's user id, and SdkInfo.loginCallback is notified. User info is then refreshed,
        // and nothing is done once the refresh finishes.
        sendHttpRequest("/login/smallToken", requestParams, (code, results) -> {
            callback.onFinished(code, results);
            if (code == 0) {
                UserInfo.getInstance().setUserid(userid);
                // The sub-account token is kept only in SdkInfo.smallToken. The file-stored main
                // token is left as it is, so methods here that read AppFileHelper.getAccessToken
                // keep sending the main token.
                SdkInfo.smallToken = results.optJSONObject("data").optString("access_token");
                SdkInfo.loginCallback.onFinished(code, results);

                //刷新用户信息
                refreshUserInfo(() -> {

                });
            }
        });
    }

    @Override
    public void smallRemark(String userid, String remark, ICallback callback) {
        // Sends the target sub-account id and remark with the main stored token.
        MGHttpArgs requestParams = new MGHttpArgs();
        requestParams.data.put("userid", userid);
        requestParams.data.put("remark", remark);
        requestParams.data.put("access_token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
        sendHttpRequest("/user/remark", requestParams, callback);
    }

    public void sendHttpRequest(String url, MGHttpArgs params, ICallback callback) {
        // Sets the path on the shared args object before sending, which is what lets the hook tell
        // /tool/androidlog apart. optInt returns 0 when "code" is missing or can't be read as a
        // number, so such a reply reaches callbacks as success.
        params.url = url;
        MGHttpInstance.getInstance().request(params, results -> {
            try {
                callback.onFinished(results.optInt("code"), results);
            } catch (JSONException e) {
                UIManager.getInstance().hideAllLoading();
                ToastUtil.showToast(SdkInfo.mActivity, "数据格式错误");
                e.printStackTrace();
            } catch (InterruptedException e) {
                UIManager.getInstance().hideAllLoading();
                ToastUtil.showToast(SdkInfo.mActivity, "网络超时");
                e.printStackTrace();
            }
        });
    }

    private void loginResponse(JSONObject results) {
        // data must hold access_token, expires, username and userid. All four are read before
        // anything is saved, so if one is missing the exception is only printed and nothing is
        // stored. On success, the token and expiry are written through AppFileHelper for later
        // requests, and the master user id is set.
        try {
            JSONObject data = results.optJSONObject("data");
            String access_token = data.getString("access_token");
            String expires = data.getString("expires");
            String username = data.getString("username");
            String userid = data.getString("userid");
            AppFileHelper.saveAccessToken(SdkInfo.mActivity, access_token);
            AppFileHelper.saveExpiresTime(SdkInfo.mActivity, expires);
            UserInfo.getInstance().setUsername(username);
            UserInfo.getInstance().setMasterUserid(userid);
            if (SdkInfo.isGDT) {
                ActionUtils.onLogin("account", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerResponse(JSONObject results, String registerType) {
        // One log map serves both reporting branches and the error path. Later puts overwrite
        // earlier keys, and each upload's lambda prints the map as it stands when the reply
        // arrives.
        HashMap logMap = new HashMap();

        try {
            // The userid and username in data must be present; otherwise the catch below uploads
            // the error, and the reports after the failing point are skipped.
            JSONObject data = results.optJSONObject("data");
            String userID = data.getString("userid");
            String username = data.getString("username");
            SharedPreferencesManager.getInstance().saveUserRegInfo(username);

            if (SdkInfo.isGDT) {
                // For each enabled library, a log record naming this method is uploaded first.
                // Then the user id is set as the unique id, and the registration is reported with
                // its type.
                logMap.put("line", "com.syvador.slsdk.service.HttpServiceManager.registerResponse: 729");
                logMap.put("method", "ActionUtils.onRegister");
                logMap.put("args", String.format("%s,%s", registerType, true));

                androidLog(logMap, (code, map) -> MGLog.i(String.format("安卓日志上报：%s", logMap.toString())));

                GDTAction.setUserUniqueId(userID);
                ActionUtils.onRegister(registerType, true);
            }

            if (SdkInfo.isTouTiao) {
                logMap.put("line", "com.syvador.slsdk.service.HttpServiceManager.registerResponse: 740");
                logMap.put("method", "GameReportHelper.onEventRegister");
                logMap.put("args", String.format("%s,%s", registerType, true));

                androidLog(logMap, (code, map) -> MGLog.i(String.format("安卓日志上报：%s", logMap.toString())));

                AppLog.setUserUniqueID(userID);
                GameReportHelper.onEventRegister(registerType, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error record replaces the line key and adds the exception message, keeping any
            // method and args keys put before the failure.
            logMap.put("line", "com.syvador.slsdk.service.HttpServiceManager.registerResponse: 751");
            logMap.put("error", e.getMessage());
            androidLog(logMap, (code, map) -> MGLog.i(String.format("安卓日志上报：%s", logMap.toString())));
        }
    }
}
