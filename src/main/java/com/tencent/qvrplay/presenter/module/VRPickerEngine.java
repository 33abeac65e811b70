/*
 * Fetches the list of VR manufacturers and sends the cached copy's version so the server can
 * answer that nothing changed. init() reads the cache and sends the request. On success the reply
 * goes to VRPickerCallBack listeners and then overwrites the cache. On failure the listeners are
 * handed the copy read in init().
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRPickerCallBack;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.ErrorCode;
import com.tencent.qvrplay.protocol.qjce.GetVRManufacturerReq;
import com.tencent.qvrplay.protocol.qjce.GetVRManufacturerRsp;

public class VRPickerEngine extends BaseEngine<VRPickerCallBack> {

	/**上次缓存的数据*/
	private GetVRManufacturerRsp cachedResponse;

	public void init(){
		// 读取缓存的配置信息的版本号
		cachedResponse = JceCacheManager.getInstance().getVrManufacturers();
		// 构造获取厂商信息的请求，并且带上本地缓存的版本号
		GetVRManufacturerReq req = new GetVRManufacturerReq();
		// When nothing is cached, the version sent is -1.
		req.iCVersion = (cachedResponse != null) ? cachedResponse.iSVersion : -1;
		sendRequest(req);
	}


	@Override
	protected void onRequestSuccessed(int reqId, JceStruct request,
			JceStruct response) {
		final GetVRManufacturerRsp rsp = (GetVRManufacturerRsp) response;
		dispatchCaller(new CallbackHelper.Caller<VRPickerCallBack>() {
			@Override
			public void invoke(VRPickerCallBack callback) {
				callback.onVRManufacturerLoaded(0, rsp);
			}
		});
		//缓存到本地
		JceCacheManager.getInstance().saveVrManufacturers(rsp);
	}

	@Override
	protected void onRequestFailed(int reqId, final int errorCode,
			JceStruct request, JceStruct response) {
		// Status is 0 only when the error is _EC_VER_UP_TO_DATE and the cache exists with
		// iSVersion above 0. For example, iSVersion 3 gives 0, while iSVersion 0 gives errorCode.
		// The cached object is passed either way and is null if nothing was cached.
		dispatchCaller(new CallbackHelper.Caller<VRPickerCallBack>() {
			@Override
			public void invoke(VRPickerCallBack callback) {
				//如果回调报错−202(服务器未修改)，且本地有缓存数据，则直接使用本地数据
				callback.onVRManufacturerLoaded((errorCode == ErrorCode._EC_VER_UP_TO_DATE) && (cachedResponse != null) && (cachedResponse.iSVersion > 0)
						? 0 : errorCode,
						cachedResponse);
			}
		});
	}
}
