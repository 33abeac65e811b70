/*
 * Listener for changes to locally known apps. It carries single-app events (progress, status,
 * added, removed), whole-list events (loaded, changed, updated, appended), and error and warning
 * reports. Stub gives every one of the twelve methods an empty body, so a caller can subclass it
 * and override only the events it handles.
 */
package com.tencent.qvrplay.local.app.callback;

import com.tencent.qvrplay.local.app.model.LocalApkInfo;

import java.util.List;

/**
 * Apk 展示的回调
 */
public interface ApkResCallback
{
    /**
     * Each void method does nothing, so a subclass only sees the events it overrides; isCancelled
     * is the only method that returns a value.
     */
    class Stub implements ApkResCallback
    {
        @Override
        public void onApkProgress(LocalApkInfo info, int progress) {

        }

        @Override
        public void onApkUpdated(LocalApkInfo info, int count, boolean isSilent) {

        }

        @Override
        public void onApkChanged(LocalApkInfo info, int count) {

        }

        @Override
        public void onApkListLoaded(List<LocalApkInfo> localApkInfos) {

        }

        @Override
        public boolean isCancelled() {
            // The stub never reports a cancelled operation, so code that polls it always carries
            // on.
            return false;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onApkListUpdated(List<LocalApkInfo> localApkInfos) {

        }

        @Override
        public void onWarning(int reasonCode, String reason) {

        }

        @Override
        public void onApkListChanged(List<LocalApkInfo> data) {

        }

        @Override
        public void onApkListAppended(List<LocalApkInfo> data) {

        }

        @Override
        public void onApkRemoved(LocalApkInfo result) {

        }

        @Override
        public void onApkAdded(LocalApkInfo result) {

        }
    }

    /**
     * 某个应用安装完成后，回调此接口
     */
    void onApkChanged(LocalApkInfo localApkInfo, int status);

    /**
     * 刷新某个应用的状态
     * @param localApkInfo 本地应用信息
     * @param status 状态
     * @param isVisibleToUser 用户可见
     */
    void onApkUpdated(LocalApkInfo localApkInfo, int status, boolean isVisibleToUser) ;

    /**
     * 刷新某个应用的进度状态
     * @param progress 当前进度
     */
    void onApkProgress(LocalApkInfo localApkInfo, int progress);

    /**
     * 安装列表加载完成
     */
    void onApkListLoaded(List<LocalApkInfo> result);

    /**
     * 安装列表发生变化
     */
    void onApkListChanged(List<LocalApkInfo> result);

    /**
     * 更新列表加载完成
     */
    void onApkListUpdated(List<LocalApkInfo> result);

    /**
     * 增量添加应用列表
     */
    void onApkListAppended(List<LocalApkInfo> result);

    /**
     * 是否主动取消了操作，只有本地数据的时候用的到
     */
    boolean isCancelled();

    /**
     * 移除了某个本地应用
     */
    void onApkRemoved(LocalApkInfo result);

    /**
     * 增加了某个本地应用
     */
    void onApkAdded(LocalApkInfo result);

    /**
     * Apk管理的错误回调, 用于本地应用第一次载入时回调
     * @param errorCode 错误状态码
     * @param errorMsg 错误描述
     */
    void onError(int errorCode, String errorMsg);

    /**
     * Apk管理的警告回调，用于在有UI操作的地方进行错误提示
     * @param reasonCode 警告状态码
     * @param reason 警告描述
     */
    void onWarning(int reasonCode, String reason);
}
