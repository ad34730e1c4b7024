/*
 * Wraps the hint in an absolute 12 sp size span, so only the hint shrinks and typed text keeps the
 * field's own size.
 */
package com.syvador.slsdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class MGEditTextUtil {
    private static final int HINT_TEXT_SIZE_SP = 12;

    // 设置较小字号的提示文字，输入内容的字号不变
    public static void setHintTextSize(EditText editText, String hint) {
        if (editText == null || hint == null) {
            return;
        }
        SpannableString ss = new SpannableString(hint);
        // The true flag makes the size sp, so it scales with the user's font setting; the span
        // covers the whole hint.
        ss.setSpan(new AbsoluteSizeSpan(HINT_TEXT_SIZE_SP, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
