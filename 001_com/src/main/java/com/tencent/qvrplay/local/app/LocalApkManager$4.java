package com.tencent.qvrplay.local.app;

import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;

/**
 * Posted caller whose body does nothing.
 */
class LocalApkManager$4
        implements CallbackHelper.Caller {
    @Override
    public void call(Object o) {
    }
}
