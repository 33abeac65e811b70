/*
 * Adds a typed callback registry on top of BaseModuleEngine. Subclasses deliver results by handing
 * a CallbackHelper.Caller to one of three dispatch methods: directly on the current thread, posted
 * to the main handler, or posted after a delay. All of them end in callbackHelper.dispatch.
 */
package com.tencent.qvrplay.presenter.module;

import com.tencent.qvrplay.presenter.module.callback.ActionCallback;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.utils.HandlerUtils;

/**
 * 所有引擎类都可继承该类 BaseModuleEngine 负责处理 网络请求 相关业务，
 * BaseEngine<T extends ActionCallback> 为更新相关视图而处理更新数据和请求反馈等
 */
public abstract class BaseEngine<T extends ActionCallback> extends BaseModuleEngine {

    protected CallbackHelper<T> callbackHelper = new CallbackHelper<T>();

    public void addCallback(T callback) {
        callbackHelper.register(callback);
    }

    public void removeCallback(T callback) {
        callbackHelper.unregister(callback);
    }

    public void clearCallbacks() {
        callbackHelper.clear();
    }

    /**
     * Posting means callbacks run on the main thread whatever thread produced the result.
     */
    protected void dispatchCaller(final CallbackHelper.Caller<T> caller) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchToCallbacks(caller);
            }
        });
    }

    /**
     * 延时调度
     */
    protected void dispatchCallerDelayed(final CallbackHelper.Caller<T> caller, long timeMilis) {
        // The delay is in milliseconds. dispatch runs only when the delay ends, so it reaches the
        // callbacks registered at that time, not at scheduling.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchToCallbacks(caller);
            }
        }, timeMilis);
    }

    /**
     * 在这里真正做 事件的分发
     */
    protected void dispatchToCallbacks(CallbackHelper.Caller<T> caller) {
        // Runs synchronously on the caller's thread; use dispatchCaller when callbacks must touch
        // views.
        callbackHelper.dispatch(caller);
    }

    protected void postToMainThread(Runnable runnable) {
        HandlerUtils.getMainHandler().post(runnable);
    }
}
