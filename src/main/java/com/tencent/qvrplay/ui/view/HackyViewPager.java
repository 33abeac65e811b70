package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager that swallows exceptions thrown while intercepting touch events.
 */
public class HackyViewPager extends ViewPager {

    private static final String LOG_TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a caught exception this stays false, so the event is not intercepted and continues to
        // the child views.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) { // this catches errors in the view
            Log.e(LOG_TAG, "hacky viewpager error1");
        } catch (ArrayIndexOutOfBoundsException e) { // this catches errors in the view
            Log.e(LOG_TAG, "hacky viewpager error2");
        }
        return result;
    }
}
