/*
 * Base for the demo app's Robolectric tests. Each test starts with a started and reset
 * PlatformServer. launch builds MainActivity, answers its permission request and records the time
 * of the SDK init. next picks up the activity the app starts and creates it. All waiting goes
 * through waitFor, which alternates virtual main-looper time with short real sleeps, so that both
 * posted work and work on other threads advance.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvador.stubserver.PlatformServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo app as Android does (DemoApplication, then MainActivity) against the platform
 * server stand-in, and drives it as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The results passed in launch match these entries by index.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected PlatformServer server;
    protected MainActivity main;
    /**
     * Wall-clock time of the last launch. It is static so it spans test instances in one JVM, and
     * launch waits until 2.1 s past it.
     */
    private static long lastInit;

    @Before
    public void startServer() {
        server = PlatformServer.start();
        server.reset();
    }

    /** Creates the launcher activity; the person answers the permission prompt with {@code grant}. */
    protected MainActivity launch(boolean grant) {
        // the SDK ignores an init within 2 s of the last one (an earlier test's)
        sleep(lastInit + 2100 - System.currentTimeMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer is delivered only once the request has been recorded, as a real prompt can
        // only be answered after it appears.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks consistent
            // with the result reported below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Both entries get the same answer, so a partial grant is never exercised through launch.
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{result, result});
        lastInit = System.currentTimeMillis();
        return main;
    }

    /** Starts the app, grants the permissions and waits for the SDK's login screen. */
    protected <T extends Activity> T launchTo(Class<T> screen) {
        launch(true);
        return next(screen);
    }

    /** Runs the main looper for {@code ms} of virtual time. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets requests, timers and posted work run until {@code done} holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        // 400 rounds of 50 ms virtual time plus a 25 ms real sleep give 20 s of virtual time and
        // at least 10 s of real time before the test fails.
        for (int i = 0; i < 400; i++) {
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
            sleep(25);
        }
        fail("timed out");
    }

    private static void sleep(long ms) {
        try {
            // A negative wait, for example when more than 2.1 s have already passed since
            // lastInit, is clamped to zero because Thread.sleep rejects negative values.
            Thread.sleep(Math.max(ms, 0));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts {@code screen}, then creates it as Android would. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Started intents for other classes are drained and discarded, so a screen started
            // before the wanted one never comes back in a later call.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The activity is built from the captured intent so its extras reach it. The idle then
        // runs what its startup posted.
        T activity = Robolectric.buildActivity(screen, started[0]).setup().get();
        idle(100);
        return activity;
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // 200 ms of virtual time after each click lets posted UI work finish before the test reads
        // the screen.
        idle(200);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
