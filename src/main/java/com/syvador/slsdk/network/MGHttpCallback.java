/*
 * Receives a request's result, success or failure alike, as one JSONObject.
 */
package com.syvador.slsdk.network;

import org.json.JSONObject;

public interface MGHttpCallback {
    public void succees(JSONObject jsonObject);
}
