/*
 * Builds a map from package name to LocalApkInfo for every installed package. A cached entry is
 * reused when its installDate equals the current lastModified of the package's APK file; otherwise
 * the entry is rebuilt from PackageInfo and ApplicationInfo. Callers read isDataChanged after
 * loadInstalledApks to learn whether any entry was rebuilt or the package count changed.
 */
package com.tencent.qvrplay.local.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledApkLoader {

    public static final String TAG = InstalledApkLoader.class.getSimpleName();

    private Context context;

    private boolean dataChanged = false;

    /**
     * The constructor is protected, so instances come from subclasses or this package, and the
     * context is always the application instance.
     */
    protected InstalledApkLoader() {
        context = QQVRBrowserApp.getInstance();
    }

    /**
     * 获取已安装程序的数据
     * @param installedAppInfoCache
     * @param justLoadApkList
     */
    public Map<String, LocalApkInfo> loadInstalledApks(
            Map<String, LocalApkInfo> installedAppInfoCache, boolean justLoadApkList) {
        // The flag is reset on each call, so isDataChanged reflects only the most recent load.
        dataChanged = false;
        if (installedAppInfoCache == null) {
            installedAppInfoCache = new HashMap<String, LocalApkInfo>();
        }
        // 获得PackageManager对象
        PackageManager pm = context.getPackageManager();

        Map<String, LocalApkInfo> tmpAppMap = new HashMap<String, LocalApkInfo>();

        List<PackageInfo> installedApplist = pm.getInstalledPackages(0);

        if (installedApplist == null) {
            // Returns null here with dataChanged left false.
            return null;
        }

        for (PackageInfo pi : installedApplist) {
            ApplicationInfo ai = pi.applicationInfo;
            LocalApkInfo localAppInfo = installedAppInfoCache.get(pi.packageName);
            File appApk = new File(ai.sourceDir);
            // A reused entry only gets its flags and occupied size refreshed. Any change to the
            // APK file's lastModified forces a rebuild.
            if (localAppInfo != null && localAppInfo.installDate == appApk.lastModified()) {
                tmpAppMap.put(localAppInfo.packageName, localAppInfo);
                localAppInfo.flags = ai.flags;

                if (!ApkUtil.isSystemApp(ai.flags)) {
                    // Size counts the APK plus a sibling .odex, found by replacing every ".apk" in
                    // the path, e.g. /data/app/x.apk gives /data/app/x.odex. System apps count as
                    // 0.
                    String odexPath = ai.sourceDir.replace(".apk", ".odex");
                    File appOdex = new File(odexPath);
                    localAppInfo.occupySize = getFileSize(appApk) + getFileSize(appOdex);
                } else {
                    localAppInfo.occupySize = 0;
                }
            } else {
                dataChanged = true;
                LocalApkInfo cachedAppInfo = localAppInfo;
                localAppInfo = new LocalApkInfo();
                localAppInfo.packageName = pi.packageName;
                localAppInfo.versionName = pi.versionName != null ? pi.versionName : "";
                localAppInfo.versionCode = pi.versionCode;
                localAppInfo.localFilePath = ai.sourceDir;
                localAppInfo.flags = ai.flags;
                localAppInfo.uid = ai.uid;

                localAppInfo.appName = ai.loadLabel(pm).toString().trim();

                localAppInfo.appIconRes = ai.icon;

                if (!ApkUtil.isSystemApp(ai.flags)) {
                    String odexPath = ai.sourceDir.replace(".apk", ".odex");
                    File appOdex = new File(odexPath);
                    localAppInfo.occupySize = getFileSize(appApk) + getFileSize(appOdex);
                } else {
                    localAppInfo.occupySize = 0;
                }

                // A rebuilt entry keeps the cached launch time. A value of -1 becomes 0, while
                // other values are kept.
                if (cachedAppInfo != null) {
                    localAppInfo.lastLaunchTime = cachedAppInfo.lastLaunchTime;
                }
                if (localAppInfo.lastLaunchTime == -1L) {
                    localAppInfo.lastLaunchTime = 0;
                }
                // With justLoadApkList set, installDate and signature are not filled, which skips
                // the extra getPackageInfo call per package.
                if (!justLoadApkList) {
                    try {
                        localAppInfo.installDate = appApk.lastModified();
                        PackageInfo ppi = pm.getPackageInfo(localAppInfo.packageName,
                                PackageManager.GET_SIGNATURES);
                        // Only the last signature is used, passing its char string to
                        // CommonUtil.md5. A NameNotFoundException is printed and leaves
                        // installDate set but signature unset.
                        if (ppi.signatures.length >= 1) {
                            StringBuilder sig = new StringBuilder(
                                    ppi.signatures[ppi.signatures.length - 1].toCharsString());
                            localAppInfo.signature = CommonUtil.md5(sig.toString());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                tmpAppMap.put(localAppInfo.packageName, localAppInfo);
                Thread.yield();
            }
        }

        // This catches removed packages: a cache of 10 where 9 are still installed and reused
        // gives 9 versus 10 and marks the data changed.
        if (tmpAppMap.size() != installedAppInfoCache.size()) {
            dataChanged = true;
        }
        return tmpAppMap;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Uses File.length first, and only when that reports 0 opens the file and uses available().
     * Any failure is swallowed and 0 is returned.
     */
    private long getFileSize(File f) {
        long size = f.length();
        if (size > 0) {
            return size;
        }
        FileInputStream flis = null;
        try {
            flis = new FileInputStream(f);
            size = flis.available();
        } catch (Exception e) {
        } finally {
            if (flis != null) {
                try {
                    flis.close();
                } catch (IOException e) {
                }
            }
        }
        return size;
    }
}
