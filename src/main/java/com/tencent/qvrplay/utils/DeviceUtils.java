/*
 * Collects device facts as static helpers: free and total space of the data partition, screen size
 * and capability flags, phone and network identifiers, and lazily cached version code, model and
 * CPU count. Screen fields keep their defaults (0 for sizes and density, true for the two flags)
 * until updateScreenMetrics runs with a Context, so callers must call it before reading them.
 * Identifier getters check READ_PHONE_STATE through the application instance and fall back to an
 * empty string when it is not granted. Cached values sit in static fields shared by every caller.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;

import java.io.File;

public class DeviceUtils {
    /**
     * Starts true and is only ever cleared, by updateScreenMetrics; nothing here sets it back.
     */
    public static boolean multiTouchSupported = true;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /**
     * Only ever cleared, so one low-resolution reading sticks for the life of the process.
     */
    private static boolean highResDisplay = true;
    public static String deviceModel;

    /**
     * -1 means the count has not been read yet.
     */
    private static int cachedCpuCount = -1;
    /**
     * 0 means not cached yet; getVersionCode retries the lookup while it stays 0.
     */
    static int cachedVersionCode = 0;

    /**
     * Free bytes on the data partition, or -1 if its directory does not exist. The block size is
     * cast to long before multiplying so the product cannot overflow int: 4096-byte blocks times
     * 1,000,000 free blocks is 4,096,000,000, above Integer.MAX_VALUE.
     */
    public static long getAvailableDataSize() {
        File file = Environment.getDataDirectory();
        if (!file.exists()) {
            return -1;
        } else {
            StatFs statfs = new StatFs(file.getPath());
            return (long) statfs.getBlockSize() * statfs.getAvailableBlocks();
        }
    }

    /**
     * In landscape, widthPixels and heightPixels are stored swapped, so a reading of 1920 wide by
     * 1080 high gives screenWidth 1080 and screenHeight 1920. Any orientation other than portrait
     * or landscape takes the smaller value as width and the larger as height.
     */
    public static void updateScreenMetrics(Context ctx) {
        int orientation =
                ctx.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            DeviceUtils.screenWidth =
                    ctx.getResources().getDisplayMetrics().widthPixels;
            DeviceUtils.screenHeight =
                    ctx.getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DeviceUtils.screenWidth =
                    ctx.getResources().getDisplayMetrics().heightPixels;
            DeviceUtils.screenHeight =
                    ctx.getResources().getDisplayMetrics().widthPixels;
        } else {
            int dw = ctx.getResources().getDisplayMetrics().widthPixels;
            int dh = ctx.getResources().getDisplayMetrics().heightPixels;
            DeviceUtils.screenWidth = Math.min(dw, dh);
            DeviceUtils.screenHeight = Math.max(dw, dh);
        }

        DeviceUtils.density = ctx.getResources().getDisplayMetrics().density;

        // The longer side must reach 800 pixels and density must exceed 1.0 to keep highResDisplay
        // set: 800×480 at 1.5 keeps it, 854×480 at 1.0 clears it.
        int widthLonger = DeviceUtils.screenWidth > DeviceUtils.screenHeight ?
                DeviceUtils.screenWidth : DeviceUtils.screenHeight;
        if (widthLonger < 800 || DeviceUtils.density <= 1.0f) {
            DeviceUtils.highResDisplay = false;
        }

        if (CommonUtil.getSdkVersion() < 7 ||
                !CommonUtil.hasMultiTouchApi()) {
            DeviceUtils.multiTouchSupported = false;
        }
    }

    /**
     * True only when the slot exists and holds a non-empty string; a null array or an out-of-range
     * index throws inside the try and yields false.
     */
    public static boolean isNonEmptyAt(String[] array, int index) {
        try {
            if (array[index] != null && !TextUtils.isEmpty(array[index])) {
                return true;
            }
        } catch (Exception e) {
            // skip
        }
        return false;
    }

    /**
     * Block size times block count, with the same long cast as getAvailableDataSize; -1 if the
     * directory is missing.
     */
    public static long getTotalDataSize() {
        File file = Environment.getDataDirectory();
        if (!file.exists()) {
            return -1;
        } else {
            StatFs statfs = new StatFs(file.getPath());
            return (long) statfs.getBlockSize() * statfs.getBlockCount();
        }
    }

    /**
     * Returns an empty string when the permission check throws or is not granted, when the id is
     * null or empty, or when the telephony lookup throws anything.
     */
    public static String getDeviceId() {
        int res = -1;
        try {
            res = QQVRBrowserApp.getInstance().checkCallingOrSelfPermission("android" +
                    ".permission.READ_PHONE_STATE");
        } catch (Exception ex) {
            // skip
        }
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        try {
            TelephonyManager tm =
                    (TelephonyManager) QQVRBrowserApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            return deviceId;
        } catch (Throwable th) {
            // skip
        }

        return "";
    }

    /**
     * Same shape as getDeviceId, except the permission check sits outside any try, so an exception
     * from it reaches the caller instead of yielding an empty string.
     */
    public static String getSubscriberId() {
        int res = QQVRBrowserApp.getInstance().checkCallingOrSelfPermission("android" +
                ".permission.READ_PHONE_STATE");
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        try {
            TelephonyManager tm =
                    (TelephonyManager) QQVRBrowserApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = "";
            }
            return subscriberId;
        } catch (Exception e) {
            // skip
        }

        return "";
    }

    public static String[] getPhoneStateArray() {
        int res = QQVRBrowserApp.getInstance().checkCallingOrSelfPermission("android" +
                ".permission.READ_PHONE_STATE");
        if (res != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        try {
            String[] phoneInfo = new String[2];
            if (phoneInfo == null || phoneInfo.length == 0) {
                return null;
            }
            return phoneInfo;
        } catch (Exception e) {
            // skip
        }

        return null;
    }

    public static String[] getPhoneStateInfo() {
        int res = -1;
        try {
            res = QQVRBrowserApp.getInstance().checkCallingOrSelfPermission("android" +
                    ".permission.READ_PHONE_STATE");
        } catch (Exception ex) {
            // skip
        }
        if (res != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        return null;
    }

    /**
     * Stays an empty string if the Wi-Fi service or its connection info fails or is null; whatever
     * WifiInfo.getMacAddress returns is passed through unchanged, null included.
     */
    public static String getMacAddress() {
        String macAddr = "";
        try {
            WifiManager wifi =
                    (WifiManager) QQVRBrowserApp.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                macAddr = info.getMacAddress();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return macAddr;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(QQVRBrowserApp.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the first line of the hidden .aid file under the app root directory only when external
     * storage is writable; otherwise returns an empty string without touching the file.
     */
    public static String getCachedAid() {
        if (FileUtil.isExternalStorageWritable()) {
            String aid = FileUtil.readFirstLine(FileUtil.getAppRootDir() + "/.aid");
            return aid;
        } else {
            return "";
        }
    }

    /**
     * Caches the first positive version code. If the package lookup fails or yields no info, 0 is
     * returned and the next call tries again.
     */
    public static int getVersionCode() {
        if (cachedVersionCode > 0)
            return cachedVersionCode;

        try {
            PackageInfo info =
                    QQVRBrowserApp.getInstance().getPackageManager().getPackageInfo(QQVRBrowserApp.getInstance().getPackageName(), 0);
            if (info != null) {
                cachedVersionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return cachedVersionCode;
    }

    /**
     * Build.MODEL is read on the first call and again whenever the cached value is empty.
     */
    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    public static int getCpuCount() {
        if (cachedCpuCount != -1)
            return cachedCpuCount;

        cachedCpuCount = Runtime.getRuntime().availableProcessors();
        return cachedCpuCount;
    }
}
