package com.tencent.qvrplay.local.app;

import com.tencent.qvrplay.local.app.callback.LocalApkCallback;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;

/**
 * Reports one item's checked state with no list, passing false as the last argument.
 */
class LocalApkManager$3
        implements CallbackHelper.Caller<LocalApkCallback> {
    LocalApkInfo apkInfo;
    boolean checked;

    @Override
    public void call(LocalApkCallback callback) {
        callback.onLocalApkUpdated(null, apkInfo, checked, false);
    }
}
