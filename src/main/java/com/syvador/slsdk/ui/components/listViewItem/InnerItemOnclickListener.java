/*
 * Callback for history-account rows; isDelete is true when the delete control was tapped.
 */
package com.syvador.slsdk.ui.components.listViewItem;

import android.view.View;

import com.syvador.slsdk.entity.HistoryUser;

public interface InnerItemOnclickListener {

    public void itemClick(View view, HistoryUser user, boolean isDelete);//Boolean  -> isDel
}
