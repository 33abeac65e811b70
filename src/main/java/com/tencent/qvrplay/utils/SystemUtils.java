/*
 * Static helpers that query the running system: they read a process's command line from /proc,
 * name the active network and the process behind a pid through system services, check connectivity
 * and read the app's version name. isNetworkConnected takes its context from the application
 * singleton instead of a parameter, and canDownload only delegates to it. Most failures are
 * printed to the stack trace and become a null or empty result instead of being thrown.
 */
package com.tencent.qvrplay.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qvrplay.app.QQVRBrowserApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();


    public static String readProcessCmdline(int pid) {
        // The cmdline file holds the process arguments separated by NUL bytes, so the decoded
        // string keeps those NUL characters.
        final String path = "/proc/" + pid + "/cmdline";
        String content = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            int n;
            // Every chunk is collected before decoding so that a multibyte UTF-8 character split
            // across two reads is still decoded whole.
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            final byte[] b = bos.toByteArray();
            content = EncodingUtils.getString(b, "UTF-8");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so that a failed read does not leave the file handle
            // open.
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context cx) {
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // Stays empty when there is no active network, so callers get an empty string rather than
        // null in that case.
        String networkType = "";

        if (info != null) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                networkType = info.getTypeName();
                if (null == networkType) {
                    networkType = "wifi";
                }
            } else {
                // Non-wifi networks are named by their lower-cased extra info, and "mobile" is
                // used when the network has no extra info.
                String extraInfo = info.getExtraInfo();
                networkType = extraInfo != null ? extraInfo.toLowerCase() : null;
                if (null == networkType) {
                    networkType = "mobile";
                }
            }
        }


        return networkType;
    }

    public static String getProcessName(Context context, int pid) {
        String processName = null;

        Object objActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager activityManager = null;

        try {
            // A null service or a failed cast makes the method return null before any process
            // lookup.
            if (objActivityManager != null)
                activityManager = (ActivityManager) objActivityManager;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList != null && processInfoList.size() > 0) {
                final int count = processInfoList.size();
                // This is a linear scan that returns the name of the first entry whose pid
                // matches. Null entries are skipped, and with no match the result stays null.
                for (int i = 0; i < count; ++i) {
                    ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
                    if (info == null) {
                        continue;
                    }
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }

        return processName;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QQVRBrowserApp.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The method tests only whether an active NetworkInfo exists, not its connected state, so
        // a network that is still connecting also counts.
        return networkInfo != null;
    }

    /**
     * A download may start while a network is there.
     */
    public static boolean canDownload() {
        return isNetworkConnected();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        // Stays empty if the package lookup fails. It can be null if the package declares no
        // version name.
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
