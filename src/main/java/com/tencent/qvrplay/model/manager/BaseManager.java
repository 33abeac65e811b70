/*
 * Base for managers that keep a list of view callbacks and deliver results to them through
 * CallbackHelper. callOnMainThread posts the delivery to the main handler, so callbacks run later
 * on the main thread, while dispatch delivers at once on the calling thread.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.callback.ActionCallback;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.utils.HandlerUtils;

public abstract class BaseManager<T extends ActionCallback> {
	private CallbackHelper<T> callbackHelper = new CallbackHelper<T>();

	public void attachView(final T view) {
		callbackHelper.register(view);
	}

	public void removeCallback(final T view) {
		callbackHelper.unregister(view);
	}

	protected void callOnMainThread(final CallbackHelper.Caller<T> call) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				dispatch(call);
			}
		};
		HandlerUtils.getMainHandler().post(runnable);
	}
	
	protected void dispatch(final CallbackHelper.Caller<T> call){
		callbackHelper.dispatch(call);
	}
}
