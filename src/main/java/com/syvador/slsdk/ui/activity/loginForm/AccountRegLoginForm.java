/*
 * Registers a new account from the form's name and password fields, then logs in with the same
 * pair. A click passes two gates first: the consent checkbox must be ticked and neither field may
 * be empty. The login call is made only from inside the registration callback, so it runs only
 * after a successful registration. When both calls succeed, the credentials are copied into the
 * login form's fields and the next step is run.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvador.slsdk.R;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.utils.MGEditTextUtil;
import com.syvador.slsdk.utils.ToastUtil;

/**
 * One instance wires itself as the click listener of the register button, so every click on that
 * button runs onClick.
 */
public class AccountRegLoginForm implements View.OnClickListener {

    private final EditText account_reg_user_name_input;
    private final EditText account_reg_user_password_input;
    private final EditText login_user_password_input;
    private final EditText login_user_name_input;
    private final CheckBox check_box_account;
    private final NextCallBack mNext;
    private final Activity mActivity;

    public AccountRegLoginForm(View rootView, Activity activity, NextCallBack next) {
        account_reg_user_name_input = rootView.findViewById(R.id.account_reg_user_name_input);
        account_reg_user_password_input = rootView.findViewById(R.id.account_reg_user_password_input);
        login_user_password_input = rootView.findViewById(R.id.login_user_password_input);
        login_user_name_input = rootView.findViewById(R.id.login_user_name_input);
        check_box_account = rootView.findViewById(R.id.check_box_account);

        Button btn_login_account_reg = rootView.findViewById(R.id.btn_login_account_reg);

        btn_login_account_reg.setOnClickListener(this);
        mActivity = activity;
        mNext = next;
        MGEditTextUtil.setHintTextSize(account_reg_user_name_input, "请输入账号");
        MGEditTextUtil.setHintTextSize(account_reg_user_password_input, "请输入密码");
    }

    private String getUserName() {
        return this.account_reg_user_name_input.getText().toString();
    }

    private String getPassword() {
        return this.account_reg_user_password_input.getText().toString();
    }

    /**
     * Returns true, after showing a toast, when either field is the empty string, so callers
     * proceed only on false. Whitespace-only input counts as filled.
     */
    private boolean checkInputIsNull() {
        if (getUserName().equals("") || getPassword().equals("")) {
            ToastUtil.showToast(mActivity, "用户名或者密码不能为空");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!check_box_account.isChecked()) {
            ToastUtil.showToast(mActivity, "您还没有阅读并同意隐私协议。");
        } else if (!checkInputIsNull()) {
            // 注册成功后自动登录
            final int[] loadingId = {UIManager.getInstance().showLoading()};
            // The one-element array lets the lambdas reuse a single effectively-final variable
            // while its slot is overwritten with the second loading id before login starts.
            HttpServiceManager.getInstance().accountReg(getUserName(), getPassword(), (code, data) -> {
                UIManager.getInstance().hideLoading(loadingId[0]);
                if (code == 0) {
                    loadingId[0] = UIManager.getInstance().showLoading();
                    // Name and password are read from the input fields again when this callback
                    // runs, not captured at click time.
                    HttpServiceManager.getInstance().accountLogin(this.getUserName(), this.getPassword(), (code1, data1) -> {
                        UIManager.getInstance().hideLoading(loadingId[0]);
                        if (code1 == 0) {
                            // Filling the login fields before mNext.run() leaves the login form
                            // holding the account that was just registered.
                            login_user_name_input.setText(this.getUserName());
                            login_user_password_input.setText(this.getPassword());
                            mNext.run();
                        } else {
                            // On failure the server's message field is shown, and mNext is not
                            // run.
                            ToastUtil.showToast(mActivity, data1.optString("message"));
                        }
                    });
                } else {
                    ToastUtil.showToast(mActivity, data.optString("message"));
                }
            });
        }
    }

}
