/*
 * Drives the SDK's login screen through the demo app against PlatformServer. It covers first-run
 * panels, token re-login and its failure paths, account login checks, guest and account
 * registration, and child accounts. The SDK keeps static per-process state and skips an init
 * within 2 s of the last one. So launch is overridden to reset that state, restart rebuilds
 * MainActivity over the same storage, and initAt with the @After hook keeps successive starts 2.5
 * s apart. tv_showaccount in the demo app is read as the game's view of who is logged in.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.activity.PersonalActivity;
import com.syvador.slsdk.ui.activity.UserInputActivity;
import com.syvador.slsdk.ui.components.MovableFloatingActionButton;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 3, 4, 5, 6 and 12: login entry, account login, guest and account registration, child accounts. */
public class LoginTest extends AppTestBase {

    /**
     * The full text expected in the real-name dialog, compared exactly in two tests.
     */
    private static final String REAL_NAME = "根据国家相关规定，需要您使用身份证进行实名认证，给您带来不便，请谅解，祝您游戏愉快。";
    private static long initAt;

    /** The next test's start must come 2 s after this test's last init, or the SDK skips it. */
    @After
    public void spaceInits() throws Exception {
        // Uses a 2.5 s margin, more than the base class's 2.1 s. For example, a test that ends 0.4
        // s after its last init sleeps 2.1 s.
        Thread.sleep(Math.max(0, initAt + 2500 - System.currentTimeMillis()));
    }

