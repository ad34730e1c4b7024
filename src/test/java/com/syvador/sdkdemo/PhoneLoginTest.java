/*
 * Robolectric tests for the login screen's phone flows: code login, phone registration, password
 * reset, the customer-service panel and the agreement pages. Each test starts on LoginActivity,
 * switches panels with its buttons, and checks the validation toasts in the order the screen
 * raises them. Verification codes are read back from the server by sendCode. A successful login is
 * judged by assertEnteredGame, which expects the screen to close and exactly one child-list and
 * one small-token request. The Gallery shadow records the paths given to MediaStore's insertImage,
 * so the image test can check what reached the gallery.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.components.MyImageView;
import com.syvador.slsdk.utils.CaptureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 7 to 11: phone login, phone registration, forgotten password, customer service, agreement pages. */
public class PhoneLoginTest extends AppTestBase {

    /**
     * The one phone number every test uses; sendCode reads back the code the server generated for
     * this number only.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void phoneLoginSendsCodeAndEntersChildAccount() {
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_phone_login);
        assertTrue(shown(login, R.id.view_phone_login));

        tap(login, R.id.btn_phone_register);
        // With nothing typed, the empty check comes first.
        assertEquals("手机号或者验证码不能为空", toast());
        type(login, R.id.phone_register_number, "12345");
        tap(login, R.id.btn_get_code);
        assertEquals("非法手机号", toast());
        // A five-digit number is refused on the device, and no code request reaches the server.
        assertTrue(server.requests("/user/sendCode").isEmpty());

        type(login, R.id.phone_register_number, PHONE);
        String code = sendCode(login, R.id.btn_get_code);
        TextView button = login.findViewById(R.id.btn_get_code);
        // The button counts down with text such as 59s后重发; the pattern 5\d accepts 50 to 59, so
        // the countdown has started and is within its first ten seconds.
        waitFor(() -> button.getText().toString().matches("5\\ds后重发"));
        tap(login, R.id.btn_get_code);
        assertEquals("请耐心稍后再试！", toast());
        // A tap during the countdown is refused with a toast, and still only one code was sent.
        assertEquals(1, server.requests("/user/sendCode").size());

        type(login, R.id.phone_register_code, code);
        tap(login, R.id.btn_phone_register);
        assertEnteredGame(login, PHONE);
    }

    @Test
    public void phoneRegistrationChecksInOrderThenRegistersAndLogsIn() {
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        tap(login, R.id.btn_switch_phone_register);
        assertTrue(shown(login, R.id.view_phone_reg));

        // Empty submits show the checks run in order: password, then the agreement box, then phone
        // and code.
        tap(login, R.id.phone_reg_login_button);
        assertEquals("密码不能为空", toast());
        type(login, R.id.phone_reg_login_pass, "pass1234");
        tap(login, R.id.phone_reg_login_button);
        assertEquals("您还没有阅读并同意隐私协议。", toast());
        tap(login, R.id.phone_reg_login_check);
        tap(login, R.id.phone_reg_login_button);
        assertEquals("手机号或者验证码不能为空", toast());
        type(login, R.id.phone_reg_login_phoneNum, PHONE);
        tap(login, R.id.phone_reg_login_button);
        // A phone number without a code still fails the same check, and no token request has been
        // made.
        assertEquals("手机号或者验证码不能为空", toast());
        assertTrue(server.requests("/login/smsAutoToken").isEmpty());

        type(login, R.id.phone_reg_login_code, sendCode(login, R.id.phone_reg_login_getCode));
        tap(login, R.id.phone_reg_login_button);
        assertEnteredGame(login, PHONE);
        // The password typed on this panel is sent along with the SMS token request.
        assertEquals("pass1234", server.requests("/login/smsAutoToken").get(0).params.get("password"));
    }

    @Test
    public void forgottenPasswordResetsAndAccountLogsInWithNewPassword() {
        // The account already exists with its old password, so the reset has something to change.
        server.addAccount(PHONE, "old-pass");
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        tap(login, R.id.btn_forget);
        assertTrue(shown(login, R.id.view_find));

        type(login, R.id.find_pwd_phone_number, PHONE);
        type(login, R.id.find_pwd_code, sendCode(login, R.id.btn_code_find));
        tap(login, R.id.btn_next);
        // The second step appears only after the server accepts the code, hence the wait.
        waitFor(() -> shown(login, R.id.view_find_next));

        type(login, R.id.find_pwd_new, "new-pass1");
        type(login, R.id.find_pwd_new_again, "new-pass2");
        tap(login, R.id.btn_next_confirm);
        // Mismatched new passwords are caught on the device before any reset request is made.
        assertEquals("两次输入密码不正确", toast());
        type(login, R.id.find_pwd_new_again, "new-pass1");
        tap(login, R.id.btn_next_confirm);
        waitFor(() -> shown(login, R.id.view_login));
        // After the reset the login panel returns with the phone number already filled in as the
        // username.
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.login_user_name_input)).getText().toString());

        type(login, R.id.login_user_password_input, "new-pass1");
        tap(login, R.id.btn_login);
        assertEnteredGame(login, PHONE);
    }

    @Test
    @Config(shadows = Gallery.class)
    public void customerServiceShowsCopiesAndSavesImage() throws Exception {
        // Marks external storage as mounted so the capture folder under the SD card path can be
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_forget);
        tap(login, R.id.btn_switch_to_contact);
        assertTrue(shown(login, R.id.view_contact));

        TextView text = login.findViewById(R.id.contact_view_text);
        MyImageView image = login.findViewById(R.id.contact_img);
        // The contact text and the image both come from the server asynchronously, so the test
        // waits for both.
        waitFor(() -> "客服微信：slgame-kf".equals(text.getText().toString()) && image.getBitmap() != null);
        assertEquals(1, server.requests("/kf.png").size());
        // The decoded bitmap is 64 pixels wide, as the served image is.
        assertEquals(64, image.getBitmap().getWidth());

        tap(login, R.id.contact_btn_copy);
        ClipboardManager clipboard = login.getSystemService(ClipboardManager.class);
        assertEquals("slgame-kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(image.performLongClick());
        // A long press opens a list dialog whose first item saves the image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(200);
        File folder = new File(CaptureUtil.getSDCardPath(), "SyvaDorGame/capture");
        File[] saved = folder.listFiles((dir, name) -> name.startsWith("kf_") && name.endsWith(".jpg"));
        // listFiles returns null when the folder is missing, hence the null check before the
        // count.
        assertNotNull(folder + " missing", saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Exactly this file's path was handed to MediaStore, so the saved copy was also offered to
        // the gallery.
        assertEquals(List.of(saved[0].getPath()), Gallery.inserted);
        assertTrue(toast().startsWith("保存成功"));

        // storage that refuses the write (here a file where the folder was): no success is claimed
        saved[0].delete();
        folder.delete();
        // A plain file now sits where the folder was, so creating the folder and writing into it
        // must fail.
        assertTrue(folder.createNewFile());
        assertTrue(image.performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(200);
        assertEquals("保存失败，请检查存储空间后重试", toast());
        // The failed save added nothing to the gallery: the list still holds the one earlier path.
        assertEquals(1, Gallery.inserted.size());
    }

    @Test
    public void agreementLinksShowPolicyPagesAndConfirmOrCloseSetTheBox() {
        LoginActivity login = launchTo(LoginActivity.class);
        WebView web = login.findViewById(R.id.web_browser);

        CheckBox phoneReg = login.findViewById(R.id.phone_reg_login_check);
        // Character 7 of the label lies inside the link that opens the user policy, as the URL
        // awaited next shows.
        clickLink(phoneReg, 7);
        waitFor(() -> (server.baseUrl() + "/policy/user").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(shown(login, R.id.view_web_view));
        tap(login, R.id.btn_confirm);
        // Confirming the policy page ticks the box and returns to the panel the link came from.
        assertTrue(phoneReg.isChecked());
        assertTrue(shown(login, R.id.view_phone_reg));

        CheckBox account = login.findViewById(R.id.check_box_account);
        // The account checkbox label carries two links without underlines within its first 16
        // characters.
        assertEquals(2, ((Spanned) account.getText()).getSpans(0, 16, LoginActivity.NoUnderlineSpan.class).length);
        account.setChecked(true);
        clickLink(account, 12);
        waitFor(() -> (server.baseUrl() + "/policy/privacy").equals(shadowOf(web).getLastLoadedUrl()));
        tap(login, R.id.webViewClose);
        // Closing the page unticks the box even though it was ticked before the link was opened.
        assertFalse(account.isChecked());
        assertTrue(shown(login, R.id.view_account_reg));
        assertFalse(shown(login, R.id.view_web_view));
    }

    /**
     * The device's gallery provider: under Robolectric (legacy graphics, SDK 35) ImageDecoder cannot
     * open a file, so MediaStore's insertImage(path) is recorded here instead.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Paths in call order. The shown code only ever adds to the list, so the count check in
         * the test reads everything recorded so far.
         */
        static final List<String> inserted = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            inserted.add(path);
            // The returned URI ends in the list's size after adding, so the first insert gives
            // .../1.
            return "content://media/external/images/media/" + inserted.size();
        }
    }

    /** Taps the send-code button and returns the code the stand-in's SMS gateway sent. */
    private String sendCode(Activity activity, int button) {
        tap(activity, button);
        // Waits for the success toast so the code exists on the server before it is read.
        waitForToast("发送验证码成功");
        return server.lastCode(PHONE);
    }

    /** The single child account is entered by itself: the login screen closes and the game has the account. */
    private void assertEnteredGame(LoginActivity login, String account) {
        waitFor(login::isFinishing);
        TextView shown = main.findViewById(com.syvador.sdkdemo.R.id.tv_showaccount);
        waitFor(() -> account.equals(shown.getText().toString()));
        // Exactly one child-list and one small-token request: the single child account was entered
        // once, with no retries.
        assertEquals(1, server.requests("/user/smallList").size());
        assertEquals(1, server.requests("/login/smallToken").size());
    }

    /** Invokes the link the label carries at {@code start}, as a tap on it would. */
    private static void clickLink(CheckBox box, int start) {
        // Finds the spans that overlap the one character at start; the test expects exactly one,
        // the link there.
        ClickableSpan[] spans = ((Spanned) box.getText()).getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        // onClick is called directly instead of by a simulated touch, then the page gets time to
        // load.
        spans[0].onClick(box);
        idle(200);
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
