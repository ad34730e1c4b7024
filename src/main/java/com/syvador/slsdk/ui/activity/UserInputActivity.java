/*
 * Shows a small dialog screen that either takes text input or shows a title and a tips message,
 * chosen by the integer type extra. The caller must first call the static initView with a host
 * activity and a NextCallBack. Confirm then calls run on that callback and cancel calls ret, and
 * the typed text is read back through getInputVal. The screen finishes itself on either button
 * only when the isClose extra was true, and that extra is only read for type 2.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.utils.MGLog;

public class UserInputActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These statics outlive any one screen. initView must set mCallBack and mActivity before the
     * screen opens, because the buttons and the focus listener use them.
     */
    private static NextCallBack mCallBack;
    private static Activity mActivity;
    private static EditText dialog_input;
    public static Activity self;

    private TextView dialog_title;
    private TextView dialog_tips_text;
    private TextView nick_name_head;
    private Boolean mIsClose = false;
    private Boolean noInput;
    private String mTitle;
    private String mTips;
    private String mNickName = "";
    private String mRemark = "";

    private View dialog_input_view;
    private View dialog_tips_view;

    /**
     * Reads the static field, so it returns the text of the most recently created screen and
     * throws if no screen has been created yet.
     */
    public static String getInputVal() {
        return dialog_input.getText().toString();
    }

    public static void initView(Activity act, NextCallBack callBack) {
        mActivity = act;
        mCallBack = callBack;

    }

    /**
     * Types 0 and 3 show the input, type 1 shows it prefilled under a nickname header, and type 2
     * shows a title and tips instead.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.mg_dilog_tip);
        Bundle extras = getIntent().getExtras();

        // getExtras returns null for an intent with no extras, so callers must always send at
        // least type.
        type = extras.getInt("type");

        switch (type) {
            case 0:
                noInput = false;
                break;
            case 1:
                noInput = false;
                // The header becomes the nickname followed by " - ", so "abc" gives "abc - ".
                mNickName = extras.getString("nickName") + " - ";
                mRemark = extras.getString("remark");
                break;
            case 2:
                mIsClose = extras.getBoolean("isClose");
                mTitle = extras.getString("title");
                mTips = extras.getString("tips");
                noInput = true;
                break;
            case 3:
                noInput = extras.getBoolean("childCount");
                noInput = false;
                break;

        }


        View view = getWindow().getDecorView();

        // The guard keeps the view wiring from running twice on the same instance.
        if (!isFirstShow) {
            isFirstShow = true;
            initClickListener(view);

            if (noInput) {
                setTipsContext(mTitle, mTips);
            }

            // mNickName and mRemark start empty and only type 1 fills them, so these blocks apply
            // only to that type.
            if (!mNickName.equals("")) {
                setNickName(mNickName);
            }

            if (!mRemark.equals("")) {
                MGLog.i("修改小号备注 mRemark："+mRemark);
                // Only the first five characters of the remark are prefilled, so "abcdefg" becomes
                // "abcde", and the cursor is placed after them.
                dialog_input.setText(mRemark.substring(0, Math.min(mRemark.length(), 5)));
                try {
                    dialog_input.setSelection(dialog_input.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        self = this;
    }

    private void setNickName(String nickName) {
        nick_name_head.setText(nickName);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither button reads the input itself; the callback is expected to fetch it through
        // getInputVal.
        if (id == R.id.dialog_confirm) {//确定
            MGLog.i("点了确定");
            mCallBack.run();
            if (mIsClose) {
                finish();
            }
        } else if (id == R.id.dialog_cancel) {//取消
            mCallBack.ret();
            if (mIsClose) {
                finish();
            }
        }
    }


    /**
     * Swaps the input area for the tips area and fills in both texts.
     */
    private void setTipsContext(String title, String tips) {
        dialog_input_view.setVisibility(View.GONE);
        dialog_tips_view.setVisibility(View.VISIBLE);
        dialog_tips_text.setText(tips);
        dialog_title.setText(title);
    }

    //避免多次初始化
    private boolean isFirstShow;

    private void initClickListener(View view) {
        dialog_input = view.findViewById(R.id.dialog_input);
        View confirm = view.findViewById(R.id.dialog_confirm);
        View cancel = view.findViewById(R.id.dialog_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog_input_view = view.findViewById(R.id.dialog_input_view);
        dialog_tips_view = view.findViewById(R.id.dialog_tips_view);

        dialog_title = view.findViewById(R.id.dialog_title);
        dialog_tips_text = view.findViewById(R.id.dialog_tips_text);

        nick_name_head = view.findViewById(R.id.nick_name_head);

        View parent = view.findViewById(R.id.dialog_view_parent);
        // When the parent container gains focus, the soft keyboard is hidden through the activity
        // given to initView.
        parent.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume so self tracks the visible instance.
        self = this;
    }
}
