/*
 * Sends one report per video and event pair to the server and tells UserEventReportCallback
 * listeners whether it went through. The private constructor makes init() the only way to get an
 * instance, and init() always returns the same lazily created one.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.UserEventReportCallback;
import com.tencent.qvrplay.protocol.qjce.UserEventReportReq;

public class UserEventReportEngine extends BaseEngine<UserEventReportCallback>{

	private static UserEventReportEngine instance;
	private static final String TAG = "UserEventReportEngine";

	public static synchronized UserEventReportEngine init(){
		if (instance == null){
			instance = new UserEventReportEngine();
		}
		return instance;
	}

	private UserEventReportEngine() {
		super();
	}

	/**
	 * 视频信息上报
	 *
	 * @param videoId 视频ID
	 * @param eventId 事件ID
	 */
	public void reportEvent(int videoId, int eventId){
		// The request id is not stored, so reports are never cancelled here and several can be in
		// flight at once.
		sendRequest(new UserEventReportReq(videoId, eventId));
	}
	
	@Override
	protected void onRequestSuccessed(int reqId, final JceStruct request, final JceStruct response) {
		QLog.debug(TAG, "onRequestSuccessed request = " + request + " response = " + response);
		dispatchToCallbacks(new CallbackHelper.Caller<UserEventReportCallback>() {
			@Override
			public void invoke(UserEventReportCallback callback) {
				// Listeners get 0 on success and the error code on failure, but they are not told
				// which video or event the result belongs to.
				callback.reportUserEvent(0);
			}
		});
	}

	@Override
	protected void onRequestFailed(int reqId, final int errorCode, final JceStruct request, final JceStruct response) {
		QLog.error(TAG, "onRequestFailed errorCode = " + errorCode + " request = " + request + " response = " + response);
		dispatchToCallbacks(new CallbackHelper.Caller<UserEventReportCallback>() {
			@Override
			public void invoke(UserEventReportCallback callback) {
				callback.reportUserEvent(errorCode);
			}
		});
	}
}
