/*
 * Drives a register-and-login screen that takes a phone number, an SMS code, a password and
 * agreement to the privacy terms. Views are bound from the given root view, and this object
 * listens to the get-code and confirm buttons. The get-code path matches PhoneLoginForm's but
 * requests the code for the "smsreg" purpose: number check, server request, then a 60-tick
 * countdown guarded by isAwait. The confirm path checks the password, then the agreement checkbox,
 * then that the phone and code fields are non-empty, in that order. It then calls smsRegLogin and
 * runs the NextCallBack only on result code 0.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.utils.FontExChangeUtil;
import com.syvador.slsdk.utils.MGEditTextUtil;
import com.syvador.slsdk.utils.PhoneUtil;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneRegLoginForm implements View.OnClickListener {
  private final EditText phone_reg_login_phoneNum;
  private final EditText phone_reg_login_code;
  private final EditText phone_reg_login_pass;
  final TextView phone_reg_login_getCode;
  private final CheckBox phone_reg_login_check;
  private final Activity mActivity;
  private final NextCallBack mNext;
  /**
   * True from an accepted code request until the countdown restores the button label; while true,
   * get-code clicks only show a wait toast.
   */
  boolean isAwait = false;

  public PhoneRegLoginForm(View viewRoot, Activity mActivity, NextCallBack mNext) {
    this.phone_reg_login_phoneNum = viewRoot.findViewById(R.id.phone_reg_login_phoneNum);
    this.phone_reg_login_code = viewRoot.findViewById(R.id.phone_reg_login_code);
    this.phone_reg_login_pass = viewRoot.findViewById(R.id.phone_reg_login_pass);
    Button btn_sure = viewRoot.findViewById(R.id.phone_reg_login_button);
    this.phone_reg_login_getCode = viewRoot.findViewById(R.id.phone_reg_login_getCode);
    this.phone_reg_login_getCode.setOnClickListener(this);
    btn_sure.setOnClickListener(this);
    this.phone_reg_login_check = viewRoot.findViewById(R.id.phone_reg_login_check);
    this.mActivity = mActivity;
    this.mNext = mNext;
    MGEditTextUtil.setHintTextSize(phone_reg_login_phoneNum, "请输入手机号");
    MGEditTextUtil.setHintTextSize(phone_reg_login_pass, "请输入密码");
    MGEditTextUtil.setHintTextSize(phone_reg_login_code, "请输入验证码");
  }

  private String getPhoneNumber() {
    return phone_reg_login_phoneNum.getText().toString();
  }

  private String getCode() {
    return phone_reg_login_code.getText().toString();
  }

  /**
   * 检查用户输入是否为空
   *
   * @return true为空
   */
  private boolean checkInputIsNull() {
    // Compares against the empty string only, so input made of spaces counts as filled in.
    if (getPhoneNumber().equals("") || getCode().equals("")) {
      ToastUtil.showToast(mActivity, "手机号或者验证码不能为空");
      return true;
    }
    return false;
  }

  private boolean verifyPhoneNumber() {
    // Only the get-code branch calls this; the confirm branch checks the number for emptiness
    // alone.
    return PhoneUtil.isMobileNO(getPhoneNumber());
  }

  private String getPassword() {
    return phone_reg_login_pass.getText().toString();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // 获取验证码
    if (id == R.id.phone_reg_login_getCode) {
      // Checked before the number is validated, so any get-code click during a countdown sends no
      // request.
      if (isAwait) {
        ToastUtil.showToast(mActivity, "请耐心稍后再试！");
        return;
      }
      if (!verifyPhoneNumber()) {
        ToastUtil.showToast(mActivity, "非法手机号");
      } else {
        // The returned index ties this request to its own loading indicator, which the callback
        // hides.
        int loadingIndex = UIManager.getInstance().showLoading();
        HttpServiceManager.getInstance()
                .sendSmsCode(
                        getPhoneNumber(),
                        "smsreg",
                        (code, response) -> {
                          // Hidden before the result is checked, so the indicator goes away
                          // whether or not the send succeeded.
                          UIManager.getInstance().hideLoading(loadingIndex);
                          if (code == 0) {
                            // Set only after the server accepts the send, so a failed send never
                            // locks the button.
                            isAwait = true;
                            Timer timer = new Timer();
                            timer.schedule(
                                    new TimerTask() {
                                      // Captured when the task is created, before the first tick
                                      // changes the label, so the end of the countdown can restore
                                      // it.
                                      private final String oldText =
                                              phone_reg_login_getCode.getText().toString();
                                      private int count = 60;

                                      @Override
                                      public void run() {
                                        // Decrement before the test: the first tick runs at once
                                        // and shows "59s", and the 60th tick, about 59 seconds
                                        // later, reaches 0, restores the label and cancels the
                                        // timer.
                                        this.count--;
                                        if (count <= 0) {
                                          updateBtnView(true);
                                          timer.cancel();
                                        } else {
                                          updateBtnView(false);
                                        }
                                      }

                                      private void updateBtnView(Boolean end) {
                                        // Timer ticks run off the UI thread, so the label change
                                        // is posted to the view; the posted runnable reads count
                                        // when it runs.
                                        phone_reg_login_getCode.post(
                                                () -> {
                                                  if (!end) {
                                                    phone_reg_login_getCode.setText(
                                                            FontExChangeUtil.exChange(count + "s" + "后重发"));
                                                  } else {
                                                    phone_reg_login_getCode.setText(oldText);
                                                    // Cleared in the same UI-thread step that restores
                                                    // the label, so requests unlock exactly when the
                                                    // original text reappears.
                                                    isAwait = false;
                                                  }
                                                });
                                      }
                                    },
                                    0,
                                    1000);
                            ToastUtil.showToast(mActivity, "发送验证码成功");
                          } else {
                            // On a non-zero code isAwait stays false, so the user can retry at
                            // once.
                            ToastUtil.showToast(mActivity, response.optString("message"));
                          }
                        });
      }
    }
    // 登录并注册
    else if (id == R.id.phone_reg_login_button) {
      // The order of these checks decides which single toast is shown: an empty password is
      // reported before a missing agreement, and both are reported before an empty phone or code.
      if (getPassword().equals("")) {
        ToastUtil.showToast(mActivity, "密码不能为空");
      } else if (!phone_reg_login_check.isChecked()) {
        ToastUtil.showToast(mActivity, "您还没有阅读并同意隐私协议。");
      } else if (!checkInputIsNull()) {
        HttpServiceManager.getInstance()
                .smsRegLogin(
                        getPhoneNumber(),
                        getPassword(),
                        getCode(),
                        (code, response) -> {
                          if (code == 0) {
                            // The next step runs only on result code 0; every other code shows the
                            // server's message.
                            mNext.run();
                          } else {
                            ToastUtil.showToast(mActivity, response.optString("message"));
                          }
                        });
      }
    }
  }
}
