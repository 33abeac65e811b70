package com.tencent.qvrplay.presenter.module.callback;

/**
 * Runs notifyCallbacks on whichever thread executes it. Both fields must be set first.
 */
class NotifyCallbacksTaskOne implements Runnable {

    CallbackHelper helper;
    CallbackHelper.Caller caller;

    @Override
    public void run() {
        helper.notifyCallbacks(caller);
    }
}
