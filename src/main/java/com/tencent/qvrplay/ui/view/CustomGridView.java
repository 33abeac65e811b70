/*
 * A GridView that, when measured, reports the full height of all its rows instead of a scrolling
 * window, so that a scrolling parent can show every item.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义gridView,在scrollview中完整显示
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer.MAX_VALUE >> 2 is used because MeasureSpec keeps the mode in the top two bits, so
     * the size must fit in the remaining 30. AT_MOST lets the grid take as much height as its rows
     * need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置最大值，使得可以在ScrollView里面完整显示
         */
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
