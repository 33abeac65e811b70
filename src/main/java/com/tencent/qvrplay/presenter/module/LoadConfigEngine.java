/*
 * Sends one configuration request when init is called and, on success, stores the response's share
 * flag in shared preferences through the app instance; a failure is only logged and leaves the
 * stored flag as it was.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.LoadConfigReq;
import com.tencent.qvrplay.protocol.qjce.LoadConfigRsp;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

public class LoadConfigEngine extends BaseModuleEngine {
	private static final String TAG = "LoadConfigEngine";

	public void init() {
		sendRequest(new LoadConfigReq());
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		// The cast relies on LoadConfigReq being the only request this engine sends.
		LoadConfigRsp config = (LoadConfigRsp) response;
		QLog.debug(TAG, "config is " + config);
		SharedPreferencesHelper.setShareEnable(QQVRBrowserApp.getInstance(), config.bEnableShare);
	}

	@Override
	protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
		QLog.error(TAG, "load config fail " + errorCode);
	}

}
