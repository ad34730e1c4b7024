/*
 * Writes a bitmap as a JPEG under the external storage root in SyvaDorGame/capture. It then
 * registers the file with MediaStore, broadcasts a media scan and toasts the saved path. A failed
 * write shows a toast and stops before the gallery steps. A failed MediaStore insert is only
 * logged, and the scan and success toast still run.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DownImageUtil {
    /**
     * 保存图片
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        String externalFileFolder = CaptureUtil.getSDCardPath() + "/SyvaDorGame/";
        File file = new File(externalFileFolder, "capture");
        // mkdirs also creates the SyvaDorGame folder when the device has none yet.
        if (!file.exists())
            file.mkdirs();

        // Names take the form kf_ plus the unixTimeString value plus .jpg, so two saves with the
        // same time value overwrite one file.
        String fileName = "kf_" + TimeUtil.unixTimeString() + ".jpg";
        File externalImageFile = new File(file, fileName);

        // JPEG quality 100 keeps the most detail the format allows, and try-with-resources closes
        // the stream on both paths.
        try (FileOutputStream fos = new FileOutputStream(externalImageFile)) {
            // 获取这个Bitmap的压缩版本,并压缩到可以用输出流传输
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            MGLog.e("111", e.getMessage());
            e.printStackTrace();
            ToastUtil.showToast(context, "保存失败，请检查存储空间后重试");
            return;
        }

        // 通知相册更新 保存到图库
        String absolutePath = externalImageFile.getAbsolutePath();
        try {
            // Adds a separate MediaStore image entry from the written file, titled with the file
            // name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath, fileName, null);
        } catch (FileNotFoundException e) {
            MGLog.e("333", e.getMessage());
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(externalImageFile));
        context.sendBroadcast(intent);


        ToastUtil.showToast(context, "保存成功,路径:" + externalFileFolder + "capture/" + fileName);
    }
}
