/*
 * Single-method callback that receives one LocalApkInfo once it has been loaded.
 */
package com.tencent.qvrplay.local.app.callback;

import com.tencent.qvrplay.local.app.model.LocalApkInfo;

/**
 * Description 获取到BrowserApk的的回调
 */
public interface LoadSelfInfoCallBack {
    public void onSelfInfoLoaded(LocalApkInfo localApkInfo);
}
