/*
 * An EditText that checks every edit through a text watcher it attaches in each constructor. The
 * watcher saves the text before each change. After the change it first cuts the text down to a
 * weighted length limit, then rejects the whole edit if a regex finds a match. A rejected edit
 * restores the saved text and can show a toast. The limit, pattern and toast text are set through
 * chaining setters, and removeDefaultTextWatcher turns both checks off.
 */
package com.syvador.slsdk.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextFormated extends EditText {

    private Pattern mPattern;
    private String mToastString;
    /**
     * Counted in the weighted units of calculateLength, so the default 10 allows ten ASCII
     * characters or five wider ones.
     */
    private int mMaxLen = 10;

    // 敏感符号
    private static final String DEFAULT_SPECIAL_CHARACTERS = "[!$^&*+=|{}';\",<>/?~！#￥%…—【】‘；：”“。，、？]";

    public EditTextFormated(Context context) {
        super(context);
        initFormat();
    }

    public EditTextFormated(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormat();
    }

    public EditTextFormated(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFormat();
    }

    private void initFormat(){
        // The default pattern is a character class, so any single listed symbol anywhere in the
        // text is a match; setFormatPattern replaces it later.
        mPattern = Pattern.compile(DEFAULT_SPECIAL_CHARACTERS);
        addTextChangedListener(mDefaultTextWatcher);
    }

    public EditTextFormated removeDefaultTextWatcher(){
        removeTextChangedListener(mDefaultTextWatcher);
        return this;
    }

    private TextWatcher mDefaultTextWatcher = new TextWatcher() {
        private String mBeforeString;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Saved so that afterTextChanged can roll back a rejected edit.
            mBeforeString = s.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = getSelectionStart();
            editEnd = getSelectionEnd();
            // Detached while it edits, so the delete and setText calls below do not re-enter this
            // watcher; both exit paths add it back.
            EditTextFormated.this.removeTextChangedListener(this);
            // getString trims the text, so text made only of whitespace skips the length cut.
            if (!TextUtils.isEmpty(getString())) {
                // Drops the character before the cursor, one per pass, until the weighted length
                // fits; skipped when the trimmed text is empty. With the cursor at the start, the
                // text is cut from its end.
                while (calculateLength(editable.toString()) > mMaxLen) {
                    if (editStart <= 0) {
                        editStart = editEnd = editable.length();
                    }
                    editable.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            Matcher matcher = mPattern.matcher(editable);
            // The pattern is checked after the cut, so a rejected edit discards the trimming as
            // well and the cursor goes to the end of the restored text.
            if (matcher.find()) {
                if(mToastString != null){
                    Toast.makeText(getContext(), mToastString, Toast.LENGTH_SHORT).show();
                }
                EditTextFormated.this.setText(mBeforeString);
                EditTextFormated.this.setSelection(mBeforeString.length());
                EditTextFormated.this.addTextChangedListener(this);
                return;
            }
            // Writes the possibly shortened text back and puts the cursor where the deletions left
            // it; a cursor at 6 with one character removed lands at 5.
            EditTextFormated.this.setText(editable);
            EditTextFormated.this.setSelection(editStart);
            EditTextFormated.this.addTextChangedListener(this);
        }

        private int calculateLength(String s) {
            char[] c = s.toCharArray();
            int len = 0; // 字节长度
            // 非 ASCII 字符按 2 计
            for (int i = 0; i < c.length; i++) {
                // A character counts 2 when any of these tests holds, which covers every value
                // from 0x0080 up, and 1 otherwise; "ab中" gives 1 + 1 + 2 = 4.
                if ((c[i] >= 0x2E80 && c[i] <= 0xFE4F)
                        || (c[i] >= 0xA13F && c[i] <= 0xAA40)
                        || c[i] >= 0x0080) {
                    len += 2;
                } else {
                    len += 1;
                }
            }
            return len;
        }
    };

    public String getString(){
        // Trimmed copy of the current text, used by the watcher's empty check.
        return getText().toString().trim();
    }

    public EditTextFormated setToastString(String str){
        mToastString = str;
        return this;
    }

    public EditTextFormated setWordCountLimit(int count){
        mMaxLen = count;
        return this;
    }

    public EditTextFormated setFormatPattern(String pattern){
        // Compiled at once, so an invalid pattern throws PatternSyntaxException here rather than
        // while the user types.
        mPattern = Pattern.compile(pattern);
        return this;
    }
}
