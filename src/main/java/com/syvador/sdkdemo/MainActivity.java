/*
 * Demo activity that drives the SDK in the order a game integrates it. On creation it registers a
 * logout callback and initialises the SDK. Only when init reports INIT_OK does it start login, and
 * on success it shows the username. Buttons then report role events, place a fixed test order and
 * log out. The lifecycle overrides let the framework handle each event first, then forward resume,
 * activity results, back presses and permission results to the SDK singleton.
 */
package com.syvador.sdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.constant.SLConstants;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.utils.MGLog;

/**
 * 演示游戏：按接入方式调用 SDK（初始化、登录、角色上报、支付、注销）
 */
public class MainActivity extends Activity {

    private TextView tv_showaccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_showaccount = findViewById(R.id.tv_showaccount);

        // Registered before init, so any logout reported later clears the shown account.
        SLGameSdk.getInstance().setLogoutCallback((code, data) -> tv_showaccount.setText(""));
        SLGameSdk.getInstance().init(this, (code, data) -> {
            MGLog.i("初始化回调：" + code);
            if (code == SLConstants.Init.INIT_OK) {
                // Login is nested in the init callback, so it never starts before initialisation
                // succeeds; on any other init code nothing further happens.
                SLGameSdk.getInstance().login((loginCode, result) -> {
                    if (loginCode == SLConstants.User.LOGIN_SUCCESS) {
                        tv_showaccount.setText(UserInfo.getInstance().getUsername());
                    }
                });
            }
        });

        findViewById(R.id.btn_entergame).setOnClickListener(v -> updateRole("enter"));
        findViewById(R.id.btn_createrole).setOnClickListener(v -> updateRole("createrole"));
        findViewById(R.id.btn_roleup).setOnClickListener(v -> updateRole("roleup"));
        findViewById(R.id.btn_pay).setOnClickListener(v -> SLGameSdk.getInstance().payOrder(demoOrder(),
                (code, data) -> MGLog.i("支付回调：" + code + " " + data)));
        findViewById(R.id.btn_test).setOnClickListener(v -> SLGameSdk.getInstance().logOut());
    }

    /**
     * Builds a fresh role object instead of touching the SDK's current user; only the account name
     * is copied from UserInfo.getInstance(). Level is "2" for roleup and "1" for enter and
     * createrole, so a roleup report after enter shows a level change.
     */
    private void updateRole(String type) {
        UserInfo role = new UserInfo();
        role.setRoleId("10001");
        role.setRoleName("演示角色");
        role.setRoleLevel("roleup".equals(type) ? "2" : "1");
        role.setVipLevel("0");
        role.setExtraInfo("demo");
        role.setServerID("1");
        role.setServerName("一区");
        role.setName(UserInfo.getInstance().getUsername());
        SLGameSdk.getInstance().updateRoleData(type, role, (code, data) -> MGLog.i(type + "上报：" + code));
    }

    private SLOrder demoOrder() {
        SLOrder order = new SLOrder();
        // The millisecond suffix keeps repeated presses from reusing an id, unless two presses
        // fall in the same millisecond.
        order.orderid = "demo" + System.currentTimeMillis();
        order.roleid = "10001";
        order.rolename = "演示角色";
        order.serverid = "1";
        order.servername = "一区";
        order.productid = "gold60";
        order.productname = "60元宝";
        order.orderext = "demo";
        order.notifyurl = "";
        // Per SLOrder this amount is in fen, so "600" is 6.00 yuan.
        order.amount = "600";
        return order;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SLGameSdk.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The framework handles the back press first, so the SDK hears of it after the activity
        // may already be finishing.
        super.onBackPressed();
        SLGameSdk.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SLGameSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
