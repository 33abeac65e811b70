package com.tencent.qvrplay.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.qvrplay.local.app.ApkResourceManager;

/**
 * Registered by ApkResourceManager for the package broadcasts: hands each added, removed or
 * replaced package on to it. The removal and addition that make up an update are left to the
 * replaced broadcast.
 */
public class PackageChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            ApkResourceManager.getInstance().onApkInstalled(packageName, true);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            ApkResourceManager.getInstance().onApkRemoved(packageName, true);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            ApkResourceManager.getInstance().onApkReplaced(packageName, true);
        }
    }
}
