package com.tencent.feedback.anr;

import android.content.Context;

/**
 * Stand-in for the ANR monitor of the crash reporting SDK (not rebuilt): it watches nothing.
 */
public class ANRReport {
    private static boolean started;

    public static void startANRMonitor(Context context) {
        started = true;
    }
}
