/*
 * Robolectric tests of SDK start-up and its plumbing: init refused for a wrong channel or missing
 * permissions, init waiting for device ids, every SDK screen inflating, request signing, network
 * failures and the loading overlay. The SDK refuses a second init within about two seconds of the
 * last, so tests that init sleep 2100 ms around it. Static SDK state (SdkInfo.isInit,
 * BaseIChannel's isHideBuilder, MdidSdkHelper.result) is reset by hand to act like a fresh
 * process. Screens the app starts are read from the shadow application's queue of started intents.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.syvador.slsdk.R;
import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.channel.BaseIChannel;
import com.syvador.slsdk.constant.SLConstants;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.activity.*;
import com.syvador.slsdk.ui.loading.LoadingActivity;
import com.syvador.slsdk.ui.loading.LoadingUi;
import com.syvador.stubserver.PlatformServer;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2, 21 and 22: init refusals, the SDK's screens, the request layer and the loading overlay. */
public class SdkInitTest extends AppTestBase {

    @Test
    public void refusedChannelCallsBack65AndOpensNoLogin() throws Exception {
        // The server now reports a different channel, so its config answer refuses this app.
        server.setChannel("other");
        launch(true);
        Thread.sleep(2100); // the SDK's guard between two inits
        int[] code = {0};
        // A second, explicit init whose callback records the result code.
        SLGameSdk.getInstance().init(main, (c, data) -> code[0] = c);
        waitFor(() -> code[0] != 0);
        assertEquals(SLConstants.Init.INIT_FAIL, code[0]);
        // Two config requests: one from the launch and one from the explicit init, both refused.
        assertEquals(2, server.requests("/info/config").size());
        idle(1000);
        // Within a second after the refusal, no login screen was started.
        assertFalse(startedScreens().contains(LoginActivity.class.getName()));
        Thread.sleep(2100); // lets the next test's init through the guard
    }

