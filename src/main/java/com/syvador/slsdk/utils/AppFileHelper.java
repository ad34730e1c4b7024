/*
 * Keeps login data in private SharedPreferences files: the token in "access_token", its expiry in
 * "expires_time" and the user name in "username". getAccessToken returns the token only while the
 * saved expiry is still ahead of TimeUtil.unixTime(), and an empty string otherwise. saveContent,
 * getContent and deleteContent store arbitrary keys in the same "access_token" file as the token.
 * clearContent deletes a named file from the app's files directory.
 */
package com.syvador.slsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

public class AppFileHelper {

    private static String UserName;

    public static void saveExpiresTime(Context context, String str) {

        SharedPreferences sp = context.getSharedPreferences("expires_time", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores an absolute deadline, not the duration: with unixTime() at 1000 and str "7200",
        // the saved value is "8200". A non-numeric str makes Long.parseLong throw
        // NumberFormatException before anything is written.
        editor.putString("expires_time", String.valueOf(TimeUtil.unixTime() + Long.parseLong(str)));
        editor.apply();
    }

    public static void saveAccessToken(Context context, String str) {

        SharedPreferences sp = context.getSharedPreferences("access_token", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("access_token", str);
        editor.apply();
    }

    public static void saveUserName(Context context, String name) {

        SharedPreferences sp = context.getSharedPreferences("username", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", name);
        editor.apply();
    }

    public static String getUserName(Context context) {

        SharedPreferences sp = context.getSharedPreferences("username", context.MODE_PRIVATE);
        // Returns an empty string when no name was saved.
        return sp.getString("username", "");
    }

    public static String getAccessToken(Context context) {

        SharedPreferences spToken = context.getSharedPreferences("access_token", context.MODE_PRIVATE);
        SharedPreferences spExpiresTime = context.getSharedPreferences("expires_time", context.MODE_PRIVATE);

        String token = spToken.getString("access_token", "");

        if (spExpiresTime != null) {

            String getStrExpiresTime = spExpiresTime.getString("expires_time", "");
            // Without a saved expiry, the token counts as absent whatever access_token holds.
            if (getStrExpiresTime.equals(""))
                return "";

            long expiresTime = Long.parseLong(getStrExpiresTime);
            // The deadline is exclusive: with "8200" saved, the token is returned while unixTime()
            // is below 8200, and an empty string is returned from 8200 on.
            if (expiresTime > TimeUtil.unixTime()) {
                return token;
            } else {

                return "";
            }
        }

        return "";
    }

    public static boolean saveContent(Context context, String tag, String message) {
        SharedPreferences sp = context.getSharedPreferences("access_token", context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // A tag of "access_token" would overwrite the token itself, since both share this file.
        editor.putString(tag, message);
        editor.apply();
        return false;
    }

    /**
     * Reads the given key from the "access_token" preferences file, where saveContent writes it.
     */
    public static String getContent(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("access_token", context.MODE_PRIVATE);

        return sp.getString(tag, "");
    }


    public static void deleteContent(Context context, String tag) {

        SharedPreferences sp = context.getSharedPreferences("access_token", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string instead of removing the key, so getContent returns "" either way.
        editor.putString(tag, "");
        editor.apply();
    }

    public static void clearContent(Context context, String fileName) {
        MGLog.w("clear token from app file called");
        File file;
        // The file sits directly under getFilesDir(). A missing file is skipped, and the log
        // records whether the delete succeeded.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + fileName;

        if (!TextUtils.isEmpty(path)) {
            try {
                file = new File(path);
                if (file.exists()) {
                    MGLog.w("clear token from app file path = " + path + ", result :" + file.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
