package com.tencent.smtt.sdk;

import android.os.Bundle;

/**
 * Stand-in for the browser SDK's video download callbacks (the SDK is not served). Called from
 * the TbsVideoCacheTask's download thread.
 */
public interface ITbsVideoDownloadListener {
    void onVideoDownloadInit(TbsVideoCacheTask task, int fileSizeBytes, String mimeType, Bundle bundle);

    void onVideoDownloadStart(TbsVideoCacheTask task, Bundle bundle);

    void onVideoDownloadProgress(TbsVideoCacheTask task, int percent, long downloadedSize, int progressSize, Bundle bundle);

    void onVideoDownloadCompletion(TbsVideoCacheTask task, long downloadSize, long totalSize, Bundle bundle);

    void onVideoDownloadError(TbsVideoCacheTask task, int errorCode, String message, Bundle bundle);
}
