/*
 * Adds no behaviour: both constructors pass straight to AppCompatImageView, so it draws and scales
 * images exactly as that class does.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view of posters, avatars and logos.
 */
public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
