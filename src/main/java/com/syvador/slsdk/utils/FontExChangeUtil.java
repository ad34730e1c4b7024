/*
 * Turns a string into styled text with Html.fromHtml. With the flag OFF, the input is parsed as
 * HTML as it stands. With it ON, each character is first replaced through a fixed table of HTML
 * character references, and the joined result is parsed.
 */
package com.syvador.slsdk.utils;

import android.text.Html;
import android.text.Spanned;

public class FontExChangeUtil {

    private static FONT_CHANGE_FLAG flag = FONT_CHANGE_FLAG.OFF;

    public static Spanned exChange(String input) {

        if(flag == FONT_CHANGE_FLAG.ON) {

            return mExChange(input);
        } else {

            return Html.fromHtml(input);
        }
    }

    private static Spanned mExChange(String input) {

        String ret = "";
        // Example with the flag ON: "10秒" becomes "&#xe606;&#xe607;&ensp;&#xe60e;". Any other
        // character, such as "a", maps to "" and is dropped.
        for (int i = 0; i < input.length(); i++) {
            String key = String.valueOf(input.charAt(i));
            ret = ret + change(key);
        }
        return Html.fromHtml(ret);
    }

    private static String change(String key) {

        // Only the digits 0 to 9 and 秒 have entries, and the 秒 entry carries a leading &ensp;
        // space.
        String s = "";
        switch (key) {//此处数字应与unicode码一一对应
            case "0":
                s = "&#xe607;";
                break;
            case "1":
                s = "&#xe606;";
                break;
            case "2":
                s = "&#xe604;";
                break;
            case "3":
                s = "&#xe605;";
                break;
            case "4":
                s = "&#xe60b;";
                break;
            case "5":
                s = "&#xe609;";
                break;
            case "6":
                s = "&#xe608;";
                break;
            case "7":
                s = "&#xe60a;";
                break;
            case "8":
                s = "&#xe60c;";
                break;
            case "9":
                s = "&#xe60d;";
                break;
            case "秒":
                s = "&ensp;&#xe60e;";
                break;
        }
        return s;
    }
}
