/*
 * Each getter catches any Exception and returns a fallback: an empty string for text and 0 for the
 * signal level. The Build getters return the platform constants directly.
 */
package com.tencent.downloadsdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Device facts for the engine's statistics, read through the context it is given.
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            // A package that cannot be found throws and gives an empty string. A null versionName
            // is returned as null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is looked up on the application context, not on the context that
            // was passed in.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // A missing service, a missing connection info or a null address each give an empty
            // string.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The mobile signal level from 0 (none) to 4 (great); 0 when it cannot be read.
     */
    public static int getSignalLevel(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null strength falls back to level 0.
            SignalStrength strength = tm == null ? null : tm.getSignalStrength();
            return strength == null ? 0 : strength.getLevel();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
