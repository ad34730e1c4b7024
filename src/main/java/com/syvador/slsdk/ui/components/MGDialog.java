/*
 * A themed dialog plus a Builder that fills it from one inflated layout holding a title, a message
 * and three buttons. The Builder creates the dialog and inflates the layout in its constructor.
 * Its setters write text straight into the views and store click listeners. create then wires each
 * button to dismiss the dialog and afterwards call its stored listener. The dialog itself clears
 * the window's decor padding and turns on the behind-dim flag with a zero amount.
 */
package com.syvador.slsdk.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvador.slsdk.R;

public class MGDialog extends Dialog {

    public MGDialog(final Context context, final int style) {
        super(context, style);
        // Clears the window's default decor padding so the content view is not inset by it.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        // The dim flag is added, but dimAmount is set to 0 below, so the content behind the dialog
        // is not darkened.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowManagerParams.dimAmount = 0f;
        getWindow().setAttributes(windowManagerParams);
    }




    @Override
    public void dismiss(){
        super.dismiss();
    }

    public static class Builder {
        private final Context mContext;
        private final View mLayout;
        private final TextView mg_dialog_titleText;
        private TextView message;
        private Button negativeButton;
        private Button neutralButton;
        private Button positiveButton;

        private View.OnClickListener mNegativeButtonClickListener;
        private View.OnClickListener mNeutralButtonClickListener;
        private View.OnClickListener mPositiveButtonClickListener;

        /**
         * Built in the constructor; create and dismiss act on this one instance, so every call to
         * create returns the same dialog.
         */
        private MGDialog mDialog;

        public Builder(Context context) {
            mContext = context;
            // The style resource is applied to the dialog window.
            mDialog = new MGDialog(context, R.style.MGDialog);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.mg_dialog, null, false);
            // Added here so the views can be looked up at once; create later sets this same view
            // as the content again.
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            message = mLayout.findViewById(R.id.mg_dialog_Message);
            negativeButton = mLayout.findViewById(R.id.mg_dialog_NegativeButton);
            neutralButton = mLayout.findViewById(R.id.mg_dialog_NeutralButton);
            positiveButton = mLayout.findViewById(R.id.mg_dialog_PositiveButton);
            mg_dialog_titleText = mLayout.findViewById(R.id.mg_dialog_titleText);
        }

        /**
         * 设置消息内容
         * @param message string
         */
        public void setMessage(String message) {
            this.message.setText(message);
        }

        /**
         *
         * @param text string for button
         * @param onClickListener click listener
         */
        public void setNegativeButtonOnclick(String text, View.OnClickListener onClickListener) {
            // Text and visibility change immediately, while the listener is only read when the
            // button is clicked; the other two button setters work the same way.
            negativeButton.setVisibility(View.VISIBLE);
            mNegativeButtonClickListener = onClickListener;
            negativeButton.setText(text);
        }

        /**
         *
         * @param text string for button
         * @param onClickListener  click listener
         */
        public void setNeutralButtonOnclick(String text, View.OnClickListener onClickListener) {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            mNeutralButtonClickListener = onClickListener;
        }

        /**
         *
         * @param text string for button
         * @param onClickListener click listener
         */
        public void setPositiveButtonOnclick(String text , View.OnClickListener onClickListener) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            mPositiveButtonClickListener = onClickListener;
        }

        /**
         *
         * @param title string
         */
        public void setTitle(String title) {
            mg_dialog_titleText.setText(title);
        }

        public MGDialog create() {
            // Each handler reads its listener field at click time, so a setter called after create
            // still takes effect; the dialog is dismissed before the listener runs.
            negativeButton.setOnClickListener(view -> {
                mDialog.dismiss();
                mNegativeButtonClickListener.onClick(view);
            });

            neutralButton.setOnClickListener(view -> {
                mDialog.dismiss();
                mNeutralButtonClickListener.onClick(view);
            });

            positiveButton.setOnClickListener(view -> {
                mDialog.dismiss();
                mPositiveButtonClickListener.onClick(view);
            });

            mDialog.setContentView(mLayout);
            // The back key can cancel the dialog, but a touch outside it does not.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

        /**
         * Closes the dialog owned by this builder, whether or not create was called.
         */
        public void dismiss(){
            mDialog.dismiss();
        }
    }

}
