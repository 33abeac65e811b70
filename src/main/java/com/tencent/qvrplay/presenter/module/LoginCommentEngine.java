/*
 * Sends a LoginCommentReq and fans the outcome out to every registered CommentCallback. Each
 * init() call sends a fresh request and keeps no request id, so an earlier pending request is
 * never cancelled.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.LoginCommentReq;

/**
 * Reports the comment-login outcome to every registered callback as one code: 0 on success, the
 * request's error code on failure.
 */
public class LoginCommentEngine extends BaseEngine<CommentCallback> {

	public void init() {
		sendRequest(new LoginCommentReq());
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
			@Override
			public void invoke(CommentCallback callback) {
				// The response body is never read; callbacks learn only that the request
				// succeeded.
				callback.onCommentResult(0);
			}
		});
	}

	@Override
	protected void onRequestFailed(final int seq, final int errorCode, final JceStruct request, final JceStruct response) {
		dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
			@Override
			public void invoke(CommentCallback callback) {
				// A failure that carries error code 0 would look like a success to callbacks.
				callback.onCommentResult(errorCode);
			}
		});
	}
}
