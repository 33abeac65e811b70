package com.tencent.qvrplay.app;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qvrplay.utils.SharedPreferencesHelper;

/**
 * App-wide values: the server host (switched through the "switch_server_address" preference),
 * the phone guid and client IP that the server hands out in each reply head, build flags.
 */
public class Global {

    /** The official and the test server. Placeholders: the real hosts are not in the tree. */
    public static String apiHost = "api.qvrplay.invalid";
    public static String fallbackHost = "test.qvrplay.invalid";

    private static final String PREFS_NAME = "qvr_play_global";
    private static final String KEY_PID = "phone_guid";

    private static String pid;
    private static String extraInfo;

    public enum PlatformType {
        ANDROID
    }

    /** host[:port] of the server: the preference, else apiHost. */
    public static String getHost() {
        return SharedPreferencesHelper.getSwitchServerAddress(QQVRBrowserApp.getInstance());
    }

    public static synchronized String getPid() {
        if (pid == null) {
            pid = QQVRBrowserApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_PID, "");
        }
        return pid;
    }

    public static synchronized void savePid(String newPid) {
        if (!TextUtils.equals(pid, newPid)) {
            pid = newPid;
            QQVRBrowserApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_PID, newPid).apply();
        }
    }

    /** The client IP as the server saw it. */
    public static void setExtraInfo(String info) {
        extraInfo = info;
    }

    public static boolean isDev() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }
}
