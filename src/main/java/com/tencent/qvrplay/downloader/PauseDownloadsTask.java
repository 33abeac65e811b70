/*
 * Runnable that pauses each download in the list through the proxy, in list order; both fields
 * must be set before run is called.
 */
package com.tencent.qvrplay.downloader;

import com.tencent.qvrplay.model.bean.VideoDownloadInfo;

import java.util.Iterator;
import java.util.List;

class PauseDownloadsTask implements Runnable {

    List downloads;
    VideoDownloadProxy proxy;

    @Override
    public void run() {
        Iterator iterator = downloads.iterator();

        while (iterator.hasNext()) {
            VideoDownloadInfo dInfo = (VideoDownloadInfo) iterator.next();
            proxy.pauseDownloadingTask(dInfo);
        }

    }

}
