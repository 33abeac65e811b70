/*
 * Hands the installation of the successfully downloaded packages to a TemporaryThreadManager
 * worker, so whichever thread runs this runnable does not block while installing.
 */
package com.tencent.qvrplay.notification;

import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

class DownloadInstallRunnable implements Runnable {
    @Override
    public void run() {

        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppDownloadMiddleResolver.installDownloadList(DownloadProxy.getInstance().getSuccessDownloadInfos(), true);
            }
        });
    }
}
