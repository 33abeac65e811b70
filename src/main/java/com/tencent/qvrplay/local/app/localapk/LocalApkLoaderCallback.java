/*
 * Listener for BaseLocalApkLoader scans: onApkLoaded fires for each parsed archive, then
 * onLoadFinished once from the owning worker. Stub gives both methods empty bodies.
 */
package com.tencent.qvrplay.local.app.localapk;

import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.callback.ActionCallback;

public interface LocalApkLoaderCallback extends ActionCallback{
    class Stub implements LocalApkLoaderCallback{
        @Override
        public void onApkLoaded(LocalApkInfo info) {
        }

        @Override
        public void onLoadFinished(int result) {
        }
    }

    /**
     * apk加载完成。异步回调。
     */
    void onApkLoaded(LocalApkInfo info);

    /**
     * 加载完成回调。异步回调
     */
    void onLoadFinished(int result);
}
