/*
 * Robolectric tests that drive the demo app through the SDK's float icon, its personal-centre web
 * page, logout, the mini game screen and the activity lifecycle. Each test builds on state
 * inherited from AppTestBase, such as the local server, the demo's main activity and its tap,
 * type, idle and waitFor helpers. Screens the app starts are taken from the shadow application's
 * queue of started intents by nextStarted. open() builds them and records their controllers in
 * opened, so endScreens tears them down after every test. The page side of the bridge is played by
 * calling JSHannderObject methods directly. The SDK's replies are read back from the last
 * JavaScript it evaluated, through argument().
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.entity.HistoryUser;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.map.JSHannderObject;
import com.syvador.slsdk.map.WebGameMapObject;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.activity.PersonalActivity;
import com.syvador.slsdk.ui.activity.WebGameAppActivity;
import com.syvador.slsdk.ui.components.MovableFloatingActionButton;
import com.syvador.slsdk.utils.AppFileHelper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Jobs 13, 14, 18, 19 and 20: float icon, personal centre, logout, mini game and lifecycle. */
public class PersonalCentreTest extends AppTestBase {

    /**
     * A data URI holding PNG bytes, handed to the bridge's down method so the save-to-gallery path
     * has an image to decode and write.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Controllers built by open() during one test; endScreens walks this list after the test so no
     * screen it opened outlives it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    @Config(shadows = KeyboardShadow.class)
    public void floatIconDragsSnapsLeftAndAsksToBindOnFirstTap() throws Exception {
        // The account is left without a bound phone, which is what makes the first tap below show
        // the bind prompt.
        login(false);
        MovableFloatingActionButton icon = floatIcon();
        assertEquals(View.VISIBLE, icon.getVisibility());

        // The icon's layout params are read once and kept: the drag writes x and y on this same
        // object, so the asserts below watch it change live.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        // The finger moves 100 pixels on each axis between down and move, and the icon's params
        // are expected to end at x 100 and y 150.
        touch(icon, MotionEvent.ACTION_MOVE, 105, 105);
        assertEquals(100, at.x);
        assertEquals(150, at.y);
        touch(icon, MotionEvent.ACTION_UP, 105, 105);
        // On release the icon slides to the left edge over time, so the test waits for x to reach
        // 0 instead of checking at once; the snap leaves y where the drag put it.
        waitFor(() -> at.x == 0);
        assertEquals(150, at.y);

        // the day's first tap, phone not bound: the prompt; "下次再说" just closes it
        icon.performClick();
        assertTrue(dialogText().contains("绑定手机"));
        dialog().findViewById(R.id.mg_dialog_NegativeButton).performClick();
        // The wait gives the dismissal time to finish; the null from nextStarted shows the
        // negative button started no personal centre.
        idle(500);
        assertFalse(dialog().isShowing());
        assertEquals(null, nextStarted(PersonalActivity.class));
        // later taps open the personal centre; a tap on its right area closes it
        icon.performClick();
        // open() waits for the PersonalActivity intent the tap queued, then builds and resumes the
        // screen from it.
        PersonalActivity personal = open(PersonalActivity.class).get();
        tap(personal, R.id.personal_right_view);
        assertTrue(personal.isFinishing());
    }

    @Test
    public void bindReminderComesOnceADayForEachAccount() {
        launchTo(LoginActivity.class);
        // Puts SystemClock's wall clock on the JVM's time, as login() does, so both clocks the day
        // check reads agree on today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        boolean[] seenToday = new boolean[4];
        String[] accounts = {"playerA", "playerB", "playerA", "playerB"};
        // Each pass switches the current user and then asks whether that user has already been
        // seen today. The first call for an account records it, so a repeat within the day says
        // true.
        for (int i = 0; i < accounts.length; i++) {
            UserInfo.getInstance().setUsername(accounts[i]);
            seenToday[i] = SharedPreferencesManager.noFirstLogin();
        }
        // Worked through: playerA gives false, playerB gives false, then playerA and playerB both
        // give true, so the daily record is kept per username rather than once for the device.
        assertArrayEquals(new boolean[]{false, false, true, true}, seenToday);
    }

    @Test
    public void realNameAndBindPromptsOpenTheirPages() throws Exception {
        // With realName set in the server's config, the SDK shows a real-name prompt as soon as
        // the login completes.
        server.config().put("realName", true);
        login(false);
        assertTrue(dialogText().contains("实名认证"));
        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        ActivityController<PersonalActivity> realName = open(PersonalActivity.class);
        // The positive button opens the personal centre on page 3 for real-name, page 2 for
        // binding the phone, and the float icon's own tap opens page 1.
        assertEquals(3, initData(realName.get()).getInt("page"));
        // The real-name screen is torn down here instead of waiting for endScreens, before the
        // float icon is tapped.
        end(realName);

        floatIcon().performClick();
        assertTrue(dialogText().contains("绑定手机"));
        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        assertEquals(2, initData(open(PersonalActivity.class).get()).getInt("page"));
    }

    @Test
    public void personalCentrePageTalksThroughTheBridge() throws Exception {
        // With the phone already bound, the float icon's tap goes straight to the personal centre
        // without the bind prompt.
        login(true);
        tap(main, R.id.btn_entergame);
        floatIcon().performClick();
        PersonalActivity personal = open(PersonalActivity.class).get();
        WebView web = personal.findViewById(R.id.personal_web_view);
        // The page the personal centre loads is served over https.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // The object the SDK registered under the name androidObject; calling it directly takes
        // the place of the page's JavaScript calls.
        JSHannderObject page = bridge(personal);

        // names reach the page as they are, quotes and backquotes included
        UserInfo.getInstance().setNickname("小`号`");
        UserInfo.getInstance().setRoleName("阿\"明\"");
        // The backquotes and double quotes must come back intact, which argument() checks
        // whichever quote style the SDK wraps the JSON in.
        assertEquals("小`号`", initData(personal).getString("nickname"));
        page.getUserInfo();
        idle(100);
        assertEquals("阿\"明\"", argument(web, "userInfoCallBack").getString("roleName"));
        // Entering the game again sets the demo's own role data, which is why the later
        // getUserInfo answers with the demo's role name instead of the one set above.
        tap(main, R.id.btn_entergame);

        JSONObject init = initData(personal);
        assertEquals("1001", init.getString("channelid"));
        assertEquals("demo-app-key", init.getString("appkey"));
        // The token in the init data equals the access_token the SDK sent with its first
        // /login/smallToken request.
        assertEquals(server.requests("/login/smallToken").get(0).params.get("access_token"), init.getString("token"));
        assertTrue(init.getString("smalltoken").startsWith("c"));
        assertEquals("player1", init.getString("username"));
        assertEquals(1, init.getInt("page"));

        page.getUserInfo();
        idle(100);
        JSONObject role = argument(web, "userInfoCallBack");
        assertEquals("演示角色", role.getString("roleName"));

        page.getOxtData("");
        idle(100);
        // Both sides pass through JSONObject.toString, so the comparison checks the data that was
        // sent with /user/info and ignores how its text was spaced.
        assertEquals(new JSONObject(server.requests("/user/info").get(0).params.get("extra_data")).toString(),
                argument(web, "extDataCallBack").getJSONArray("extra_data").getJSONObject(0).toString());

        // any other report refreshes the user info from the server
        int infos = server.requests("/user/info").size();
        // The server now answers that the phone is unbound, so the refreshed user info flips
        // isBindPhone to false. Exactly one more /user/info request shows that a report the SDK
        // has no special case for triggers one refresh.
        server.setBindPhone(false);
        page.rePort("bindPhone");
        waitFor(() -> !SharedPreferencesManager.getInstance().isBindPhone);
        assertEquals(infos + 1, server.requests("/user/info").size());

        // the gallery's stream (Robolectric's own needs java.io opened to it)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Registers the stream for the first image URI MediaStore hands out, id 1, so whatever the
        // SDK writes into its new gallery entry lands in the gallery buffer.
        shadowOf(main.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // The success toast alone is not enough: the bytes in the buffer show the image was
        // actually written.
        page.down(PNG);
        waitForToast("保存成功，请到相册查看");
        assertTrue(gallery.size() > 0);

        // A blob URL cannot be fetched from the native side. The SDK answers by loading a
        // javascript: URL that reads the blob and passes its base64 back through
        // window.androidObject.down, the same path tested just above.
        shadowOf(web).getDownloadListener().onDownloadStart("blob:https://sdk.vendor.example/f1", "", "", "image/png", 0);
        idle(100);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:") && js.contains("'blob:https://sdk.vendor.example/f1'")
                && js.contains("window.androidObject.down(base64data)"));

        // change account: the child list opens with its close button
        page.changeAccount("");
        assertTrue(personal.isFinishing());
        LoginActivity list = open(LoginActivity.class).get();
        // The list fills asynchronously; one row is expected, the single child account login()
        // entered.
        waitFor(() -> ((ListView) list.findViewById(R.id.select_access_list)).getCount() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_child_login_close).getVisibility());
        tap(list, R.id.btn_child_login_close);
        assertTrue(list.isFinishing());
    }

    @Test
    public void changedPasswordLogsOutAndKeepsTheAccountWithoutPassword() throws Exception {
        login(true);
        floatIcon().performClick();
        PersonalActivity personal = open(PersonalActivity.class).get();
        // The page's changePwd report must log the player out, as the asserts below check.
        bridge(personal).rePort("changePwd");
        idle(200);

        assertEquals("修改密码成功，请重新登录", toast());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_showaccount)).getText().toString()); // game's logout callback
        assertEquals("", AppFileHelper.getAccessToken(main));
        List<HistoryUser> saved = SharedPreferencesManager.getInstance().getAllUserInfo();
        assertEquals(1, saved.size());
        assertEquals("player1", saved.get(0).getUserName());
        // The account stays in the history list with its password blanked, so the next login can
        // offer the name but not sign in by itself.
        assertEquals("", saved.get(0).getPassword());
        assertEquals(View.GONE, floatIcon().getVisibility());
        assertTrue(personal.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndTheNextLoginStartsAtTheLoginPanel() throws Exception {
        login(true);
        // The demo's test button asks the SDK to log out; the token, the username and the float
        // icon all go at once.
        tap(main, R.id.btn_test);
        assertEquals("", AppFileHelper.getAccessToken(main));
        assertEquals("", UserInfo.getInstance().getUsername());
        assertEquals(View.GONE, floatIcon().getVisibility());

        SLGameSdk.getInstance().login((code, data) -> { });
        // No saved token is left, so the next login opens the login panel with the last username
        // filled in instead of signing in automatically.
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
        assertEquals("player1", ((TextView) login.findViewById(R.id.login_user_name_input)).getText().toString());
    }

    @Test
    public void miniGameOpensTheConfiguredPageAndItsExitClosesIt() throws Exception {
        String url = server.baseUrl() + "/game/index.html";
        // The mini game's address comes from app_init_turn_url in the server's config; without it
        // the next test shows the SDK refuses.
        server.config().put("app_init_turn_url", url);
        launchTo(LoginActivity.class);
        SLGameSdk.getInstance().enterMiniGame();
        WebGameAppActivity game = open(WebGameAppActivity.class).get();
        WebView web = game.findViewById(R.id.mg_game_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A false from shouldOverrideUrlLoading means another page on the same site loads inside
        // this WebView rather than being handed to another app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/game/level2.html"));
        ((WebGameMapObject) shadowOf(web).getJavascriptInterface("MGWebGameObject")).exit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void miniGameWithoutAddressSaysSo() {
        launchTo(LoginActivity.class);
        SLGameSdk.getInstance().enterMiniGame();
        assertEquals("未配置小游戏地址", toast());
        // The wait gives a late start time to happen; the null shows no game screen was started at
        // all.
        idle(500);
        assertEquals(null, nextStarted(WebGameAppActivity.class));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        SdkInfo.isInit = false; // as in a fresh process (an earlier test's init set it)
        // Starts the demo without the permissions, so init cannot run until they are granted
        // below.
        launch(false);
        // the person grants the permissions in the system settings and comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Instrumentation's pause and resume calls reach the demo's lifecycle methods as the
        // system would call them.
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        android.callActivityOnPause(main);
        // This first resume after the grant runs init, which is what starts the login screen
        // awaited below.
        android.callActivityOnResume(main);
        next(LoginActivity.class);
        android.callActivityOnPause(main);
        android.callActivityOnResume(main);
        idle(500);
        // A second pause and resume must not repeat init: exactly one /info/config request was
        // made.
        assertEquals(1, server.requests("/info/config").size());

        StringBuilder storage = new StringBuilder();
        SLGameSdk.getInstance().setPermissionsCallback(new NextCallBack() {
            @Override
            public void run() {
                storage.append("granted ");
            }

            @Override
            public void ret() {
                storage.append("refused ");
            }
        });
        String[] write = {PERMISSIONS[1]};
        // Request code 2 with a granted result calls run; a denied result calls ret, and so does
        // an empty result array, which counts as refused.
        main.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(2, write, new int[]{PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(2, write, new int[0]);
        assertEquals("granted refused refused ", storage.toString());

        // An activity result is passed on to the SDK without a crash, and back then finishes the
        // demo's main screen.
        main.onActivityResult(7, Activity.RESULT_OK, new Intent());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @After
    public void endScreens() {
        // end() skips screens already destroyed, so a test that ended one itself does not end it
        // twice.
        opened.forEach(PersonalCentreTest::end);
    }

    /** As on a device: hiding the keyboard says true only when it was up (Robolectric's always does). */
    @Implements(InputMethodManager.class)
    public static class KeyboardShadow extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean hideSoftInputFromWindow(IBinder window, int flags) {
            // Visibility is read before the superclass hides the keyboard, because afterwards it
            // would always read false.
            boolean wasUp = isSoftInputVisible();
            super.hideSoftInputFromWindow(window, flags);
            return wasUp;
        }
    }

    /** Starts the app and logs in on the login panel; the one child account is entered. */
    private void login(boolean phoneBound) {
        // Robolectric's wall clock starts in 1970; the SDK's day check also reads the JVM's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Registers the account with the server and sets the bound-phone answer its /user/info
        // will give for this login.
        server.addAccount("player1", "pass123");
        server.setBindPhone(phoneBound);
        LoginActivity login = launchTo(LoginActivity.class);
        // an earlier test's answer may linger: wait for this login's /user/info
        SharedPreferencesManager.getInstance().isBindPhone = !phoneBound;
        type(login, R.id.login_user_name_input, "player1");
        type(login, R.id.login_user_password_input, "pass123");
        tap(login, R.id.btn_login);
        TextView account = main.findViewById(R.id.tv_showaccount);
        // Both conditions are needed: the shown account proves the login reached the game, and the
        // flag proves its /user/info arrived.
        waitFor(() -> "player1".contentEquals(account.getText())
                && SharedPreferencesManager.getInstance().isBindPhone == phoneBound);
    }

    /** Like next(), but keeps the controller to stop the screen as Android would. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // A one-slot array lets the lambda below hand the found intent back out.
        Intent[] started = new Intent[1];
        // Each poll drains the queue up to the wanted screen, so intents for other screens that
        // come first are lost.
        waitFor(() -> (started[0] = nextStarted(screen)) != null);
        // setup() takes the activity through create, start and resume with the intent the app
        // actually sent, extras included.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
        opened.add(controller);
        // Gives the page time to load and the bridge time to be registered before the caller uses
        // them.
        idle(100);
        return controller;
    }

    /** Takes started intents off the queue up to one for {@code screen}, else null. */
    private static Intent nextStarted(Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, are dropped along with those for
            // other screens.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void end(ActivityController<?> controller) {
        // The check makes end() safe to call twice, once in the test and again from endScreens.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The SDK's one float icon, kept by UIManager. */
    private static MovableFloatingActionButton floatIcon() throws Exception {
        // Reads the private float_icon field by reflection, so renaming that field breaks every
        // test that uses floatIcon().
        Field field = UIManager.class.getDeclaredField("float_icon");
        field.setAccessible(true);
        return (MovableFloatingActionButton) field.get(UIManager.getInstance());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0; the event is recycled
        // afterwards because obtain() takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String dialogText() {
        // dialog() may still be null or hidden just after a tap, hence the wait before reading the
        // message.
        waitFor(() -> dialog() != null && dialog().isShowing());
        return ((TextView) dialog().findViewById(R.id.mg_dialog_Message)).getText().toString();
    }

    /** The page asks for its init data; the SDK answers with init(`{...}`). */
    private static JSONObject initData(PersonalActivity personal) throws Exception {
        // The SDK answers the request by evaluating init(...) in the page, which argument() then
        // reads back.
        bridge(personal).sdkInitData("");
        idle(100);
        return argument(personal.findViewById(R.id.personal_web_view), "init");
    }

    private static JSHannderObject bridge(PersonalActivity personal) {
        // The same name the page's own script uses, as the window.androidObject call in the blob
        // test shows.
        return (JSHannderObject) shadowOf((WebView) personal.findViewById(R.id.personal_web_view)).getJavascriptInterface("androidObject");
    }

    /** The JSON argument of the last JavaScript call the SDK evaluated in the page, read as the page reads it. */
    private static JSONObject argument(WebView web, String function) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // On failure the message is the evaluated JavaScript itself, which shows which call came
        // instead.
        assertTrue(js, js.startsWith("javascript:" + function + "("));
        // a "string" or a `template`: either way the escapes are undone and the literal ends at its own quote
        JSONTokener literal = new JSONTokener(js.substring(js.indexOf('(') + 1));
        // The substring starts at the literal's opening quote: next() reads that quote and
        // nextString reads up to its match, undoing escapes. For javascript:init(`{"page":1}`),
        // next() gives the backquote and nextString returns {"page":1}.
        return new JSONObject(literal.nextString(literal.next()));
    }
}
