/*
 * ProgressBar that swaps its indeterminate drawable for an animated vector resource, loaded
 * through the support-library AnimatedVectorDrawableCompat.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tencent.qvrplay.R;

public class MotionProgressBar extends ProgressBar {

    public MotionProgressBar(Context context) {
        this(context, null);
    }

    public MotionProgressBar(Context context, AttributeSet attrs) {
        // The default style is the platform progressBarStyle, so other attributes match a standard
        // spinner.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public MotionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminateDrawable(AnimatedVectorDrawableCompat.create(context, R.drawable.loading_motion_animated_vector));
    }
}
