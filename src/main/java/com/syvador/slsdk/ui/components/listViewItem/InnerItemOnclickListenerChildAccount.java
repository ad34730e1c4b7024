/*
 * Callback that ItemAdapter calls with the tapped row's JSON object and which of its two controls
 * was tapped.
 */
package com.syvador.slsdk.ui.components.listViewItem;

import android.view.View;

import org.json.JSONObject;

public interface InnerItemOnclickListenerChildAccount {

    public void itemClick(View view, JSONObject jsonObject, boolean isChange);//Boolean  -> true change false login
}
