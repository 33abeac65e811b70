package com.tencent.downloadsdk;

/**
 * Callbacks for one DownloadTask. Most arrive on the main thread.
 */
public interface DownloadTaskListener {

    /**
     * 任务实际开始下载时的回调
     */
    void onStarted(int downloadId, String url);

    /**
     * 任务失败时的回调
     */
    void onFailed(int downloadId, String url, int errorCode, byte[] errDatas, String saveDir);

    /**
     * offset 变化时的回调
     */
    void onOffsetChanged(int downloadId, String url, long postOffset);

    /**
     * 下载进度回调
     */
    void onProgress(int downloadId, String url,
                    long postOffset, long totalSize,
                    double speedKB);

    /**
     * 完成时的回调
     */
    void onCompleted(int downloadId, String url, String saveDir);

    /**
     * 调用doPause或doCancel后回调的通知
     */
    void onStopped(int downloadId, String url);

    /**
     * 任务执行完成后的回调
     */
    void onFinished(int downloadId, String url, String saveDir);

    /**
     * 上报下载详情的key, 在onFailed之前回调
     */
    void onReport(int downloadId, String url, String reportKey);
}
