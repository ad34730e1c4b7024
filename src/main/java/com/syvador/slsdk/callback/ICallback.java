package com.syvador.slsdk.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers in BaseIChannel wrap onFinished in try/catch for its checked exceptions.
 */
public interface ICallback {
    /**
     * 能力机行为的回调
     *
     * @param code 返回码，0为正确调用，其他值则为调用异常
     * @param data 包含了回调参数的Json对象
     */
    void onFinished(int code, JSONObject data) throws JSONException, InterruptedException;
}