    @Test
    public void firstRunShowsGuestPanelOrPhoneRegistration() throws Exception {
        LoginActivity login = launchTo(LoginActivity.class);
        // The guest fields are filled after the screen opens, hence the wait. The name is sl plus
        // six digits and the password is eight characters.
        waitFor(() -> text(login, R.id.visitors_user_name_input).matches("sl\\d{6}"));
        assertEquals(8, text(login, R.id.visitors_user_password_input).length());
        assertVisible(login, R.id.view_visitors, R.id.view_login);

        // With fastRegister off, the next start opens phone registration with the login and
        // account-register switches hidden.
        server.config().put("fastRegister", false);
        LoginActivity phone = restartTo(LoginActivity.class);
        assertVisible(phone, R.id.view_phone_reg, R.id.view_visitors);
        assertEquals(View.GONE, phone.findViewById(R.id.btn_switch_login).getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.btn_switch_account_register).getVisibility());
    }

    @Test
    public void savedTokenLogsInAgainAndRefusedTokenOpensLoginPanelWithHistory() throws Exception {
        server.addAccount("player1", "pass1234");
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        logIn(login, "player1", "pass1234");
        waitFor(() -> "player1".equals(shown()));
        // A successful login finishes the login screen and, with realName still off, shows no
        // dialog.
        assertTrue(login.isFinishing());
        assertNull(dialog());

        server.config().put("realName", true);
        // The restart logs in with the stored token, making one autotoken request and bringing the
        // smallToken count across both logins to two.
        restart();
        waitFor(() -> "player1".equals(shown()));
        assertEquals(REAL_NAME, text(dialog().findViewById(R.id.mg_dialog_Message)));
        assertEquals(1, server.requests("/login/autotoken").size());
        assertEquals(2, server.requests("/login/smallToken").size());

        // entering the saved child account gets no answer: only the failure is shown
        server.failWith500("/login/smallToken");
        restart();
        waitForToast("网络超时");
        // no child account left, a new process (no automatic child login): the empty child list opens
        server.removeChildren("player1");
        // A restart keeps static state, so the flag is cleared here as a new process would find
        // it.
        SharedPreferencesManager.setAutoChildLoginFlag(false);
        LoginActivity empty = restartTo(LoginActivity.class);
        waitFor(() -> empty.findViewById(R.id.view_select_account).getVisibility() == View.VISIBLE);
        assertEquals(0, empty.<ListView>findViewById(R.id.select_access_list).getAdapter().getCount());

        // With tokens expired the auto login fails, and the account panel opens with the last user
        // name filled in from history.
        server.expireTokens();
        LoginActivity again = restartTo(LoginActivity.class);
        assertVisible(again, R.id.view_login, R.id.view_visitors);
        assertEquals("player1", text(again, R.id.login_user_name_input));

        // history dropdown: a pick fills the inputs, delete asks and removes the account
        type(again, R.id.login_user_name_input, "");
        type(again, R.id.login_user_password_input, "");
        tap(again, R.id.btn_history);
        // row builds a fresh view from the adapter, so the click runs that view's listener, not
        // one on screen.
        row(again, R.id.account_list_view, 0).findViewById(R.id.account_data).performClick();
        idle(200);
        assertEquals("player1", text(again, R.id.login_user_name_input));
        assertEquals("pass1234", text(again, R.id.login_user_password_input));
        tap(again, R.id.btn_history);
        row(again, R.id.account_list_view, 0).findViewById(R.id.account_data_del).performClick();
        UserInputActivity confirm = next(UserInputActivity.class);
        assertEquals("确定是否删除", text(confirm, R.id.dialog_tips_text));
        tap(confirm, R.id.dialog_confirm);
        // Deleting the only saved account empties history, clears the name input and hides the
        // history button.
        assertTrue(SharedPreferencesManager.getInstance().getAllUserInfo().isEmpty());
        assertEquals("", text(again, R.id.login_user_name_input));
        assertEquals(View.GONE, again.findViewById(R.id.btn_history).getVisibility());
    }

    @Test
    public void refusedChildListAsksForLoginAndTellsTheGame() {
        server.addAccount("player4", "pass1234");
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        logIn(login, "player4", "pass1234");
        waitFor(() -> "player4".equals(shown()));

        // With tokens expired, asking for the child list fails, so the SDK shows a toast and
        // starts LoginActivity again.
        server.expireTokens();
        PersonalActivity.switchChildAccountView();
        waitForToast("获取小号列表失败，请重新登录");
        type(main, com.syvador.sdkdemo.R.id.tv_showaccount, ""); // only the game's login callback fills it again
        LoginActivity again = next(LoginActivity.class);
        logIn(again, "player4", "pass1234");
        waitFor(() -> "player4".equals(shown()));
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() {
        server.addAccount("player2", "pass1234");
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        // An empty password is refused at once, so the toast is read without waiting.
        logIn(login, "player2", "");
        assertEquals("用户名或者密码不能为空", toast());
        logIn(login, "player2", "wrong");
        waitForToast("账号或密码错误");
        assertEquals("", shown());
        // No smallToken request shows that the wrong password never reached the child-account
        // step.
        assertTrue(server.requests("/login/smallToken").isEmpty());
    }

    @Test
    public void guestRegistersLogsInAndSavesCredentialsPicture() {
        LoginActivity login = launchTo(LoginActivity.class);
        waitFor(() -> !text(login, R.id.visitors_user_name_input).isEmpty());
        String name = text(login, R.id.visitors_user_name_input), pass = text(login, R.id.visitors_user_password_input);
        // With the privacy box unchecked, the tap is refused and no /user/Reg request is made.
        tap(login, R.id.btn_login_visitors);
        waitForToast("您还没有阅读并同意隐私协议。");
        assertTrue(server.requests("/user/Reg").isEmpty());

        // Storage is denied before registering, so saving the credentials picture has to go
        // through the dialog's second request, with code 2.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(login, R.id.check_box_visitors);
        tap(login, R.id.btn_login_visitors);
        waitFor(() -> name.equals(shown()));
        assertEquals(pass, server.requests("/user/Reg").get(0).params.get("password"));
        assertEquals(name, server.requests("/login/pwdtoken").get(0).params.get("username"));
        assertEquals(1, server.requests("/user/smallList").size());

        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test delivers the permission result itself, as launch does for code 1.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("您的账号密码，已帮您保存手机相册，请保管好您的账号和密码。");
    }

    @Test
    public void accountRegistersThenLogsIn() {
        server.addAccount("taken", "pass1234");
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        tap(login, R.id.btn_switch_account_register);
        assertVisible(login, R.id.view_account_reg, R.id.view_login);
        type(login, R.id.account_reg_user_name_input, "taken");
        type(login, R.id.account_reg_user_password_input, "secret12");
        tap(login, R.id.btn_login_account_reg);
        assertEquals("您还没有阅读并同意隐私协议。", toast());

        tap(login, R.id.check_box_account);
        tap(login, R.id.btn_login_account_reg);
        // The server refuses the taken name, and the same password is then reused with a new name.
        waitForToast("用户名已存在");
        type(login, R.id.account_reg_user_name_input, "newbie");
        tap(login, R.id.btn_login_account_reg);
        waitFor(() -> "newbie".equals(shown()));
        assertEquals("secret12", server.requests("/login/pwdtoken").get(0).params.get("password"));
        assertEquals(1, server.requests("/user/smallList").size());
    }

    @Test
    public void childAccountsCreateRenameEnterAndReturnHome() throws Exception {
        server.addAccount("player3", "pass1234");
        // Adds a child with an empty remark. Its id is kept to check that rename and entry both
        // target it.
        String second = server.addChild("player3", "");
        server.config().put("realName", true);
        LoginActivity login = launchTo(LoginActivity.class);
        tap(login, R.id.btn_switch_visitors);
        logIn(login, "player3", "pass1234");
        waitFor(() -> login.findViewById(R.id.view_select_account).getVisibility() == View.VISIBLE);
        assertEquals("player3", text(login, R.id.select_user_name));
        assertEquals(2, login.<ListView>findViewById(R.id.select_access_list).getAdapter().getCount());

        tap(login, R.id.btn_new_account);
        UserInputActivity input = next(UserInputActivity.class);
        // An empty remark is refused with a toast before any request.
        tap(input, R.id.dialog_confirm);
        assertEquals("子账号备注不能为空", toast());
        type(input, R.id.dialog_input, "练级用的第三个号");
        // Eight characters are typed and five kept, so the limit trims the text rather than
        // rejecting it.
        assertEquals("练级用的第", text(input, R.id.dialog_input)); // at most 5 CJK characters
        type(input, R.id.dialog_input, "练级");
        tap(input, R.id.dialog_confirm);
        waitForToast("创建成功");
        assertTrue(input.isFinishing());
        // Creating a child adds exactly one row, going from two to three.
        assertEquals(3, login.<ListView>findViewById(R.id.select_access_list).getAdapter().getCount());

        row(login, R.id.select_access_list, 1).findViewById(R.id.item_change).performClick();
        input = next(UserInputActivity.class);
        type(input, R.id.dialog_input, "主号");
        tap(input, R.id.dialog_confirm);
        waitForToast("修改成功");
        assertEquals(second, server.requests("/user/remark").get(0).params.get("userid"));
        // The row is rebuilt from the adapter, so this checks the adapter's data, not one view.
        assertEquals("主号", text(row(login, R.id.select_access_list, 1), R.id.item_remark));

        row(login, R.id.select_access_list, 1).findViewById(R.id.btn).performClick();
        waitFor(() -> "player3".equals(shown()));
        // Entering the child shows the parent name in the game, while the smallToken request
        // carries the child's id.
        assertEquals(second, server.requests("/login/smallToken").get(0).params.get("userid"));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("player3", ((TextView) tip.getContentView().findViewById(R.id.toast_text)).getText().toString());
        // The floating button is added through MainActivity's window manager rather than a layout,
        // so it is looked up among the shadow's views.
        List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(main.getWindowManager()).getViews();
        assertTrue(windows.stream().anyMatch(v -> v instanceof MovableFloatingActionButton && v.getVisibility() == View.VISIBLE));
        assertEquals(REAL_NAME, text(dialog().findViewById(R.id.mg_dialog_Message)));

        // the personal centre's "change account" opens the list again; return home logs out
        PersonalActivity.switchChildAccountView();
        LoginActivity list = next(LoginActivity.class);
        waitFor(() -> list.findViewById(R.id.view_select_account).getVisibility() == View.VISIBLE);
        // Return home logs out fully: the game's display and the UserInfo name both become empty.
        tap(list, R.id.btn_switch_home);
        assertEquals("", shown());
        assertEquals("", UserInfo.getInstance().getUsername());
        assertTrue(list.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void logIn(Activity login, String user, String pass) {
        // tap idles only 200 ms, so callers still wait for anything that depends on the server.
        type(login, R.id.login_user_name_input, user);
        type(login, R.id.login_user_password_input, pass);
        tap(login, R.id.btn_login);
    }

    /** What the demo game shows as the logged-in account. */
    private String shown() {
        // Read from the demo app's layout, hence the sdkdemo R rather than the SDK's imported R.
        return text(main.findViewById(com.syvador.sdkdemo.R.id.tv_showaccount));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // A null convertView makes a new row on every call, so two calls for one position give
        // different views.
        return view.getAdapter().getView(position, null, view);
    }

    private static void assertVisible(Activity activity, int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
    }

    /** The app started again by Android with the same storage; permissions are already granted. */
    private void restart() throws InterruptedException {
        // Uses the same 2.5 s spacing as the @After hook, so a restart inside a test also comes
        // after the SDK's 2 s window.
        Thread.sleep(Math.max(0, initAt + 2500 - System.currentTimeMillis()));
        LoginActivity._this = null;
        // Only MainActivity is rebuilt. Preferences and the server's accounts and tokens carry
        // over, and no permission prompt is answered because the earlier grant stands.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        initAt = System.currentTimeMillis();
    }

    private <T extends Activity> T restartTo(Class<T> screen) throws InterruptedException {
        restart();
        return next(screen);
    }

    /**
     * Starts the app as a fresh process would find the SDK: per-process state is reset once the
     * app has created the SDK's objects, before the login runs.
     */
    @Override
    protected MainActivity launch(boolean grant) {
        // The resets must come after super.launch, because the SDK's objects only exist once the
        // app has started and initialised them.
        MainActivity started = super.launch(grant);
        initAt = System.currentTimeMillis();
        LoginActivity.resetVisitorsAccount();
        LoginActivity._this = null;
        UIManager.isHiVisitors = false;
        UIManager.getInstance().hideChildLoginCloseButton();
        SharedPreferencesManager.setAutoChildLoginFlag(false);
        try {
            // float_icon is private, so reflection nulls it, and the next login does not find the
            // previous test's button.
            java.lang.reflect.Field icon = UIManager.class.getDeclaredField("float_icon");
            icon.setAccessible(true);
            icon.set(UIManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return started;
    }
}
