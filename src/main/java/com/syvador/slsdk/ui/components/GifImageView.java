/*
 * Adds no behaviour to ImageView; it only forwards the three standard constructors, so it can be
 * created from code or inflated from XML layouts as a distinct type.
 */
package com.syvador.slsdk.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮按钮的基类。动图用 AnimationDrawable 作为背景或图片播放。
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
