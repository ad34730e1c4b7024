/*
 * Each setImageURL call starts a new daemon thread. That thread fetches the URL with 5-second
 * connect and read timeouts, decodes the body and posts the bitmap to the main thread, which sets
 * both the view and the field. Failures only log, so the previous image stays in place. Concurrent
 * calls are not ordered, so whichever download finishes last is shown.
 */
package com.syvador.slsdk.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvador.slsdk.utils.MGLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片的 ImageView：子线程下载解码，主线程显示。
 * getBitmap() 在图片加载完成前返回 null。
 */
public class MyImageView extends ImageView {
    private static final int TIMEOUT = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because getBitmap may be called off the main thread while the main thread assigns
     * the field.
     */
    private volatile Bitmap bitmap;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setImageURL(final String path) {
        Thread thread = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    MGLog.w("图片加载失败：" + path + " code " + connection.getResponseCode());
                    return;
                }
                Bitmap result;
                try (InputStream in = connection.getInputStream()) {
                    result = BitmapFactory.decodeStream(in);
                }
                if (result == null) {
                    MGLog.w("图片解码失败：" + path);
                    return;
                }
                // Both the field and the view change on the main thread, because views may only be
                // touched there.
                mainHandler.post(() -> {
                    bitmap = result;
                    setImageBitmap(result);
                });
            } catch (Exception e) {
                MGLog.e("MyImageView", "图片加载失败：" + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
        // Daemon, so a pending download does not keep the process's VM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
