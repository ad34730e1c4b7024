package com.syvador.slsdk.callback;

import com.syvador.slsdk.model.SLOrder;

/**
 * Hands on the order, its callback, pay URL, signed data and method.
 */
public interface PaySwitchCallback {
    /*
     *回调接口
     */
    void call(SLOrder order, ICallback orderCallback, String payURL, String signData, String method);
}
