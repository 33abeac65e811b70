package com.tencent.qvrplay.local.app;

import com.tencent.qvrplay.local.app.callback.LocalApkCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;

import java.util.List;

/**
 * Reports the apks list along with the item and its checked state, passing true as the last
 * argument.
 */
class LocalApkManager$5
        implements CallbackHelper.Caller<LocalApkCallback> {
    List apks;
    LocalApkInfo apkInfo;
    boolean checked;

    @Override
    public void call(LocalApkCallback callback) {
        callback.onLocalApkUpdated(apks, apkInfo, checked, true);
    }
}
