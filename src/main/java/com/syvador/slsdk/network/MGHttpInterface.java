package com.syvador.slsdk.network;

import android.content.Context;

/**
 * request returns at once, and the result arrives later through the callback.
 */
public interface MGHttpInterface {
    /**
     * 请求网络方法
     *
     * @param args     请求配置
     * @param callback 回调
     */
    public void request(MGHttpArgs args, MGHttpCallback callback);

    public void setMainContext(Context context);
}
