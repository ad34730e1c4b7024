package com.syvador.slsdk.callback;

import com.syvador.slsdk.model.SLOrder;

/**
 * Hands on the order, its callback, the pay amounts and the alipay and wechat pay types.
 */
public interface PaySwitchCallback {
    /*
     *回调接口
     */
    void call(SLOrder order, ICallback orderCallback, String payNum, String aPayType, String wPayType);
}
