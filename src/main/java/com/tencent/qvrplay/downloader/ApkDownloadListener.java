package com.tencent.qvrplay.downloader;

/**
 * Callbacks for one download. Every callback carries a result code, and onResult also passes the
 * response code, the body bytes and the raw text.
 */
public interface ApkDownloadListener {
    /**
     * 准备下载
     * 
     * @param result 结果码
     */
    void onStart(int result);

    /**
     * 下载中
     * 
     * @param result 结果码
     * @param hasReceived 已传输数据大小
     * @param totalLength 数据总大小
     * @param speed 下载速度
     */
    void onProgress(int result, long hasReceived, long totalLength, double speed);

    /**
     * 下载暂停
     * 
     * @param result 结果码
     */
    void onPause(int result);

    /**
     * 下载失败
     * 
     * @param result 结果码
     */
    void onFail(int result);

    /**
     * 下载成功
     * 
     * @param result 结果码
     */
    void onSuccess(int result);

    /**
     * 下载结果数据回调
     * 
     * @param result 下载结果状态
     * @param respCode 响应码
     * @param responseData 返回结果
     * @param raw 原始数据
     */
    void onResult(int result, int respCode, byte[] responseData, String raw);
}
