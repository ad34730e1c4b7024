/*
 * Drives an account login screen and the sub-account picker that follows it. The constructor binds
 * the views, makes this object the click listener for them, and fills the inputs from the newest
 * stored history entry. onClick routes each tap to one of four actions: toggling the history list,
 * logging in, creating a sub-account or closing the tip. A successful login calls update through
 * initChildLogin. update fetches the sub-account list, moves the stored sub-account to the top,
 * and then either logs a lone sub-account in automatically or shows the list with handlers that
 * switch or rename entries through UserInputActivity dialogs. The static childLogin runs the token
 * login shared by those paths.
 */
package com.syvador.slsdk.ui.activity.loginForm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.entity.HistoryUser;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.activity.UserInputActivity;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.ui.components.listViewItem.HistoryAccountItemAdapter;
import com.syvador.slsdk.ui.components.listViewItem.ItemAdapter;
import com.syvador.slsdk.ui.popupWindow.topTip;
import com.syvador.slsdk.utils.MGEditTextUtil;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginForm implements View.OnClickListener {

    final EditText login_user_password_input, login_user_name_input;
    private final TextView select_user_name;
    private final ListView select_access_list;
    private final ListView account_list_view;
    /**
     * When true, the sub-account adapter gets changeButtonBG. Tapping an entry then asks for
     * confirmation and logs out, instead of calling childLogin directly.
     */
    private final Boolean childLoginBtnBG;
    Activity mActivity = null;
    private final View btn_history;
    private final ImageView btn_history_bg;
    private final TextView select_access_list_mark;
    private final View child_login_tips_view;
    /**
     * Stays zero until update shows the list, which is the only place it is set.
     * btn_new_account_onClick reads it to choose between the one-time tip, the limit toast and the
     * creation dialog.
     */
    private int childAccountCount;
    private final NextCallBack mNext;
    /**
     * Static, so it is shared by every LoginForm in the process. The one-sub-account tip therefore
     * appears at most once per process, not once per form.
     */
    private static boolean firstLogin = true;

    public LoginForm(View loginView, Activity mActivity, NextCallBack mNext, Boolean childLoginBtnBG) {
        this.childLoginBtnBG = childLoginBtnBG;
        login_user_password_input = loginView.findViewById(R.id.login_user_password_input);
        login_user_name_input = loginView.findViewById(R.id.login_user_name_input);


        select_access_list = loginView.findViewById(R.id.select_access_list);
        select_user_name = loginView.findViewById(R.id.select_user_name);
        Button loginBtn = loginView.findViewById(R.id.btn_login);
        View newAccountBtn = loginView.findViewById(R.id.btn_new_account);
        child_login_tips_view = loginView.findViewById(R.id.child_login_tips_view);
        loginView.findViewById(R.id.btn_child_login_dialog_tip_close).setOnClickListener(this);
        btn_history = loginView.findViewById(R.id.btn_history);
        btn_history_bg = loginView.findViewById(R.id.btn_history_bg);

        View parentView = loginView.findViewById(R.id.login_view_parent);

        parentView.setOnClickListener(this);
        // The lambda reads the field this.mActivity, not the constructor parameter. It relies on
        // the assignment further down having run before any focus change reaches the parent view.
        parentView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                //隐藏输入框键盘
                InputMethodManager imm = (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Routing taps on the name field through onClick means tapping the field while the history
        // list is open only closes the list.
        login_user_name_input.setOnClickListener(this);
        select_access_list_mark = loginView.findViewById(R.id.select_access_list_mark);
        //历史记录部分
        show_or_hide_history_button(loginView);
        // 展开的列表
        account_list_view = loginView.findViewById(R.id.account_list_view);

        btn_history.setOnClickListener(this);
        newAccountBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        this.mActivity = mActivity;
        this.mNext = mNext;

        // The inputs are filled only after the listeners and fields are set up. With empty history
        // they stay blank.
        initLoginInput();

        MGEditTextUtil.setHintTextSize(login_user_name_input, "请输入手机号/账号");
        MGEditTextUtil.setHintTextSize(login_user_password_input, "请输入密码");
    }

    /**
     * 切换小号
     */
    public static void childLogin(JSONObject data) {
        // optString returns an empty string for a missing key, so a record without userid or
        // nickname still reaches smallTokenLogin.
        String userId = data.optString("userid");
        String nickname = data.optString("nickname");
        HttpServiceManager.getInstance().smallTokenLogin(userId, nickname, (code, response) -> {
            if (code == 0) {
                // The tip is posted to the main looper so it is shown on the UI thread, whichever
                // thread runs this callback.
                new Handler(Looper.getMainLooper()).post(() -> topTip.show(UserInfo.getInstance().getUsername()));
                // The floating icon is shown only on API 21 and above. Older devices skip it but
                // still store the sub-account data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UIManager.getInstance().showFloatIcon();
                }
                // The whole record becomes the stored current sub-account. update later compares
                // its username and nickname against the fetched list to move that entry to index
                // 0.
                SharedPreferencesManager.setChildAccountData(data);
                // The real-name prompt appears only when the flag is set. Its negative button has
                // an empty handler, while the positive one opens the personal view on REAL_VIEW.
                if (SdkInfo.getInstance().loginRealNameFlag) {
                    MGDialog.Builder builder = new MGDialog.Builder(SdkInfo.mActivity);
                    builder.setMessage("根据国家相关规定，需要您使用身份证进行实名认证，给您带来不便，请谅解，祝您游戏愉快。");
                    builder.setNegativeButtonOnclick("下次再说", view -> {
                    });
                    builder.setPositiveButtonOnclick("立即实名", view -> {
                        UIManager.getInstance().setPersonalFlag(ViewFlag.REAL_VIEW);
                        UIManager.getInstance().showPersonalView();
                    });
                    builder.create().show(); // 创建并显示dialog
                }
            } else {
                // On any non-zero code the server's message is toasted, and nothing is stored.
                ToastUtil.showToast(SdkInfo.mActivity, response.optString("message"));
            }
        });
    }

    private void show_or_hide_history_button(View loginView) {
        // This only ever hides the button. showHistoryList hides it again if the history empties,
        // and nothing here makes it visible.
        if (getHistoryUserList().size() == 0) {
            btn_history.setVisibility(View.GONE);
        }
    }

    /**
     * 初始登录信息
     */
    private void initLoginInput() {
        List<HistoryUser> historyUserList = getHistoryUserList();
        int size = historyUserList.size();
        if (size > 0) {
            // The last list entry is treated as the most recent login. For example, with three
            // stored users the one at index 2 fills the inputs.
            setLoginInput(historyUserList.get(size - 1).getUserName(), historyUserList.get(size - 1).getPassword());
        }
    }

    /**
     * 设置最近的登录信息
     */
    public void setLoginInput(String username, String password) {
        // If username is null, length() throws after setText has already run. The exception is
        // only logged, so the fields may be partly filled.
        try {
            login_user_name_input.setText(username);
            login_user_password_input.setText(password);
            // This moves the cursor to the end of the name, so typing appends to it.
            login_user_name_input.setSelection(username.length());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private String getUserName() {
        return login_user_name_input.getText().toString();
    }

    private String getPassword() {
        return login_user_password_input.getText().toString();
    }

    /**
     * 获取历史登录的账号的list
     */
    private List<HistoryUser> getHistoryUserList() {
        // The list is read from storage on every call. Deletions made through the history list
        // therefore show up on the next call without any caching.
        List<HistoryUser> historyUserList = SharedPreferencesManager.getInstance().getAllUserInfo();
        MGLog.i("HistoryUserList " + historyUserList);
        return historyUserList;
    }

    /**
     * 检查账号和密码是否为空,账号密码为空提示
     */
    private boolean checkInputIsNull() {
        // Either field being empty blocks login. A return of true means "stop", which is why the
        // caller negates it.
        if (getUserName().equals("") || getPassword().equals("")) {
            ToastUtil.showToast(mActivity, "用户名或者密码不能为空");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // While the history list is open, any click, btn_history included, only closes it and is
        // otherwise swallowed. The code below therefore always runs with the list hidden.
        if (account_list_view.getVisibility() == View.VISIBLE) {
            account_list_view.setVisibility(View.GONE);
            btn_history_bg.setBackground(mActivity.getResources().getDrawable(R.drawable.mg_dot_down));
            return;
        }

        int id = view.getId();
        // Because of the early return above, a tap on btn_history reaching this point always finds
        // the list hidden, so btn_history_onClick opens it.
        if (id == R.id.btn_history) {
            btn_history_onClick();
            return;
        }

        // 展示account_list_view后只能点击btn_history
        if (account_list_view.getVisibility() == View.VISIBLE) {
            btn_history_onClick();
        }


        if (id == R.id.btn_login) {
            if (!checkInputIsNull()) {
                // showLoading returns a handle. The same handle must be passed to hideLoading in
                // the callback to close this particular indicator.
                int loading = UIManager.getInstance().showLoading();
                HttpServiceManager.getInstance().accountLogin(getUserName(), getPassword(), (code, response) -> {
                    // The loading indicator and the child-login close button are hidden whether or
                    // not the login succeeded.
                    UIManager.getInstance().hideLoading(loading);
                    UIManager.getInstance().hideChildLoginCloseButton();
                    if (code == 0) {
                        // Setting the auto flag lets update log straight into the sub-account when
                        // the fetched list holds exactly one entry.
                        SharedPreferencesManager.setAutoChildLoginFlag(true);
                        initChildLogin();
                    } else {
                        ToastUtil.showToast(mActivity, response.optString("message"));
                    }
                });
            }
        } else if (id == R.id.btn_new_account) {
            btn_new_account_onClick();
        } else if (id == R.id.btn_child_login_dialog_tip_close) {
            child_login_tips_view.setVisibility(View.GONE);
        }
    }

    private void btn_history_onClick() {
        if (account_list_view.getVisibility() == View.GONE) {
            showHistoryList();
        } else {
            // The arrow drawable is swapped through a post on the view's queue. The list itself is
            // hidden right away.
            btn_history_bg.post(() -> btn_history_bg.setBackground(mActivity.getResources().getDrawable(R.drawable.mg_dot_down)));
            account_list_view.setVisibility(View.GONE);
        }
    }


    /**
     * 显示历史登录信息列表
     */
    final void showHistoryList() {
        // The up arrow is posted before the history is checked. It is set even when the history
        // turns out empty and the button is hidden below.
        btn_history_bg.post(() -> btn_history_bg.setBackground(mActivity.getResources().getDrawable(R.drawable.mg_dot_up)));
        try {
            List<HistoryUser> historyUserList = getHistoryUserList();
            if (historyUserList.size() > 0) {
                // A fresh adapter is built on each call, so re-entering after a deletion shows the
                // current stored list.
                HistoryAccountItemAdapter adapter = new HistoryAccountItemAdapter(mActivity, historyUserList);
                adapter.setOnInnerItemOnClickListener((v, user, isDelete) -> {
                    // The adapter reports either a row tap (isDelete false), which fills the
                    // inputs and closes the list, or a delete tap, which opens a type 2
                    // confirmation dialog.
                    if (!isDelete) {
                        MGLog.i("点击了list item：" + user);
                        login_user_name_input.post(() -> login_user_name_input.setText(user.getUserName()));
                        login_user_password_input.post(() -> login_user_password_input.setText(user.getPassword()));
                        account_list_view.setVisibility(View.GONE);
                        btn_history_bg.setBackground(mActivity.getResources().getDrawable(R.drawable.mg_dot_down));
                    } else {
                        String userName = user.getUserName();
                        Intent intent = new Intent(mActivity, UserInputActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("isClose", true);
                        intent.putExtra("title", "提示");
                        intent.putExtra("tips", "确定是否删除");
                        // initView hands the callback to UserInputActivity before the intent is
                        // started. run fires when the user confirms, and ret is left empty.
                        UserInputActivity.initView(mActivity, new NextCallBack() {
                            @Override
                            public void run() {
                                // After deleting, the inputs are cleared only if they show the
                                // removed user. showHistoryList then rebuilds the list, or hides
                                // the button once the last entry is gone.
                                SharedPreferencesManager.getInstance().deleteUser(userName);
                                if (login_user_name_input.getText().toString().equals(userName)) {
                                    login_user_name_input.setText("");
                                    login_user_password_input.setText("");
                                }
                                showHistoryList();
                            }

                            @Override
                            public void ret() {
                            }
                        });
                        mActivity.startActivity(intent);
                    }
                });
                account_list_view.setAdapter(adapter);
                // The list starts fully transparent and fades in over 300 ms.
                account_list_view.setAlpha(0.0f);
                account_list_view.setVisibility(View.VISIBLE);
                account_list_view.animate().alpha(1).setDuration(300).start();
            } else {
                btn_history.setVisibility(View.GONE);
                account_list_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while building the list, adapter setup included, ends in the same
            // toast plus a stack trace.
            ToastUtil.showToast(mActivity, "无法获取到历史登录账号数据");
            e.printStackTrace();
        }
    }

    /**
     * 创建小号
     */
    public void btn_new_account_onClick() {
        // On the first tap with exactly one sub-account, the tip fades in and the method returns
        // without opening the creation dialog. Later taps skip this branch because firstLogin is
        // then false.
        if (childAccountCount == 1 && firstLogin) {
            firstLogin = false;

            child_login_tips_view.setAlpha(0.0f);
            child_login_tips_view.setVisibility(View.VISIBLE);
            child_login_tips_view.animate().alpha(1).start();
            return;
        }
        // Creation is blocked only when the count equals 10. Any other count, zero included, opens
        // the type 3 dialog.
        if (childAccountCount == 10) {
            ToastUtil.showToast(mActivity, "创建小号已达上限");
        } else {
            Intent intent = new Intent(mActivity, UserInputActivity.class);
            intent.putExtra("type", 3);
            // The current count is passed as an int extra under the key "nickName".
            intent.putExtra("nickName", childAccountCount);
            UserInputActivity.initView(mActivity, new NextCallBack() {
                @Override
                public void run() {
                    // The typed value is read from UserInputActivity's static state. An empty
                    // value keeps the dialog open with a toast.
                    String nickName = UserInputActivity.getInputVal();
                    if (nickName.equals("")) {
                        ToastUtil.showToast(mActivity, "子账号备注不能为空");
                        return;
                    }
                    int loading = UIManager.getInstance().showLoading();
                    HttpServiceManager
                            .getInstance()
                            .createSmallReg(nickName, (code, resp) -> {
                                UIManager.getInstance().hideLoading(loading);
                                // The dialog activity is finished before the result is checked. On
                                // success, update refreshes the list and childAccountCount and
                                // then runs the success toast.
                                UserInputActivity.self.finish();
                                if (code == 0) {
                                    update(new NextCallBack() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(mActivity, "创建成功");
                                        }

                                        @Override
                                        public void ret() {

                                        }
                                    });
                                } else {
                                    ToastUtil.showToast(mActivity, resp.optString("message"));
                                }
                            });

                }

                @Override
                public void ret() {
                    // Cancelling only closes the dialog activity, and no request is made.
                    UserInputActivity.self.finish();
                }
            });
            mActivity.startActivity(intent);

        }

    }

    /**
     * 小号登录UI展示
     */
    public void initChildLogin() {
        //获取小号列表信息
        update(mNext);
    }

    /**
     * Fetches the sub-account list and shows it, or auto-logs in. next runs only when the list is
     * displayed, not after an auto-login or a failed fetch.
     */
    final void update(NextCallBack next) {
        // The mark replaces the list while the request is in flight, and the callback swaps them
        // back whatever the result.
        select_access_list_mark.setVisibility(View.VISIBLE);
        select_access_list.setVisibility(View.GONE);
        HttpServiceManager.getInstance().getSmallList((code, response) -> {
            select_access_list_mark.setVisibility(View.GONE);
            select_access_list.setVisibility(View.VISIBLE);
            if (code == 0) {
                // The sub-accounts are read from the array at data.number and copied into a list
                // so entries can be swapped.
                JSONArray numberArrayJson = response.optJSONObject("data").optJSONArray("number");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0;
                     i < numberArrayJson.length();
                     i++
                ) {
                    list.add(((JSONObject) numberArrayJson.get(i)));
                }

                //获取存储的小号信息，将相同nickname和username的位置置顶
                JSONObject data = SharedPreferencesManager.getChildAccountData();
                String userName = data.optString("username");
                String nickName = data.optString("nickname");

                // A matching entry is swapped with index 0 rather than shifted. For example, a
                // match at index 3 goes to 0, and the old first entry goes to index 3. All other
                // entries keep their places.
                for (int i = 0;
                     i < list.size();
                     i++
                ) {
                    JSONObject node = list.get(i);

                    String username = node.optString("username");
                    String nickname = node.optString("nickname");

                    if (nickname.equals(nickName) && username.equals(userName)) {
                        if (i != 0) {
                            JSONObject zeroNode = list.get(0);
                            list.set(0, node);
                            list.set(i, zeroNode);
                        }
                    }
                }


                // The count is stored before the branch, so it is recorded on both the auto-login
                // and the list path.
                SharedPreferencesManager.setChildAccountCount(list.size());
                // 如果只有一个用户，自动登录
                if (list.size() == 1 && SharedPreferencesManager.getAutoChildLoginFlag()) {
                    childLogin(list.get(0));
                    mActivity.finish();
                } else {
                    // The header shows the main account name taken from UserInfo, not a
                    // sub-account nickname.
                    select_user_name.setText(UserInfo.getInstance().getUsername());
                    childAccountCount = list.size();
                    UIManager.getInstance().showNewAccount();
                    ItemAdapter adapter = new ItemAdapter(mActivity, list);
                    if (childLoginBtnBG) {
                        adapter.changeButtonBG();
                    }
                    select_access_list.setAdapter(adapter);
                    // Row taps (isDelete false) switch sub-accounts. The other tap opens a type 1
                    // dialog that edits the remark for that sub-account.
                    adapter.setOnInnerItemOnClickListener((v, data1, isDelete) -> {
                        if (!isDelete) {
                            try {
                                JSONObject accountJsonObject = data1;
                                //切换小号操作
                                JSONObject jsonObjectInfo = SharedPreferencesManager.getChildAccountData();
                                // isSame is true when the tapped entry has the same username and
                                // nickname as the stored current sub-account.
                                boolean isSame = jsonObjectInfo.optString("username").equals(accountJsonObject.optString("username")) &&
                                        jsonObjectInfo.optString("nickname").equals(accountJsonObject.optString("nickname"));
                                MGLog.i("切换小号前:" + jsonObjectInfo.optString("nickname"));
                                MGLog.i("切换小号后:" + accountJsonObject.optString("nickname"));

                                // In this mode, switching needs confirmation. Confirming stores
                                // the chosen sub-account, sets the auto flag and calls
                                // sdkLogout(false, true) before closing the activity.
                                if (childLoginBtnBG) {
                                    Intent intent = new Intent(mActivity, UserInputActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("isClose", true);
                                    intent.putExtra("title", "退出游戏");
                                    intent.putExtra("tips", "您将要离开游戏，请确认~");
                                    UserInputActivity.initView(mActivity, new NextCallBack() {
                                        @Override
                                        public void run() {
                                            try {
                                                SharedPreferencesManager.setChildAccountData(accountJsonObject);
                                                SharedPreferencesManager.setAutoChildLoginFlag(true);
                                                HttpServiceManager.getInstance().sdkLogout(false, true);
                                                mActivity.finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                ToastUtil.showToast(mActivity, "出错了，请稍后再试!");
                                            }
                                        }

                                        @Override
                                        public void ret() {
                                        }
                                    });
                                    mActivity.startActivity(intent);
                                    // Tapping the current sub-account also finishes this activity
                                    // right after the dialog starts, rather than waiting for the
                                    // confirmation.
                                    if (isSame) {
                                        mActivity.finish();
                                    }

                                } else {
                                    // Without confirmation, the stored record is cleared and
                                    // auto-login is turned off. childLogin then stores the chosen
                                    // record again once its token login succeeds.
                                    SharedPreferencesManager.clearChildAccountData();
                                    SharedPreferencesManager.setAutoChildLoginFlag(false);
                                    childLogin(data1);
                                    mActivity.finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(mActivity, UserInputActivity.class);
                            intent.putExtra("type", 1);
                            // The dialog is filled with the entry's nickname and remark. The value
                            // typed there is sent through smallRemark with the entry's userid.
                            intent.putExtra("nickName", data1.optString("nickname"));
                            intent.putExtra("remark", data1.optString("remark"));
                            UserInputActivity.initView(mActivity, new NextCallBack() {
                                @Override
                                public void run() {
                                    String nickName = UserInputActivity.getInputVal();
                                    if (nickName.equals("")) {
                                        ToastUtil.showToast(mActivity, "子账号备注不能为空");
                                        return;
                                    }
                                    int loading = UIManager.getInstance().showLoading();
                                    HttpServiceManager
                                            .getInstance()
                                            .smallRemark(
                                                    data1.optString("userid"),
                                                    nickName,
                                                    (code, response) -> {
                                                        // The dialog is finished and the loading indicator
                                                        // is hidden before the result is checked. On
                                                        // success, update reloads the list and then toasts.
                                                        UserInputActivity.self.finish();
                                                        UIManager.getInstance().hideLoading(loading);
                                                        if (code == 0) {
                                                            update(new NextCallBack() {
                                                                @Override
                                                                public void run() {
                                                                    ToastUtil.showToast(mActivity, "修改成功");
                                                                }

                                                                @Override
                                                                public void ret() {

                                                                }
                                                            });
                                                        } else {
                                                            ToastUtil.showToast(mActivity, response.optString("message"));
                                                        }
                                                    });


                                }

                                @Override
                                public void ret() {
                                    UserInputActivity.self.finish();
                                }
                            });
                            mActivity.startActivity(intent);
                        }

                    });
                    // For initChildLogin this is mNext, so the caller's continuation runs only
                    // once the list is on screen.
                    next.run();
                }
            } else {
                try {
                    // On a failed fetch, the list has already been made visible again but keeps
                    // its previous adapter, if it had one.
                    ToastUtil.showToast(mActivity, "获取小号列表失败，请稍后登录");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
