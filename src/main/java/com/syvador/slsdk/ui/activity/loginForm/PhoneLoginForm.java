/*
 * Drives a phone-number plus SMS-code login screen whose views come from the given root view, with
 * this object as the click listener of both buttons. A get-code click checks the number with
 * PhoneUtil, requests a code for the "smslogin" purpose and, once the server accepts, starts a
 * once-per-second countdown that relabels the button and blocks repeat requests through isAwait. A
 * confirm click checks that both fields are non-empty and calls smsLogin. It hands control to the
 * NextCallBack only when the result code is 0 and otherwise shows the response's message.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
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

public class PhoneLoginForm implements View.OnClickListener {
  private final EditText phone_register_number;
  private final EditText phone_register_code;
  final TextView btn_get_code;
  private final Activity mActivity;
  private final NextCallBack mNext;
  /**
   * Set true only after the server accepts a send, and set back to false on the UI thread when the
   * countdown ends; while true, get-code clicks only show a wait toast and send nothing.
   */
  boolean isAwait = false;

  public PhoneLoginForm(View viewRoot, Activity activity, NextCallBack next) {
    this.phone_register_number = viewRoot.findViewById(R.id.phone_register_number);
    this.phone_register_code = viewRoot.findViewById(R.id.phone_register_code);
    Button btn_sure = viewRoot.findViewById(R.id.btn_phone_register);
    this.btn_get_code = viewRoot.findViewById(R.id.btn_get_code);
    this.btn_get_code.setOnClickListener(this);
    btn_sure.setOnClickListener(this);
    this.mActivity = activity;
    this.mNext = next;
    MGEditTextUtil.setHintTextSize(phone_register_number, "请输入手机号");
    MGEditTextUtil.setHintTextSize(phone_register_code, "请输入验证码");
  }

  private String getPhoneNumber() {
    return phone_register_number.getText().toString();
  }

  private String getCode() {
    return phone_register_code.getText().toString();
  }

  /**
   * 检查用户输入是否为空
   *
   * @return true为空
   */
  private boolean checkInputIsNull() {
    // Only an exact empty string counts as empty, so whitespace-only input passes and is sent as
    // typed.
    if (getPhoneNumber().equals("") || getCode().equals("")) {
      ToastUtil.showToast(mActivity, "手机号或者验证码不能为空");
      return true;
    }
    return false;
  }

  private boolean verifyPhoneNumber() {
    // The login branch of onClick does not call this, so there only emptiness is checked before
    // the request.
    return PhoneUtil.isMobileNO(getPhoneNumber());
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // 获取验证码
    if (id == R.id.btn_get_code) {
      // Tested before the number is validated, so during a countdown every get-code click gets the
      // wait message, whatever the number field holds.
      if (isAwait) {
        ToastUtil.showToast(mActivity, "请耐心稍后再试！");
        return;
      }
      if (!verifyPhoneNumber()) {
        ToastUtil.showToast(mActivity, "非法手机号");
      } else {
        // The index from showLoading is kept so that the callback hides this particular loading
        // indicator.
        int loadingIndex = UIManager.getInstance().showLoading();
        HttpServiceManager.getInstance()
                .sendSmsCode(
                        getPhoneNumber(),
                        "smslogin",
                        (code, response) -> {
                          // Hidden before branching on the code, so the indicator is cleared on
                          // success and on failure alike.
                          UIManager.getInstance().hideLoading(loadingIndex);
                          if (code == 0) {
                            isAwait = true;
                            // A new Timer for each accepted send; the task cancels it on its last
                            // tick, which ends the timer's background thread.
                            Timer timer = new Timer();
                            timer.schedule(
                                    new TimerTask() {
                                      // Read when the task is created, before any tick has
                                      // relabelled the button, so the original label can be put
                                      // back at the end.
                                      private final String oldText = btn_get_code.getText().toString();
                                      private int count = 60;

                                      @Override
                                      public void run() {
                                        // Decrement before the test: with no initial delay and a
                                        // 1000 ms period, the first tick shows "59s" at once, and
                                        // the 60th tick, about 59 seconds later, reaches 0,
                                        // restores the label and cancels the timer.
                                        this.count--;
                                        if (count <= 0) {
                                          updateBtnView(true);
                                          timer.cancel();
                                        } else {
                                          updateBtnView(false);
                                        }
                                      }

                                      private void updateBtnView(Boolean end) {
                                        // Ticks run on the Timer's own thread, so the text change
                                        // is posted to the view's UI thread; count is read when
                                        // the posted runnable runs, not when it is queued.
                                        btn_get_code.post(
                                                () -> {
                                                  if (!end) {
                                                    btn_get_code.setText(
                                                            FontExChangeUtil.exChange(count + "s" + "后重发"));
                                                  } else {
                                                    btn_get_code.setText(oldText);
                                                    // Cleared only after the label is restored, so a new
                                                    // request becomes possible only once the button
                                                    // shows its original text again.
                                                    isAwait = false;
                                                  }
                                                });
                                      }
                                    },
                                    0,
                                    1000);
                            ToastUtil.showToast(mActivity, "发送验证码成功");
                          } else {
                            // A failed send leaves isAwait false, so the user can ask for a code
                            // again straight away.
                            ToastUtil.showToast(mActivity, response.optString("message"));
                          }
                        });
      }
    }
    // 登录
    else if (id == R.id.btn_phone_register) {
      // checkInputIsNull shows its own toast when a field is empty, so this branch has nothing
      // else to do in that case.
      if (!checkInputIsNull()) {
        HttpServiceManager.getInstance()
                .smsLogin(
                        getPhoneNumber(),
                        getCode(),
                        (code, response) -> {
                          if (code == 0) {
                            // Only result code 0 moves the flow on; no loading indicator is shown
                            // for this request.
                            mNext.run();
                          } else {
                            ToastUtil.showToast(mActivity, response.optString("message"));
                          }
                        });
      }
    }
  }
}
