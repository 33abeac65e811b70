package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Stand-in for the crash reporting SDK (not rebuilt): it keeps its settings and reports nothing.
 */
public class CrashReport {
    private static boolean debug;
    private static String nativeDir;
    private static String deviceId;

    public static void initCrashReport(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static void initNativeCrashReport(Context context, String tombDir, boolean enable) {
        nativeDir = enable ? tombDir : null;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }
}
