/*
 * Drives a three-step password reset keyed by phone number. Sending an SMS code validates the
 * number and then starts a 60-second countdown on the send button, which blocks repeat sends
 * through isAwait. "Next" checks the phone and code with the server. "Confirm" checks the two
 * new-password fields and submits phone, code and new password. After a successful reset, the
 * stored entry for that phone is replaced by one with an empty password, and the phone is handed
 * back through mNext.ret.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.slsdk.R;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.utils.FontExChangeUtil;
import com.syvador.slsdk.utils.MGEditTextUtil;
import com.syvador.slsdk.utils.PhoneUtil;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordForm implements View.OnClickListener {
    private final EditText find_pwd_phone_number;
    final Button btn_code_find;
    private final EditText find_pwd_code;
    private final EditText find_pwd_new;
    private final EditText find_pwd_new_again;
    private final NextCallBack mNext;
    private final Activity mActivity;
    /**
     * Becomes true when an SMS send succeeds. It becomes false again only when the countdown
     * finishes on the UI thread, and while it is true the send button only shows a toast.
     */
    boolean isAwait = false;

    public ForgetPasswordForm(View rootView, Activity activity, NextCallBack next) {
        btn_code_find = rootView.findViewById(R.id.btn_code_find);
        find_pwd_code = rootView.findViewById(R.id.find_pwd_code);
        find_pwd_phone_number = rootView.findViewById(R.id.find_pwd_phone_number);
        find_pwd_new = rootView.findViewById(R.id.find_pwd_new);
        find_pwd_new_again = rootView.findViewById(R.id.find_pwd_new_again);

        Button btn_next = rootView.findViewById(R.id.btn_next);
        Button btn_next_confirm = rootView.findViewById(R.id.btn_next_confirm);

        btn_next.setOnClickListener(this);
        btn_code_find.setOnClickListener(this);
        btn_next_confirm.setOnClickListener(this);

        mActivity = activity;
        mNext = next;

        MGEditTextUtil.setHintTextSize(find_pwd_phone_number, "请输入手机号");
        MGEditTextUtil.setHintTextSize(find_pwd_code, "请输入验证码");
        MGEditTextUtil.setHintTextSize(find_pwd_new, "请输入新密码");
        MGEditTextUtil.setHintTextSize(find_pwd_new_again, "请再次输入新密码");

    }

    private String getPhoneNumber() {
        return this.find_pwd_phone_number.getText().toString();
    }

    private String getCode() {
        return this.find_pwd_code.getText().toString();
    }

    private String getNewPwd() {
        return this.find_pwd_new.getText().toString();
    }

    private String getNewPwdAgain() {
        return this.find_pwd_new_again.getText().toString();
    }

    /**
     * Checks only the new-password pair: both must be non-empty and must be equal. Returns true,
     * meaning stop, after a toast in either failing case.
     */
    private boolean checkInputIsNull2() {
        if (getNewPwd().equals("") || getNewPwdAgain().equals("")) {
            ToastUtil.showToast(mActivity, "手机号或者验证码不能为空");
            return true;
        } else if (!getNewPwd().equals(getNewPwdAgain())) {
            ToastUtil.showToast(mActivity, "两次输入密码不正确");
            return true;
        }
        return false;
    }

    /**
     * Only checks that the phone and code are non-empty. The phone's format is checked by
     * verifyPhoneNumber, and only before sending an SMS.
     */
    private boolean checkInputPhoneCode() {
        boolean flag = getCode().equals("") || getPhoneNumber().equals("");
        if (flag) {
            ToastUtil.showToast(mActivity, "手机号或者验证码不能为空");
        }
        return flag;
    }

    private boolean verifyPhoneNumber() {
        return PhoneUtil.isMobileNO(this.getPhoneNumber());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            if (!checkInputPhoneCode()) {
                // 校验手机验证码
                int loadingId = UIManager.getInstance().showLoading();
                // The "reset" purpose matches the one used when the code was sent.
                HttpServiceManager.getInstance().verifyPhoneCode(getPhoneNumber(), getCode(), "reset", (code, data) -> {
                    UIManager.getInstance().hideLoading(loadingId);
                    if (code == 0) {
                        mNext.run();
                    } else {
                        ToastUtil.showToast(mActivity, data.optString("message"));
                    }
                });
            }
        } else if (id == R.id.btn_code_find) {
            // 防止不断申请发送验证码
            if (isAwait) {
                ToastUtil.showToast(mActivity, "请耐心稍后再试！");
                return;
            }

            if (!this.verifyPhoneNumber()) {
                ToastUtil.showToast(mActivity, "非法手机号");
            } else {
                // 发送验证码到手机
                int loadingId = UIManager.getInstance().showLoading();
                HttpServiceManager.getInstance().sendSmsCode(getPhoneNumber(), "reset", (code, data) -> {
                    UIManager.getInstance().hideLoading(loadingId);
                    if (code == 0) {
                        // The flag is set only after the server accepts the send, so a failed send
                        // leaves the button usable.
                        isAwait = true;
                        Timer timer = new Timer();
                        // With a delay of 0 and a period of 1000, the first run is immediate.
                        // count goes 60 to 59 before it is checked, so the button shows 59s
                        // through 1s. On the 60th run, about 59 seconds later, count reaches 0,
                        // the old text returns and the timer is cancelled.
                        timer.schedule(new TimerTask() {
                            private int count = 60;
                            // The label is captured when the task is created, before the first
                            // tick rewrites it, so it can be restored at the end.
                            private final String oldText = btn_code_find.getText().toString();

                            @Override
                            public void run() {
                                count--;
                                if (count <= 0) {
                                    updateBtnView(true);
                                    timer.cancel();
                                } else {
                                    updateBtnView(false);
                                }
                            }

                            private void updateBtnView(Boolean cancel) {
                                // Timer runs tasks on its own background thread, so the button
                                // changes are posted to the view's UI thread.
                                btn_code_find.post(() -> {
                                    if (!cancel) {
                                        btn_code_find.setText(FontExChangeUtil.exChange(count + "s后重发"));
                                    } else {
                                        btn_code_find.setText(oldText);
                                        isAwait = false;
                                    }
                                });
                            }
                        }, 0, 1000);
                        ToastUtil.showToast(mActivity, "发送验证码成功");
                    } else {
                        ToastUtil.showToast(mActivity, data.optString("message"));
                    }
                });
            }
        } else if (id == R.id.btn_next_confirm) {
            // 发送找回密码
            if (!checkInputIsNull2()) {
                int loadingId = UIManager.getInstance().showLoading();
                HttpServiceManager.getInstance().findPassword(this.getPhoneNumber(), this.getCode(), this.getNewPwd(), (code, data) -> {
                    UIManager.getInstance().hideLoading(loadingId);
                    if (code == 0) {
                        // Deleting and then saving with an empty password leaves one stored entry
                        // for this phone, without the old password.
                        SharedPreferencesManager.getInstance().deleteUser(this.getPhoneNumber());
                        SharedPreferencesManager.getInstance().saveUserInfo(this.getPhoneNumber(), "");
                        mNext.ret(getPhoneNumber(), "");
                    }
                    // This toast is shown on both success and failure, using the server's message.
                    ToastUtil.showToast(mActivity, data.optString("message"));
                });
            }
        }
    }

}
