/*
 * Handles a visitor-account screen. quickRegister asks the server for a generated account, writes
 * it into the visitor username and password fields and keeps a copy in static fields that
 * redHistoryInfo can write back later. The visitor login button requires the agreement checkbox
 * and non-empty fields, then calls accountReg and, on success, login(), which calls accountLogin.
 * After a successful login it saves an image of the visitor view through CaptureUtil, copies the
 * credentials into the regular login fields and runs the NextCallBack.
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
import com.syvador.slsdk.utils.CaptureUtil;
import com.syvador.slsdk.utils.FuncUtils;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

public class QuickLoginForm implements View.OnClickListener {
  private final EditText visitors_user_password_input;
  private final EditText visitors_user_name_input;
  private final EditText login_user_password_input;
  private final EditText login_user_name_input;
  private final View view_visitors;
  private final CheckBox check_box_visitors;
  private final Activity mActivity;
  private final NextCallBack mNext;
  /**
   * Static, so every instance in the process shares these values; both start as empty strings, and
   * redHistoryInfo called before any successful quickRegister empties the fields.
   */
  private static String usernameTmp = "";
  private static String passwordTmp = "";

  public QuickLoginForm(View viewRoot, Activity activity, NextCallBack next) {
    this.visitors_user_name_input = viewRoot.findViewById(R.id.visitors_user_name_input);
    this.visitors_user_password_input = viewRoot.findViewById(R.id.visitors_user_password_input);
    this.login_user_password_input = viewRoot.findViewById(R.id.login_user_password_input);
    this.login_user_name_input = viewRoot.findViewById(R.id.login_user_name_input);
    this.view_visitors = viewRoot.findViewById(R.id.view_visitors);
    this.check_box_visitors = viewRoot.findViewById(R.id.check_box_visitors);
    Button btn_login_visitors = viewRoot.findViewById(R.id.btn_login_visitors);
    // Only the visitor button gets this listener; the other views are only read or written.
    btn_login_visitors.setOnClickListener(this);
    this.mActivity = activity;
    this.mNext = next;
  }

  public void quickRegister(NextCallBack after) {
    HttpServiceManager.getInstance()
            .quickReg(
                    (code, response) -> {
                      // Runs before the result code is checked, so the caller's follow-up happens
                      // on success and on failure.
                      after.run();
                      if (code == 0) {
                        MGLog.i("游客登录：" + response.optString("message"));
                        // data 格式为 "账号|密码"
                        String[] accounts = response.optString("data").split("\\|");
                        String account = accounts[0];
                        String password = accounts[1];
                        setUserName(account);
                        setPassword(password);
                        // Stored only on success, so a failed request keeps the previous account
                        // for redHistoryInfo.
                        usernameTmp = account;
                        passwordTmp = password;
                      } else {
                        ToastUtil.showToast(mActivity, response.optString("message"));
                      }
                    });
  }

  /** 恢复上次快速注册的账号密码 */
  public void redHistoryInfo() {
    setUserName(usernameTmp);
    setPassword(passwordTmp);
  }

  /* 获取用户账号 */
  private String getUserName() {
    return visitors_user_name_input.getText().toString();
  }

  /* 设置用户账号 */
  private void setUserName(String username) {
    visitors_user_name_input.setText(username);
  }

  /* 获取用户密码 */
  private String getPassword() {
    return visitors_user_password_input.getText().toString();
  }

  /* 设置用户密码 */
  private void setPassword(String password) {
    visitors_user_password_input.setText(password);
  }

  /**
   * 检查用户输入是否为空
   *
   * @return true为空
   */
  private boolean checkInputIsNull() {
    // Only exact empty strings fail; values made of spaces are sent as typed.
    if (getUserName().equals("") || getPassword().equals("")) {
      ToastUtil.showToast(mActivity, "用户名或者密码不能为空");
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_login_visitors) {
      // The agreement checkbox is checked first; when it is unchecked, the toast goes through
      // FuncUtils.throttle with a 1000 ms argument and no request is sent.
      if (!check_box_visitors.isChecked()) {
        FuncUtils.getInstance()
                .throttle(1000L, () -> ToastUtil.showToast(mActivity, "您还没有阅读并同意隐私协议。"));
      } else {
        if (!checkInputIsNull()) {
          int loadingIndex = UIManager.getInstance().showLoading();
          HttpServiceManager.getInstance()
                  .accountReg(
                          getUserName(),
                          getPassword(),
                          (code, response) -> {
                            // Hidden before the branch, so the indicator clears on both outcomes
                            // of accountReg.
                            UIManager.getInstance().hideLoading(loadingIndex);
                            if (code == 0) {
                              // login() reads the fields again when it is called, so it uses
                              // whatever they hold after registration succeeds.
                              login();
                            } else {
                              ToastUtil.showToast(mActivity, response.optString("message"));
                            }
                          });
        }
      }
    }
  }

  /** 登录帐号 */
  private void login() {
    int loadingIndex = UIManager.getInstance().showLoading();
    HttpServiceManager.getInstance()
            .accountLogin(
                    getUserName(),
                    getPassword(),
                    (code, response) -> {
                      UIManager.getInstance().hideLoading(loadingIndex);
                      if (code == 0) {
                        try {
                          // An exception while saving the image is caught and reported by toast
                          // and log, and login still continues.
                          CaptureUtil.saveCurrentPageToImage(view_visitors);
                        } catch (Exception e) {
                          ToastUtil.showToast(mActivity, "截图失败");
                          MGLog.i("截图失败");
                          e.printStackTrace();
                        }
                        // Copies the visitor credentials into the regular login fields before the
                        // flow moves on.
                        login_user_name_input.setText(getUserName());
                        login_user_password_input.setText(getPassword());
                        mNext.run();
                      } else {
                        ToastUtil.showToast(mActivity, response.optString("message"));
                      }
                    });
  }
}
