package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;

/**
 * 表示任务完成的回调
 *
 */
interface WorkerCallback {
    /**
     * 从文件载入
     *
     * @param bitmap loaded对象
     * @return true表示使用bitmap，return false表示继续等待请求
     */
    boolean acceptFromFile(Bitmap bitmap);

    /**
     * 从缓存载入
     *
     * @param bitmap loaded对象
     * @return true表示使用bitmap，return false表示继续等待请求
     */
    boolean acceptFromCache(Bitmap bitmap);

    /**
     * 从url载入
     *
     * @param bitmap loaded对象
     * @return true表示使用bitmap，return false表示继续等待请求
     */
    boolean acceptFromUrl(Bitmap bitmap);
}
