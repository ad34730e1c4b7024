/*
 * Launches the demo app through to the SDK's login screen and checks several things: the values
 * the SDK read at start, the ldid sent in the first /info/config request, the app name from both
 * the app's and the SDK's resources, and that the login window renders to a non-empty PNG.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Jobs 1 and 2: the app starts, reads its manifest settings and the SDK initialises. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startsAndOpensLoginScreen() throws Exception {
        LoginActivity login = launchTo(LoginActivity.class);

        assertEquals("demo", SdkInfo.getSdkChannel());
        assertEquals("demo-app-key", SdkInfo.getAppKey());
        assertEquals("1001", SdkInfo.getChannel_id());
        assertTrue(SdkInfo.isGDT && SdkInfo.isTouTiao && SdkInfo.isInit);
        assertEquals("demo", server.requests("/info/config").get(0).params.get("ldid"));
        assertEquals("SDK演示", main.getString(R.string.app_name));
        assertEquals("SDK演示", main.getString(com.syvador.slsdk.R.string.app_name));

        // The whole decor view is drawn into an ARGB_8888 bitmap the size of the window, so the
        // check covers the full screen rather than one view. The PNG path is relative to the
        // working directory.
        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