    /** A device whose ids come late: the resume right after onCreate must not run init ahead of them. */
    @Test
    public void initWaitsForDeviceIdsEvenWhenResumedFirst() throws Exception {
        Thread.sleep(2100); // the SDK's guard after an earlier test's init
        // Cleared so the activity built below runs init again.
        SdkInfo.isInit = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MdidSdkHelper.result = 1008614; // the ids' answer comes later; the SDK goes on after 5 s
        // The finally block restores the usual answer, so a failing wait cannot leave later tests
        // waiting for device ids.
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(500);
            // Half a second after setup, and after its resume, no config request has gone out:
            // init is still waiting for the ids.
            assertTrue(server.requests("/info/config").isEmpty());
            waitFor(() -> SdkInfo.isInit);
        } finally {
            MdidSdkHelper.result = 1008612;
        }
        Thread.sleep(2100);
    }

    @Test
    public void refusedPermissionsShowTipWhoseAgreeOpensSettings() throws Exception {
        // a fresh process: a granted start earlier in this JVM leaves the tip marked as shown
        Field shown = BaseIChannel.class.getDeclaredField("isHideBuilder");
        shown.setAccessible(true);
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        shown.setBoolean(null, true);
        launch(false);
        assertTrue(dialog().isShowing());
        assertEquals("授权提示说明", ((TextView) dialog().findViewById(R.id.mg_dialog_titleText)).getText().toString());
        // Agreeing opens the system's app-details settings page for the demo's own package.
        dialog().findViewById(R.id.mg_dialog_NeutralButton).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.syvador.sdkdemo", settings.getDataString());
        // Nothing was requested from the server while the permissions were refused.
        assertTrue(server.requests("/info/config").isEmpty());
    }

    @Test
    public void everySdkScreenInflates() {
        LoginActivity login = launchTo(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.login_view_parent));
        // These screens are prepared through their static initView calls before any of them is
        // built below.
        PaySelectActivity.initView((c, d) -> { }, "3");
        PayOderActivity.initView(server.baseUrl() + "/pay/none", "none");
        UserInputActivity.initView(login, null);
        List<Intent> screens = List.of(new Intent(main, PaySelectActivity.class), new Intent(main, PayOderActivity.class),
                new Intent(main, PersonalActivity.class), new Intent(main, LoadingActivity.class),
                new Intent(main, WebGameAppActivity.class).putExtra("gameUrl", server.baseUrl() + "/policy/user"),
                new Intent(main, UserInputActivity.class).putExtra("type", 2).putExtra("title", "提示").putExtra("tips", "确定是否删除"));
        for (Intent intent : screens) {
            // setup() takes each screen through create, start and resume, so a layout that fails
            // to inflate fails here.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
            ViewGroup content = screen.get().findViewById(android.R.id.content);
            // One child under the content frame means the screen set its layout; the failure
            // message names the screen.
            assertEquals(intent.getComponent().getClassName(), 1, content.getChildCount());
            // Each screen is torn down before the next is built.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void requestsAreSignedButAndroidLogIsNot() throws Exception {
        LoginActivity login = launchTo(LoginActivity.class);
        TextView name = login.findViewById(R.id.visitors_user_name_input);
        // The visitor name is filled in asynchronously, so the login waits for it.
        waitFor(() -> name.length() > 0);
        tap(login, R.id.check_box_visitors);
        tap(login, R.id.btn_login_visitors);
        // The test waits until the log upload has been made, so every request this login causes
        // has reached the server before they are checked.
        waitFor(() -> !server.requests("/tool/androidlog").isEmpty());
        for (PlatformServer.Request r : server.requests()) {
            // Paths with a dot, such as an image file, are plain GETs without parameters to check.
            if (r.path.contains(".")) continue; // a page's image, fetched by GET
            // A TreeMap orders the parameters by key, which is the order the signature joins their
            // values in.
            Map<String, String> p = new TreeMap<>(r.params);
            assertEquals(r.path, "1001", p.get("channelid"));
            assertTrue(r.path, p.get("time").matches("\\d+"));
            if (r.path.equals("/tool/androidlog")) {
                // The log upload carries neither a signature nor extra_data.
                assertFalse(p.containsKey("sign") || p.containsKey("extra_data"));
                continue;
            }
            assertTrue(r.path, p.get("extra_data").startsWith("{"));
            String sign = p.remove("sign");
            // The signature is the MD5 of the values in key order, joined, with spaces removed and
            // the app key appended. For example, channelid 1001, extra_data {} and time 5 give
            // 1001{}5demo-app-key.
            String values = String.join("", p.values()).replace(" ", "") + "demo-app-key";
            byte[] md5 = MessageDigest.getInstance("MD5").digest(values.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32
            // lowercase hex digits, keeping leading zeros.
            assertEquals(r.path, String.format("%032x", new BigInteger(1, md5)), sign);
        }
        // The visitor login made exactly one registration and one password-token request.
        assertTrue(server.requests("/user/Reg").size() == 1 && server.requests("/login/pwdtoken").size() == 1);
    }

    @Test
    public void failedConnectionGivesMinusOneAndToast() {
        launch(true);
        int[] code = {0};
        Thread[] thread = {null};
        // With the server stopped, the connection fails. The finally block starts a new server and
        // stores it in server, so the rest of this test and later tests have one.
        PlatformServer.stop();
        try {
            HttpServiceManager.getInstance().getUserPolicyUrl((c, data) -> {
                code[0] = c;
                thread[0] = Thread.currentThread();
            });
            waitFor(() -> code[0] != 0);
        } finally {
            server = PlatformServer.start();
        }
        assertEquals(-1, code[0]);
        // The failure callback arrives on the main looper's thread, not on the request's thread.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        waitForToast("网络超时");

        // a server error is one failure too
        server.failWith500("/info/userpolicy");
        List<Integer> codes = new ArrayList<>();
        HttpServiceManager.getInstance().getUserPolicyUrl((c, data) -> codes.add(c));
        waitFor(() -> !codes.isEmpty());
        idle(500);
        // A 500 reply gives one -1 callback; the half-second wait gives time for any second
        // callback, and none comes.
        assertEquals(List.of(-1), codes);
    }

    @Test
    public void onlyTheLatestLoadingIdClosesTheOverlay() throws Exception {
        launch(true);
        // UIManager gives LoadingUi the activity of the SDK's first use in a process: this JVM's first test
        LoadingUi.getInstance().init(main);
        // Each showLoading returns a new id and starts the overlay screen.
        int stale = UIManager.getInstance().showLoading();
        ActivityController<LoadingActivity> overlay = Robolectric.buildActivity(LoadingActivity.class, nextIntent(LoadingActivity.class)).setup();
        // The overlay built from the queued intent is the one LoadingActivity keeps as self.
        assertSame(overlay.get(), LoadingActivity.self);
        int latest = UIManager.getInstance().showLoading();
        assertNotEquals(stale, latest);
        UIManager.getInstance().hideLoading(stale);
        Thread.sleep(600);
        // Hiding with an id that is no longer the latest leaves the overlay open, even 600 ms
        // later.
        assertFalse(overlay.get().isFinishing());
        UIManager.getInstance().hideLoading(latest);
        Thread.sleep(1000); // well before the 5 s fallback
        assertTrue(overlay.get().isFinishing());
        overlay.pause().stop().destroy();
        // nobody hides this one: the 5 s fallback closes it
        UIManager.getInstance().showLoading();
        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class, nextIntent(LoadingActivity.class)).setup();
        waitFor(left.get()::isFinishing);
        left.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class named by the intent's component is loaded; the cast is unchecked because
            // Class.forName returns Class<?>.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start {@code screen} and returns that intent. */
    private static Intent nextIntent(Class<?> screen) {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            // Drains the whole queue on each poll and keeps the last matching intent. Unlike
            // PersonalCentreTest.nextStarted, it does not stop at the first match.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The class names of the screens the app has started since last asked. */
    private static List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Reading drains the queue, so each call returns only screens started since the
            // previous one; intents without a component are skipped.
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
