/*
 * NestedScrollView whose measured height is capped at maxHeight, which is read from the
 * LimitScrollView styleable with a default of 336 px. setMaxHeight changes the cap at runtime, and
 * the width is always taken from the incoming width spec.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;

public class LimitScrollView extends NestedScrollView{
    private static final String TAG = "LimitScrollView";
    private int maxHeight;
    public static int defaultMaxHeight = -1;

    {
        // The initializer applies defaultMaxHeight first, but every constructor chains to the
        // three-argument one, which overwrites it from attributes.
        maxHeight = defaultMaxHeight;
    }

    public LimitScrollView(Context context) {
        this(context, null);
    }

    public LimitScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitScrollView, defStyleAttr, 0);
        // Index 0 is the styleable's first attribute; the default of 336 is in pixels, not dp.
        maxHeight = typedArray.getDimensionPixelOffset(0, 336);
        QLog.debug(TAG,"maxHeight=" + maxHeight);
        typedArray.recycle();
    }
    /**
     * 测量后将高度限制在maxHeight以内
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // A cap of zero or less keeps the superclass measurement; with a cap of 336, a
            // measured height of 500 becomes 336, and 200 stays 200.
            if (maxHeight > 0) {
                int height = getMeasuredHeight();
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                if (height > maxHeight) {
                    setMeasuredDimension(width, maxHeight);
                } else {
                    setMeasuredDimension(width, height);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error forcing height", e);
        }
    }

    /**
     * Takes effect on the next measure pass, since no new layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
