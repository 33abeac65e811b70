package com.tencent.downloadsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The QUA string the engine reports with its statistics: package, version name and code, Android
 * level and device model, joined with "&".
 */
public class QUASetting {

    private final Context context;

    public QUASetting(Context context) {
        this.context = context;
    }

    public String getQua() {
        StringBuilder sb = new StringBuilder(context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append('&').append(info.versionName).append('_').append(info.versionCode);
        } catch (Exception e) {
            sb.append("&_");
        }
        return sb.append('&').append(Build.VERSION.SDK_INT).append('&').append(Build.MODEL).toString();
    }
}
