/*
 * Declares the server operations the SDK relies on: initialisation, account, SMS and token login
 * or registration, user and role reporting, customer-service info, ordering and payment checks,
 * the small-account calls, and password or phone management. Every method returns void, and all
 * but start hand their outcome to an ICallback argument, so callers read results from the callback
 * rather than a return value.
 */
package com.syvador.slsdk.service;

import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;

import java.util.HashMap;

public interface HttpService {
    /**
     * This is the only method with no ICallback, so it gives its caller no result.
     */
    void start();

    void sdkInit(String channelID, ICallback iCallback);

    void accountLogin(String account, String password, ICallback response);

    void accountReg(String account, String password, ICallback response);

    void smallTokenLogin(String userid, String nickname, ICallback response);

    void smsLogin(String phone, String smsCode, ICallback response);

    /**
     * smsRegLogin and bindPhone take the SMS code last; smsLogin takes it second.
     */
    void smsRegLogin(String phone, String password, String smsCode, ICallback response);

    void sendSmsCode(String phone, String smsType, ICallback response);

    void quickReg(ICallback response);

    void getUserInfo(ICallback response);

    void autoUpdateToken(String token, ICallback response);

    void updateDataWithRoleInfo(String eventName, UserInfo userInfo, ICallback response);

    /**
     * Raw HashMap, so its key and value types go unchecked at compile time.
     */
    void androidLog(HashMap androidLog, ICallback response);

    void exitGameWithData(ICallback response);

    void getKfInfo(ICallback response);

    void getOrderUrl(SLOrder slOrder, ICallback response);

    void checkPay(String orderSN, ICallback response);

    void settingPwd(String password, ICallback response);

    void bindRealname(String name, String cid, ICallback response);

    /**
     * checkSwitchPay, getOrderUrl and payOrder all take the same SLOrder model.
     */
    void checkSwitchPay(SLOrder slOrder, ICallback response);

    void payOrder(SLOrder slOrder, ICallback response);

    void getSmallList(ICallback response);

    void createSmallReg(String remark, ICallback response);

    void smallRemark(String userid, String remark, ICallback response);

    void bindPhone(String username, String telephone, String smsCode, ICallback response);

    void changePassword(String username, String lastPass, String newPass, ICallback response);

    /**
     * Takes the SMS code rather than the old password that changePassword needs.
     */
    void findPassword(String telephone, String smsCode, String confirmPassword, ICallback response);

    void verifyPhoneCode(String phone, String code, String type, ICallback response);
}
