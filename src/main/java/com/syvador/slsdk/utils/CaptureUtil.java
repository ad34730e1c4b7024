/*
 * Saves a view's drawing cache as a PNG in the public DCIM/Camera folder; the dialog and toasts
 * speak of keeping a quick-registration account and password. Without write permission it first
 * registers an SLGameSdk permissions callback. That callback's run saves the image and its ret
 * reports the refusal. It then shows an MGDialog whose save button requests the permission.
 * getSDCardPath returns the external storage root when it is mounted.
 */
package com.syvador.slsdk.utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;

import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.ui.NextCallBack;
import com.syvador.slsdk.ui.components.MGDialog;

import java.io.File;
import java.io.FileOutputStream;

public class CaptureUtil {

    /**
     * 截屏方法
     */
    public static void saveCurrentPageToImage(View view) {
        GetandSaveCurrentImage(view);
    }

    private static void GetandSaveCurrentImage(final View view) {
        //权限
        int storagePermission = ContextCompat.checkSelfPermission(SdkInfo.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {

            // Registered before the dialog is shown, so it already exists when the save button
            // requests the permission.
            SLGameSdk.getInstance().setPermissionsCallback(
                    new NextCallBack() {
                        @Override
                        public void run() {
                            saveImg(view);
                        }

                        @Override
                        public void ret() {
                            ToastUtil.showToast(SdkInfo.mActivity, "您禁止了SD卡读写权限,图片保存失败");
                        }
                    }
            );

            MGDialog.Builder builder = new MGDialog.Builder(SdkInfo.mActivity);
            builder.setMessage("亲，快速注册的账号，请问是否需要保存？如果需要，请授予手机存储读写权限。");
            builder.setNegativeButtonOnclick("不保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only shows a toast; no permission request is made.
                    ToastUtil.showToast(SdkInfo.mActivity, "您选择了不保存。");
                }
            });
            builder.setPositiveButtonOnclick("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SdkInfo.mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            });

            builder.create().show();
        } else {
            saveImg(view);
        }
    }

    private static void saveImg(final View view) {
        //获取屏幕
        Display display = SdkInfo.mActivity.getWindowManager().getDefaultDisplay();
        Bitmap.createBitmap(display.getWidth(),display.getHeight(), Bitmap.Config.ARGB_8888);
        // getDrawingCache needs the cache enabled and captures the view as currently drawn; the
        // flag is left on afterwards.
        view.setDrawingCacheEnabled(true);
        Bitmap bm = view.getDrawingCache();
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
        // Two saves that get the same unixTimeString value write to the same file: createNewFile
        // is skipped when the file exists, and the stream overwrites it.
        String filePath = dirPath + TimeUtil.unixTimeString() + ".png";
        try {
            File fileDir = new File(dirPath);
            File file = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 90 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
            }
            SdkInfo.mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));

            ToastUtil.showToast(SdkInfo.mActivity, "您的账号密码，已帮您保存手机相册，请保管好您的账号和密码。");

        } catch (Exception e) {
            // Any failure, such as an unwritable directory or a null drawing cache, ends in the
            // toast asking the user to note the account and password by hand.
            e.printStackTrace();
            ToastUtil.showToast(SdkInfo.mActivity, "账号密码图片保存失败，请自行记下您的账号和密码。");
        }
    }

    public static String getSDCardPath() {
        // Any state other than MEDIA_MOUNTED, such as read-only or removed media, yields null.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (exist) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        } else {
            return null;
        }
    }
}
