/*
 * Turns downloads into queued install tasks. installDownload and installDownloads submit a job to
 * the TemporaryThreadManager pool, and that job calls installPackage for each DownloadInfo.
 * installPackage hands the file to the InstallUninstallTask singleton only when the file path is
 * non-empty. The download's downloadTicket is passed twice: once as the key to look up the stored
 * DownloadInfo, and once as the task's own download identifier.
 */
package com.tencent.qvrplay.utils.installuninstall;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

/**
 * 使用该类提供的接口 进行 安装、卸载等操作
 * 
 */
public class InstallUninstallHelper {
    private final static String TAG = "InstallUninstallHelper";
    private static InstallUninstallHelper instance = null;
    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000, which still fits in an int, so the int multiplication
     * does not overflow before widening to long.
     */
    private static final long ONE_WEEK_MILLIS = 7 * 24 * 3600 * 1000;

    private SparseIntArray installCounts = new SparseIntArray();
    private static final int maxRetries = 5;

    /**
     * Synchronized on the class, so threads racing on the first call still create only one
     * instance.
     */
    public synchronized static InstallUninstallHelper getInstance() {
        if (instance == null) {
            instance = new InstallUninstallHelper();
        }
        return instance;
    }

    private InstallUninstallHelper() {
    }

    public synchronized void installDownload(final DownloadInfo downloadInfo, final boolean isAutoInstall) {
        // The method lock only covers the submit call; the install itself runs later on a pool
        // thread without that lock held.
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // The null check runs inside the job, so a null argument still submits a job that
                // simply returns.
                if (downloadInfo == null) {
                    return;
                }
                installPackage(downloadInfo.downloadTicket, downloadInfo.packageName, downloadInfo.name,
                        downloadInfo.getFilePath(), downloadInfo.versionCode, downloadInfo.signatrue,
                        downloadInfo.downloadTicket, downloadInfo.fileSize, isAutoInstall, downloadInfo);
            }
        });
    }

    public void installDownloads(final ArrayList<DownloadInfo> downloadInfos, final boolean isAutoInstall) {
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                if (downloadInfos == null || downloadInfos.isEmpty()) {
                    return;
                }
                // All items are installed one after another on the same pool thread, in list
                // order.
                for (int i = 0; i < downloadInfos.size(); i++) {
                    DownloadInfo info = downloadInfos.get(i);
                    installPackage(info.downloadTicket, info.packageName, info.name, info.getFilePath(),
                            info.versionCode, info.signatrue, info.downloadTicket, info.fileSize, isAutoInstall, info);
                }
            }
        });
    }

    public void installPackage(String ticket, String packageName, String appName, String filePath, int versionCode,
            String signatrue, String downloadTicket, long fileSize, boolean isAutoInstall, DownloadInfo entry) {
        // A null or empty path means nothing is queued and the caller gets no signal.
        boolean canInstall = !TextUtils.isEmpty(filePath);
        if (canInstall) {
            if (isAutoInstall) {
                DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(ticket);
                if (downloadInfo != null) {
                    if (!downloadInfo.isUiTypeWiseAppUpdateDownload()) {
                        if (downloadInfo.isUiTypeWiseBookingDownload()) {
                        }
                    }
                }
            }
            // Queued whenever a path exists, whatever the auto-install lookup above found;
            // isAutoInstall is passed through unchanged.
            InstallUninstallTask.getInstance().addTask(filePath, packageName, versionCode, appName, signatrue,
                    downloadTicket, fileSize, isAutoInstall);
        }
    }
}
