/*
 * Hosts the login screen: one layout holds ten panels (login, account picker, visitor, phone
 * login, phone and account registration, two recovery steps, contact and a policy web view), and
 * hideAll plus showSwitch keep just one of them visible. onCreate masks the password inputs and
 * wires the form helper objects and buttons. The visitor, account-registration, phone-login and
 * phone-registration forms call back through NextCallBack into the static loginForm's
 * initChildLogin. Agreement links inside three checkboxes open the policy web view, and click_flag
 * records which form and checkbox Confirm or Close returns to. Static fields carry state between
 * this activity and outside callers.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.activity.loginForm.AccountRegLoginForm;
import com.syvador.slsdk.ui.activity.loginForm.CustomerServiceForm;
import com.syvador.slsdk.ui.activity.loginForm.ForgetPasswordForm;
import com.syvador.slsdk.ui.activity.loginForm.LoginForm;
import com.syvador.slsdk.ui.activity.loginForm.PhoneLoginForm;
import com.syvador.slsdk.ui.activity.loginForm.PhoneRegLoginForm;
import com.syvador.slsdk.ui.activity.loginForm.QuickLoginForm;
import com.syvador.slsdk.utils.MGCall;
import com.syvador.slsdk.utils.MGDipTool;
import com.syvador.slsdk.utils.MGLog;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Guards the one-time quick registration in showSwitch(REGISTER_VIEW): false triggers
     * visitorsLoginForm.quickRegister, true only re-reads history; resetVisitorsAccount puts it
     * back to false.
     */
    public static Boolean isShowReg = false;
    /**
     * Default policy address, replaced by whatever getUserPolicyUrl returns; being static, the
     * last fetched value survives into later instances of this activity.
     */
    private static String agreement_url = "https://sdk.vendor.example/usersPolicy.html?fontSize=18px";
    /**
     * The most recently created instance, used by posted runnables to reach resources.
     */
    public static Activity _this;
    /**
     * Shared with the static showNewAccount, so it refers to the form built by the latest
     * initClickListener call.
     */
    private static LoginForm loginForm;
    /**
     * Read only while initClickListener runs, so setCloseButtonState must be called before the
     * activity is created to affect the close button.
     */
    private static Boolean isShowCloseButton = false;
    /**
     * True between onStart and onStop, letting outside code know whether the screen is showing.
     */
    public static boolean isActive = false;
    private EditText account_reg_user_password_input;
    WebView web_browser;
    private View rootView;
    /**
     * Per-instance flag starting false, so the check in onCreate lets initClickListener run for
     * each new activity instance.
     */
    private boolean isFirstShow = false;
    private View view_login;
    private View view_select_account;
    private View view_visitors;
    private View view_register;
    private View view_find;
    private View view_phone_reg;
    private View view_account_reg;
    private View view_find_next;
    private View view_contact;
    private View view_web_view;
    private QuickLoginForm visitorsLoginForm;
    private CheckBox check_box_visitors;
    private CheckBox check_box_account;
    private CheckBox check_box_register_pReg;
    private int click_flag = 0;//1,游客协议  2,手机登录  3,账号注册  4,手机注册
    private ListView account_list_view;

    private ImageView btn_history_bg;
    private EditText find_pwd_phone_number;
    private EditText find_pwd_code;
    private ImageView account_esy_btn;
    /**
     * Reveal state of the account-registration password: false means masked, and each tap on
     * account_esy_btn flips it.
     */
    private boolean mEsyState = false;
    /**
     * Kept so code inside listeners can finish this activity.
     */
    private Activity mLoginActivity = this;
    private View account_esy_btn2;
    private EditText phone_reg_pass;
    /**
     * Same reveal state as mEsyState, but for the phone-registration password and
     * account_esy_btn2.
     */
    private boolean mEsyState2 = false;
    private EditText phone_register_number;
    private EditText phone_register_code;


    /**
     * Only stores the flag; it takes effect on the next initClickListener.
     */
    public static void setCloseButtonState(final Boolean isShow) {
        isShowCloseButton = isShow;
    }

    /**
     * Delegates to the static loginForm, so at least one LoginActivity must have been created or
     * this throws NullPointerException.
     */
    public static void showNewAccount() {
        loginForm.btn_new_account_onClick();
    }

    /**
     * Lets the next switch to REGISTER_VIEW run quickRegister again.
     */
    public static void resetVisitorsAccount() {
        isShowReg = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg_login_view);
        rootView = findViewById(R.id.login_view_parent);
        // Masks the password inputs before the forms are built, using the activity's view tree.
        setInputActionMethod(this);
        if (isFirstShow == false) {
            isFirstShow = true;
            initClickListener(rootView);
        }
        // Published last, after all wiring, so _this points at a fully set-up instance.
        _this = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Forces five password EditTexts to show dots; each id must exist in mg_login_view or the call
     * throws NullPointerException.
     */
    private void setInputActionMethod(final Activity aThis) {
        EditText find_pwd_new = (EditText) aThis.findViewById(R.id.find_pwd_new);
        find_pwd_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
        account_reg_user_password_input = (EditText) aThis.findViewById(R.id.account_reg_user_password_input);
        account_reg_user_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phone_reg_pass = (EditText) aThis.findViewById(R.id.phone_reg_login_pass);
        phone_reg_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText login_user_password_input = (EditText) aThis.findViewById(R.id.login_user_password_input);
        login_user_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText find_pwd_new_again = (EditText) aThis.findViewById(R.id.find_pwd_new_again);
        find_pwd_new_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * View-based variant used by initClickListener; it masks four of the fields and also re-binds
     * account_reg_user_password_input.
     */
    private void setInputActionMethod(final View view) {
        EditText find_pwd_new = (EditText) view.findViewById(R.id.find_pwd_new);
        find_pwd_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
        account_reg_user_password_input = (EditText) view.findViewById(R.id.account_reg_user_password_input);
        account_reg_user_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText login_user_password_input = (EditText) view.findViewById(R.id.login_user_password_input);
        login_user_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText find_pwd_new_again = (EditText) view.findViewById(R.id.find_pwd_new_again);
        find_pwd_new_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Builds the form helpers on the given root, binds panels and buttons to this activity's
     * onClick, then shows the panel UIManager asks for and resets that request to LOGIN.
     */
    private void initClickListener(final View view) {
        setInputActionMethod(view);
        // loginForm is created first because the other forms' callbacks call
        // loginForm.initChildLogin; its run callback shows the account picker and makes the whole
        // root visible.
        loginForm = new LoginForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                showSwitch(ViewFlag.CHILD_LOGIN);
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void ret() {

            }
        }, isShowCloseButton);
        // Visitor quick-login form; on success it turns on automatic child login and opens the
        // account picker via loginForm.
        visitorsLoginForm = new QuickLoginForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                SharedPreferencesManager.setAutoChildLoginFlag(true);
                loginForm.initChildLogin();
            }

            @Override
            public void ret() {

            }
        });
        new AccountRegLoginForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                SharedPreferencesManager.setAutoChildLoginFlag(true);
                loginForm.initChildLogin();
            }

            @Override
            public void ret() {

            }
        });
        new PhoneLoginForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                SharedPreferencesManager.setAutoChildLoginFlag(true);
                loginForm.initChildLogin();
            }

            @Override
            public void ret() {

            }
        });
        new PhoneRegLoginForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                SharedPreferencesManager.setAutoChildLoginFlag(true);
                loginForm.initChildLogin();
            }

            @Override
            public void ret() {

            }
        });
        // Password recovery: run advances to the second recovery step, while ret(account,
        // password) returns to the login panel with those credentials prefilled.
        new ForgetPasswordForm(view, this, new NextCallBack() {
            @Override
            public void run() {
                showSwitch(ViewFlag.FIND_NEXT_VIEW);
            }

            @Override
            public void ret(final String account, final String password) {
                showSwitch(ViewFlag.LOGIN);
                loginForm.setLoginInput(account, password);
            }

            @Override
            public void ret() {

            }
        });
        new CustomerServiceForm(view, this);

        final View button = view.findViewById(R.id.btn_switch_login);
        final View btn_switch_phone_login = view.findViewById(R.id.btn_switch_phone_login);
        final View btn_switch_account_register = view.findViewById(R.id.btn_switch_account_register);
        final View btn_switch_phone_register = view.findViewById(R.id.btn_switch_phone_register);
        view_login = view.findViewById(R.id.view_login);
        view_phone_reg = view.findViewById(R.id.view_phone_reg);
        view_visitors = view.findViewById(R.id.view_visitors);
        check_box_visitors = (CheckBox) view.findViewById(R.id.check_box_visitors);
        // Both links in the visitor checkbox record flag 1; the second argument chooses which
        // policy address to fetch (1 gives "url", 2 gives "url2").
        setSpanStr(check_box_visitors, new MGCall() {
            @Override
            public void run() {
                agreement1_onClick(1);
            }
        }, new MGCall() {
            @Override
            public void run() {
                agreement1_onClick(2);
            }
        });
        final View btn_switch_contact = view.findViewById(R.id.btn_switch_contact);
        final View btn_switch_to_contact = view.findViewById(R.id.btn_switch_to_contact);
        phone_register_number = (EditText) view.findViewById(R.id.phone_register_number);
        phone_register_code = (EditText) view.findViewById(R.id.phone_register_code);
        account_list_view = (ListView) view.findViewById(R.id.account_list_view);
        account_esy_btn = (ImageView) view.findViewById(R.id.account_esy_btn);
        account_esy_btn2 = view.findViewById(R.id.account_esy_btn2);
        View btn_child_login_close = view.findViewById(R.id.btn_child_login_close);
        // Close button for the account picker appears only when requested; if a username is
        // already stored, the floating icon is also shown.
        if (isShowCloseButton) {
            btn_child_login_close.setVisibility(View.VISIBLE);
            if (!UserInfo.getInstance().getUsername().equals("")) {
                UIManager.getInstance().showFloatIcon();
            }
        } else {
            btn_child_login_close.setVisibility(View.GONE);
        }
        btn_child_login_close.setOnClickListener(this);
        btn_switch_to_contact.setOnClickListener(this);
        btn_switch_contact.setOnClickListener(this);
        account_esy_btn.setOnClickListener(this);
        account_esy_btn2.setOnClickListener(this);
        // In this mode the switch-login and account-register buttons are hidden, so those panels
        // cannot be reached from them.
        if (UIManager.isHiVisitors) {
            button.setVisibility(View.GONE);
            btn_switch_account_register.setVisibility(View.GONE);
        }

        final View btn_switch_visitors = view.findViewById(R.id.btn_switch_visitors);
        final View btn_switch_register2 = view.findViewById(R.id.btn_switch_register2);
        final View btn_switch_register3 = view.findViewById(R.id.btn_switch_register3);
        final View btn_switch_find = view.findViewById(R.id.btn_switch_find);
        final View btn_switch_account_reg = view.findViewById(R.id.btn_switch_account_reg);
        btn_history_bg = (ImageView) view.findViewById(R.id.btn_history_bg);
        view_web_view = view.findViewById(R.id.view_web_view);
        view_account_reg = view.findViewById(R.id.view_account_reg);
        final View btn_confirm = view.findViewById(R.id.btn_confirm);
        web_browser = (WebView) view.findViewById(R.id.web_browser);
        check_box_register_pReg = (CheckBox) view.findViewById(R.id.phone_reg_login_check);
        // Phone-registration checkbox links record flag 4 so Confirm and Close return to
        // view_phone_reg.
        setSpanStr(check_box_register_pReg, new MGCall() {
            @Override
            public void run() {
                agreement4_onClick(1);
            }
        }, new MGCall() {
            @Override
            public void run() {
                agreement4_onClick(2);
            }
        });
        find_pwd_phone_number = (EditText) view.findViewById(R.id.find_pwd_phone_number);
        find_pwd_code = (EditText) view.findViewById(R.id.find_pwd_code);
        check_box_account = (CheckBox) view.findViewById(R.id.check_box_account);
        // Account-registration checkbox links record flag 3 so Confirm and Close return to
        // view_account_reg.
        setSpanStr(check_box_account, new MGCall() {
            @Override
            public void run() {
                agreement3_onClick(1);
            }
        }, new MGCall() {
            @Override
            public void run() {
                agreement3_onClick(2);
            }
        });
        view_find = view.findViewById(R.id.view_find);
        final TextView btn_forget = (TextView) view.findViewById(R.id.btn_forget);
        view_find_next = view.findViewById(R.id.view_find_next);
        view_contact = view.findViewById(R.id.view_contact);
        final View btn_switch_next = view.findViewById(R.id.btn_switch_next);
        final TextView btn_switch_home = (TextView) view.findViewById(R.id.btn_switch_home);
        view_select_account = view.findViewById(R.id.view_select_account);

        btn_switch_home.setOnClickListener(this);
        btn_switch_next.setOnClickListener(this);
        btn_switch_account_reg.setOnClickListener(this);
        btn_switch_find.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Despite its name this field holds the phone-login panel, and it is the panel shown for
        // flag 2.
        view_register = view.findViewById(R.id.view_phone_login);

        btn_switch_register2.setOnClickListener(this);
        btn_switch_register3.setOnClickListener(this);
        btn_switch_visitors.setOnClickListener(this);
        button.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_switch_account_register.setOnClickListener(this);
        btn_switch_phone_register.setOnClickListener(this);
        btn_switch_phone_login.setOnClickListener(this);
        // When the caller asked for the account picker, the child list is loaded before the panel
        // is shown.
        if (UIManager.getInstance().getLoginFlag() == ViewFlag.CHILD_LOGIN) {
            loginForm.initChildLogin();
        }
        showSwitch(UIManager.getInstance().getLoginFlag());
        // Reset after use so a later open of this screen defaults to the login panel, e.g.
        // CHILD_LOGIN is honoured once and then becomes LOGIN.
        UIManager.getInstance().setLoginFlag(ViewFlag.LOGIN);

        // Closing the policy page declines it: all panels are hidden, the form chosen by
        // click_flag reappears and its checkbox is unticked; with any other flag value nothing is
        // shown.
        findViewById(R.id.webViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
                switch (click_flag) {
                    case 1:
                        check_box_visitors.setChecked(false);
                        view_visitors.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        check_box_visitors.setChecked(false);
                        view_register.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        check_box_account.setChecked(false);
                        view_account_reg.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        check_box_register_pReg.setChecked(false);
                        view_phone_reg.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Records that the phone-registration form opened the policy page, then loads policy 1 or 2.
     */
    private void agreement4_onClick(final int index) {
        click_flag = 4;
        showWebView(index);
    }

    /**
     * Turns the checkbox label into two tappable regions: characters 7 to 10 run call1 and 12 to
     * 15 run call2. The label must be a plain String of at least 16 characters, or the cast or
     * setSpan throws.
     */
    private void setSpanStr(final CheckBox check_bx, final MGCall call1, final MGCall call2) {
        String str = (String) check_bx.getText();
        SpannableString spannableString = new SpannableString(str);
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 7 would join the span and text at
        // 11 would not.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                call1.run();
            }
        }, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                call2.run();
            }
        }, 12, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Laid over the same ranges to give the link words a blue colour without an underline.
        spannableString.setSpan(noUnderlineSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 12, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        check_bx.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // not react.
        check_bx.setMovementMethod(LinkMovementMethod.getInstance());
        setCheckBoxSize(check_bx);
    }

    /**
     * Clears the phone and code inputs of the first recovery step so a later visit starts empty.
     */
    private void clearFindInput() {
        find_pwd_phone_number.setText("");
        find_pwd_code.setText("");
    }

    @Override
    public void onClick(View v) {
        // While the account history list is expanded, any click just collapses it and restores the
        // down arrow, and the click's own action is dropped.
        if (account_list_view.getVisibility() == View.VISIBLE) {
            account_list_view.setVisibility(View.GONE);
            btn_history_bg.setBackground(_this.getResources().getDrawable(R.drawable.mg_dot_down));
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_switch_visitors) {
            switch_visitors_onClick();
        } else if (id == R.id.btn_switch_login) {
            switch_login_onClick();
        } else if (id == R.id.btn_switch_phone_login) {
            switch_register_onClick();
        } else if (id == R.id.btn_switch_register2) {
            switch_register2_onClick();
        } else if (id == R.id.btn_switch_register3) {
            switch_register3_onClick();
        } else if (id == R.id.btn_confirm) {
            btn_confirm_onClick();
        } else if (id == R.id.btn_forget) {
            clearFindInput();
            showSwitch(ViewFlag.FIND_VIEW);
        } else if (id == R.id.btn_switch_find) {
            clearFindInput();
            showSwitch(ViewFlag.LOGIN);
        } else if (id == R.id.btn_switch_next) {
            clearFindInput();
            showSwitch(ViewFlag.LOGIN);
        } else if (id == R.id.btn_switch_home) {
            // Leaving the account picker signs out: automatic child login is disabled, stored
            // child accounts are cleared, the close button is hidden, the SDK is logged out and
            // the activity closes.
            SharedPreferencesManager.setAutoChildLoginFlag(false);
            SharedPreferencesManager.clearChildAccountData();
            UIManager.getInstance().hideChildLoginCloseButton();
            HttpServiceManager.getInstance().sdkLogout(true, true);
            mLoginActivity.finish();
        } else if (id == R.id.btn_switch_account_reg) {
            showSwitch(ViewFlag.LOGIN);
        } else if (id == R.id.btn_switch_account_register) {
            showSwitch(ViewFlag.ACCOUNT_REG_VIEW);
        } else if (id == R.id.btn_switch_phone_register) {
            showSwitch(ViewFlag.PHONE_REG_VIEW);
        } else if (id == R.id.btn_switch_contact) {
            showSwitch(ViewFlag.FIND_VIEW);
        } else if (id == R.id.btn_switch_to_contact) {
            showSwitch(ViewFlag.CONTACT_VIEW);
        } else if (id == R.id.btn_child_login_close) {
            mLoginActivity.finish();
        } else if (id == R.id.account_esy_btn) {
            account_esy_btn_onClick();
        } else if (id == R.id.account_esy_btn2) {
            account_esy_btn2_onClick();
        }
    }

    /**
     * Toggles the phone-registration password between visible and masked; the icon change and
     * caret move are posted so they run on the button's UI thread after the transformation change.
     */
    private void account_esy_btn2_onClick() {
        if (!mEsyState2) {
            mEsyState2 = true;
            phone_reg_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            account_esy_btn2.post(new Runnable() {
                @Override
                public void run() {

                    account_esy_btn2.setBackground(_this.getResources().getDrawable(R.drawable.mg_esy));
                    try {
                        // Puts the caret back at the end of the text, e.g. after "abc" it sits at
                        // 3, so typing continues after the last character.
                        phone_reg_pass.setSelection(phone_reg_pass.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            mEsyState2 = false;
            phone_reg_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());

            account_esy_btn2.post(new Runnable() {
                @Override
                public void run() {
                    account_esy_btn2.setBackground(_this.getResources().getDrawable(R.drawable.mg_esy_close));
                    try {
                        phone_reg_pass.setSelection(phone_reg_pass.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Returns from phone registration to the login panel by swapping just those two panels.
     */
    private void switch_register3_onClick() {
        MGLog.i("返回到登录界面");
        view_login.setVisibility(View.VISIBLE);
        view_phone_reg.setVisibility(View.GONE);
    }

    /**
     * Same toggle as account_esy_btn2_onClick, but for the account-registration password and its
     * mEsyState flag.
     */
    private void account_esy_btn_onClick() {
        if (!mEsyState) {
            mEsyState = true;
            account_reg_user_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


            account_esy_btn.post(new Runnable() {
                @Override
                public void run() {

                    account_esy_btn.setBackground(_this.getResources().getDrawable(R.drawable.mg_esy));
                    try {
                        account_reg_user_password_input.setSelection(account_reg_user_password_input.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            mEsyState = false;
            account_reg_user_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());

            account_esy_btn.post(new Runnable() {
                @Override
                public void run() {
                    account_esy_btn.setBackground(_this.getResources().getDrawable(R.drawable.mg_esy_close));
                    try {
                        account_reg_user_password_input.setSelection(account_reg_user_password_input.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * Hides all ten panels; showSwitch and the web-view close handler rely on this so only the
     * panel shown afterwards is visible.
     */
    private void hideAll() {
        view_login.setVisibility(View.GONE);
        view_select_account.setVisibility(View.GONE);
        view_visitors.setVisibility(View.GONE);
        view_register.setVisibility(View.GONE);
        view_web_view.setVisibility(View.GONE);
        view_find.setVisibility(View.GONE);
        view_find_next.setVisibility(View.GONE);
        view_account_reg.setVisibility(View.GONE);
        view_contact.setVisibility(View.GONE);
        view_phone_reg.setVisibility(View.GONE);

    }

    /**
     * Shows exactly one panel for the given flag; flags not listed leave everything hidden.
     */
    private void showSwitch(ViewFlag view) {
        hideAll();

        switch (view) {
            case LOGIN: {
                view_login.setVisibility(View.VISIBLE);
                break;
            }
            case REGISTER_VIEW: {
                // The first visit starts quickRegister and shows the visitor panel from its
                // callback; later visits show it at once and reload saved history.
                if (!isShowReg) {
                    isShowReg = true;
                    visitorsLoginForm.quickRegister(new NextCallBack() {
                        @Override
                        public void run() {
                            view_login.setVisibility(View.GONE);
                            view_visitors.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void ret() {

                        }
                    });
                } else {
                    view_login.setVisibility(View.GONE);
                    view_visitors.setVisibility(View.VISIBLE);
                    visitorsLoginForm.redHistoryInfo();
                }
                // Set again after either branch so the visitor panel is visible even before
                // quickRegister's callback runs.
                view_visitors.setVisibility(View.VISIBLE);
                break;
            }
            case ACCOUNT_REG_VIEW: {
                view_account_reg.setVisibility(View.VISIBLE);
                break;
            }
            case PHONE_REG_VIEW: {
                view_phone_reg.setVisibility(View.VISIBLE);
                break;
            }
            case FIND_VIEW: {
                view_find.setVisibility(View.VISIBLE);
                break;
            }
            case FIND_NEXT_VIEW: {
                view_find_next.setVisibility(View.VISIBLE);
                break;
            }
            case CONTACT_VIEW: {
                view_contact.setVisibility(View.VISIBLE);
                break;
            }
            case CHILD_LOGIN: {
                view_select_account.setVisibility(View.VISIBLE);
                break;
            }
            // Phone registration is also used for this flag, so it shows the same panel as
            // PHONE_REG_VIEW.
            case MOBILE_LOGIN: {
                view_phone_reg.setVisibility(View.VISIBLE);
                break;
            }
            case WEB_VIEW: {
                view_web_view.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    /**
     * Accepting the policy: the web view is hidden, then click_flag picks which checkbox to tick
     * and which form to reveal; e.g. flag 3 ticks check_box_account and shows view_account_reg.
     */
    private void btn_confirm_onClick() {
        view_web_view.setVisibility(View.GONE);
        switch (click_flag) {
            case 1:
                check_box_visitors.setChecked(true);
                view_visitors.setVisibility(View.VISIBLE);
                break;
            case 2:
                check_box_visitors.setChecked(true);
                view_register.setVisibility(View.VISIBLE);
                break;
            case 3:
                check_box_account.setChecked(true);
                view_account_reg.setVisibility(View.VISIBLE);
                break;
            case 4:
                check_box_register_pReg.setChecked(true);
                view_phone_reg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the web panel at once, then asks the server for the policy address; with code 0, index
     * 1 takes data.url and index 2 takes data.url2, otherwise the previous agreement_url is
     * loaded.
     */
    private void showWebView(final int index) {
        showSwitch(ViewFlag.WEB_VIEW);
        view_web_view.setVisibility(View.VISIBLE);
        HttpServiceManager.getInstance().getUserPolicyUrl((code, json) -> {
            try {
                if (code == 0 && index == 1) {
                    // If the response lacks "data", optString throws NullPointerException, which
                    // the catch absorbs, so no page is loaded.
                    final JSONObject data = json.optJSONObject("data");
                    agreement_url = data.optString("url");
                }
                if (code == 0 && index == 2) {
                    final JSONObject data = json.optJSONObject("data");
                    agreement_url = data.optString("url2");
                }
                web_browser.setBackgroundColor(Color.TRANSPARENT);
                web_browser.setHorizontalScrollBarEnabled(false);
                web_browser.loadUrl(agreement_url);
                // The browser is made visible once loading progress passes 90 percent; posting
                // keeps the visibility change on the WebView's thread.
                web_browser.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if (newProgress > 90) {
                            web_browser.post(new Runnable() {
                                @Override
                                public void run() {
                                    web_browser.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Records that the visitor checkbox opened the policy page, then loads policy 1 or 2.
     */
    private void agreement1_onClick(final int index) {
        click_flag = 1;
        showWebView(index);
    }

    /**
     * Records flag 2, which Confirm and Close map to check_box_visitors and the phone-login panel.
     */
    private void agreement2_onClick(final int index) {
        click_flag = 2;
        showWebView(index);
    }

    /**
     * Records that the account-registration checkbox opened the policy page.
     */
    private void agreement3_onClick(final int index) {
        click_flag = 3;
        showWebView(index);
    }

    /**
     * Returns from phone login to the login panel.
     */
    private void switch_register2_onClick() {
        MGLog.i("switch register onClick");
        view_login.setVisibility(View.VISIBLE);
        view_register.setVisibility(View.GONE);
    }

    /**
     * Opens phone login from the login panel and clears its number and code fields.
     */
    private void switch_register_onClick() {
        MGLog.i("switch register onClick");
        view_login.setVisibility(View.GONE);
        view_register.setVisibility(View.VISIBLE);
        phone_register_number.setText("");
        phone_register_code.setText("");
    }

    /**
     * Routes through REGISTER_VIEW, so the first use also triggers the visitor quick registration.
     */
    private void switch_login_onClick() {
        showSwitch(ViewFlag.REGISTER_VIEW);
        MGLog.i("switch login onClick");
    }

    /**
     * Returns from the visitor panel to the login panel.
     */
    private void switch_visitors_onClick() {
        MGLog.i("switch visitors onClick");
        view_login.setVisibility(View.VISIBLE);
        view_visitors.setVisibility(View.GONE);
    }

    /**
     * Sizes the checkbox icon to a 14dp square converted by MGDipTool; bounds must be set because
     * setCompoundDrawables draws with the drawable's current bounds.
     */
    private void setCheckBoxSize(CheckBox check_bx) {
        try {
            int w_h = MGDipTool.dip2px(this, 14f);
            Drawable drawable = getResources().getDrawable(R.drawable.mg_check_box);
            drawable.setBounds(0, 0, w_h, w_h);
            check_bx.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps UnderlineSpan's type but overrides its drawing, so the covered text gets a fixed blue
     * colour and no underline.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.parseColor("#0088ff"));//字体颜色
            tp.setUnderlineText(false);//去掉下划线
        }
    }
}
