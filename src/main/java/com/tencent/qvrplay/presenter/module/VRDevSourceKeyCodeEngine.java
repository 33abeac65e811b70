/*
 * Fetches the VR device key-code configuration, checked against the version of the locally cached
 * copy. init() reads the cache and sends that version with the request. A reply then replaces the
 * cache, and when the server says the version is current, the cached copy goes to
 * VRDevSourceKeyCodeCallBack listeners instead.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRDevSourceKeyCodeCallBack;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.ErrorCode;
import com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeReq;
import com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeRsp;

public class VRDevSourceKeyCodeEngine extends
		BaseEngine<VRDevSourceKeyCodeCallBack> {

	private GetVRDevSourceKeyCodeRsp cachedResponse;

	public void init(){
		// 读取缓存的配置信息的版本号
		cachedResponse =  JceCacheManager.getInstance().getVrDevSourceKeyCode();
		// 构造获取按键码信息的请求，并且带上本地缓存的版本号
		GetVRDevSourceKeyCodeReq req = new GetVRDevSourceKeyCodeReq();
		// When nothing is cached, the version sent is -1.
		req.iCVersion = (cachedResponse != null) ? cachedResponse.iSVersion : -1;
		sendRequest(req);
	}


	@Override
	protected void onRequestSuccessed(int reqId, final JceStruct request,
			JceStruct response) {
		Log.d("KeyCodeEngine", request + "\n" + response);
		final GetVRDevSourceKeyCodeRsp rsp = (GetVRDevSourceKeyCodeRsp) response;
		dispatchToCallbacks(new CallbackHelper.Caller<VRDevSourceKeyCodeCallBack>() {
			@Override
			public void invoke(VRDevSourceKeyCodeCallBack callback) {
				// Listeners are told first and the cache is written afterwards. cachedResponse is
				// not refreshed here, so a later failure in this instance still falls back to the
				// copy read in init().
				callback.onVRDevSourceKeyCodeLoaded(0, rsp);
			}
		});
		//缓存到本地
		JceCacheManager.getInstance().saveVrDevSourceKeyCode(rsp);
	}

	@Override
	protected void onRequestFailed(int reqId, final int errorCode,
			JceStruct request, JceStruct response) {
		//如果回调报错−202(服务器未修改)，且本地有缓存数据，则直接使用本地数据
		dispatchToCallbacks(new CallbackHelper.Caller<VRDevSourceKeyCodeCallBack>() {
			@Override
			public void invoke(VRDevSourceKeyCodeCallBack callback) {
				// Example: the cache holds iSVersion 7 and the server answers _EC_VER_UP_TO_DATE,
				// so listeners get 0 with the cached reply. With iSVersion 0, no cache, or any
				// other error, they get errorCode together with cachedResponse, which may be null.
				callback.onVRDevSourceKeyCodeLoaded((errorCode == ErrorCode._EC_VER_UP_TO_DATE) && (cachedResponse != null) && (cachedResponse.iSVersion > 0)
						? 0 : errorCode, cachedResponse);
			}
		});

	}

}
