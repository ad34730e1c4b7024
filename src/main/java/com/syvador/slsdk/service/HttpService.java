package com.syvador.slsdk.service;

import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;

import java.util.HashMap;

/**
 * Every method returns void, so results reach callers only through the ICallback argument; start
 * takes no callback.
 */
public interface HttpService {
    void start();

    void sdkInit(String game_id, ICallback iCallback);

    void accountLogin(String account, String password, ICallback response);

    void accountReg(String account, String password, ICallback response);

    void smallTokenLogin(String method, String openId, ICallback response);

    void smsLogin(String account, String code, ICallback response);

    /**
     * smsRegLogin, bindPhone and verifyPhoneCode take pre after code; smsLogin takes none.
     */
    void smsRegLogin(String account, String code, String pre, ICallback response);

    void sendSmsCode(String account, String type, ICallback response);

    void quickReg(ICallback response);

    void getUserInfo(ICallback response);

    void autoUpdateToken(String token, ICallback response);

    void updateDataWithRoleInfo(String title, UserInfo userInfo, ICallback response);

    /**
     * A raw HashMap, so its key and value types are not checked at compile time.
     */
    void androidLog(HashMap androidLog, ICallback response);

    void exitGameWithData(ICallback response);

    void getKfInfo(ICallback response);

    void getOrderUrl(SLOrder slOrder, ICallback response);

    void checkPay(String pay_log, ICallback response);

    void settingPwd(String password, ICallback response);

    void bindRealname(String name, String cid, ICallback response);

    void checkSwitchPay(SLOrder slOrder, ICallback response);

    void payOrder(SLOrder slOrder, ICallback response);

    void getSmallList(ICallback response);

    void createSmallReg(String app_id, ICallback response);

    void smallRemark(String small_id, String title, ICallback response);

    void bindPhone(String account, String code, String pre, ICallback response);

    /**
     * changePassword and findPassword take identical parameters, so swapping the two calls still
     * compiles.
     */
    void changePassword(String account, String password, String code, ICallback response);

    void findPassword(String account, String password, String code, ICallback response);

    void verifyPhoneCode(String account, String code, String pre, ICallback response);
}
