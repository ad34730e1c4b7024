/*
 * Contract for the game SDK: setup, login, logout, payment and role-data reporting, each reporting
 * back through an ICallback, plus activity lifecycle hooks the host forwards in.
 */
package com.syvador.slsdk;

import android.app.Activity;
import android.content.Intent;

import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;

public interface SLGameSdkInterface
{
    void init(Activity activity, ICallback callback);

    void login(ICallback callBack);

    /**
     * 账号退出成功回调
     */
    void setLogoutCallback(ICallback callback);

    void logOut();

    void payOrder(SLOrder slOrder, ICallback callback);

    void updateRoleData(String type, UserInfo roleData, ICallback callback);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void enterMiniGame();

}
