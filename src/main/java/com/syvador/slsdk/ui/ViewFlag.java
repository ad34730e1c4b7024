package com.syvador.slsdk.ui;

/**
 * View 摆设类型
 *
 */

public enum ViewFlag {
    // 登录界面
    LOGIN,
    // 手机登录
    MOBILE_LOGIN,
    // webview
    WEB_VIEW,
    // 小号登录
    CHILD_LOGIN,
    //  找回密码页面
    FIND_VIEW,
    // 找回密码输入完成页面
    FIND_NEXT_VIEW,
    // 注册页面
    REGISTER_VIEW,
    // 账号注册页面
    ACCOUNT_REG_VIEW,
    // 联系员工页面
    CONTACT_VIEW,

    // 个人中心页面
    PERSONAL_VIEW,
    // 个人实名
    REAL_VIEW,
    // 绑定手机页面
    BIND_PHONE_VIEW,
    //  点击注册页面
    PHONE_REG_VIEW
}
