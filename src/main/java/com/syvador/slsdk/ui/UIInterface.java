package com.syvador.slsdk.ui;

import android.app.Activity;

import com.syvador.slsdk.callback.ICallback;

/**
 * UI接口
 *
 */

public interface UIInterface {
//    显示登陆界面
    void showLoginView(Activity activity, ICallback callback);

    //    显示个人中心
    void showPersonalView();

    //    加载悬浮按钮
    void showFloatIcon();

    //    隐藏悬浮按钮
    void hideFloatIcon();

    //    显示加载浮标
    int showLoading();

    //    隐藏加载浮标
    void hideLoading(int loadingId);

    //    显示支付选择页面
    void showSelectView(Activity activity, String orderMsg, ICallback callback);

    //    启动原生支付页面
    void showH5PayOrder(String url, String order);

    //    启动H5游戏Web界面
    void showWebGame(String url);

    //    隐藏游客登陆
    void hideVisitors();
    //    开启小号登陆关闭按钮
    void showChildLoginCloseButton();

    //    隐藏小号登陆关闭按钮
    void hideChildLoginCloseButton();
}
