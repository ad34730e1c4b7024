/*
 * Converts base64 image text to a Bitmap, and saves a Bitmap into the device gallery through
 * MediaStore.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.syvador.slsdk.entity.SdkInfo;

public class Base64Util {

    /**
     * base64转为bitmap 用于展示
     */
    public static Bitmap base64ToPicture(String base64Data) throws Exception {
        // Strips a data-URI header: "data:image/png;base64,AAAA" becomes "AAAA". Only the text
        // between the first and second comma is kept.
        if(base64Data.contains(",")){
            base64Data = base64Data.split(",")[1];
        }
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存到手机相册
     */
    public static void savePictureToAlbum(Context context, Bitmap bit) throws Exception {
        // A null bitmap returns at once without a toast. Otherwise the image is inserted with the
        // current time in milliseconds as its title.
        if (bit == null)
            return;
        //保存到手机相册
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bit,
                System.currentTimeMillis() + "", null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));

        ToastUtil.showToast(SdkInfo.mActivity,"保存成功，请到相册查看");
    }
}
