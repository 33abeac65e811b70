/*
 * Static helpers that read a Context's display metrics to report screen height and density and to
 * convert dip values to pixels, reading the density again on every conversion.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获得屏幕密度
     */
    public static float getDensity(Context context) {
        float density = 1F;
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
            density = displaymetrics.density;
        } catch (Exception e) {
            // If the window service lookup or metrics read throws, density falls back to 1, so
            // conversions return the dip value unchanged.
            density = 1F;
        }
        return density;
    }

    /**
     * 根据屏幕密度,dip转换成 px
     */
    public static int dipToPxInt(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to nearest for positive input, e.g. 3 dip at
        // density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dip * getDensity(context) + 0.5F);
    }

    public static float dipToPx(Context context, float dpValue) {
        return ScreenUtils.getDensity(context) * dpValue;
    }
}
