/*
 * Builds the customer-service panel. It requests contact info from the server once, when
 * constructed, and shows the returned text and image. A long press on the image offers to save it
 * to the gallery. The copy button puts the part of the shown text after the full-width colon on
 * the clipboard.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.components.MyImageView;
import com.syvador.slsdk.utils.DownImageUtil;
import com.syvador.slsdk.utils.ToastUtil;

public class CustomerServiceForm implements View.OnClickListener {
    private final Activity mActivity;
    private MyImageView contact_img;
    private TextView contact_view_text;


    public CustomerServiceForm(View view, Activity activity) {
        mActivity = activity;
        initView(view);
    }

    /**
     * The text view must be looked up before the request starts, because the callback writes to
     * contact_view_text.
     */
    private void initView(View view) {
        contact_img = view.findViewById(R.id.contact_img);
        contact_img.setOnLongClickListener(view1 -> {
            final String[] onClickModes = {"保存图片"};
            // The bitmap is read when the long press happens, not when the menu item is chosen. If
            // the image has not loaded, this may be null, and choosing save then only shows a
            // toast.
            final Bitmap[] selectBitmap = {contact_img.getBitmap()};
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setItems(onClickModes, (dialog, which) -> {
                if (which == 0) {
                    if (selectBitmap[0] != null) {
                        DownImageUtil.saveImageToGallery(mActivity, selectBitmap[0]);
                    } else {
                        ToastUtil.showToast(mActivity, "图片为空");
                    }
                }
            });
            builder.show();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        Button contact_btn_copy = view.findViewById(R.id.contact_btn_copy);
        contact_view_text = view.findViewById(R.id.contact_view_text);
        // 请求后台数据
        int loadingId = UIManager.getInstance().showLoading();
        HttpServiceManager.getInstance().getKfInfo((code, data) -> {
            UIManager.getInstance().hideLoading(loadingId);
            if (code == 0) {
                String text = data.optJSONObject("data").optString("txt");
                // The image URL is built by putting "https:" in front of the img field of the data
                // object.
                String img = "https:" + data.optJSONObject("data").optString("img");
                this.contact_img.setImageURL(img);
                setContactTips(text);
            } else {
                // On failure the text view holds the failure message, so a later copy copies part
                // or all of that message.
                setContactTips("获取失败...");
            }
        });
        contact_btn_copy.setOnClickListener(view2 -> copyOnclick());
    }

    @Override
    public void onClick(View view) {

    }

    private String getContactTips() {
        return this.contact_view_text.getText().toString();
    }

    private void setContactTips(String text) {
        this.contact_view_text.setText(text);
    }

    private void copyOnclick() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy takes everything after the first full-width colon, so "a：b" gives "b". If there
        // is no colon, indexOf returns -1 and substring(0) copies the whole text.
        ClipData clip = ClipData.newPlainText("contact text", this.getContactTips().substring(this.getContactTips().indexOf("：") + 1));
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(mActivity, "内容已复制.");
    }
}
