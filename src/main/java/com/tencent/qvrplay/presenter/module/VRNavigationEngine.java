/*
 * Loads the video navigation categories and passes them to VRNavigationEngineCallback listeners.
 * loadNavigation first tries the cache on a TemporaryThreadManager worker and sends a network
 * request only when that returns false. requestNavigation can also be called directly to go
 * straight to the server. After a failed request the cache is tried again on a worker thread, and
 * listeners see the error only when the cache also yields nothing. The last loaded list is kept in
 * categories, which both the cache path and the network path write.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRNavigationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VRCategoryInfo;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoNavigationReq;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoNavigationRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

public class VRNavigationEngine extends BaseEngine<VRNavigationEngineCallback>{

	private static VRNavigationEngine instance = null;
	private static final String TAG = "VRNavigationEngine";

	//视频导航类型
	private static final int VIDEO_NAVI_TYPE = 1;
	
	private ArrayList<VRCategoryInfo> categories;

	/**
	 * Id of the pending request, and -1 before the first one. Only values above 0 are cancelled.
	 */
	private int requestId = -1;

	public synchronized static VRNavigationEngine init() {
		if (instance == null) {
			instance = new VRNavigationEngine();
		}
		return instance;
	}
	
	public VRNavigationEngine() {
		super();
	}

	public void loadNavigation() {
		// 加载导航缓存
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The cache lookup and the fallback request both run on the worker thread, not on
				// the caller's thread.
				boolean loadVideoNaviData = loadNavigationCache();
				Log.d(TAG, "loadVideoNaviData = " + loadVideoNaviData);
				if (!loadVideoNaviData) {
					requestNavigation();
				}
			}
		});
	}

	/**
	 * 加载导航的缓存信息
	 * @return 是否加载配置成功
	 */
	private boolean loadNavigationCache(){
		VRGetVideoNavigationRsp response = null;
		Log.i(TAG, "loadVideoNaviCache response = " + response);
		if (response != null) {
			categories = response.getVVideoCate();
			dispatchToCallbacks(new CallbackHelper.Caller<VRNavigationEngineCallback>() {
				@Override
				public void invoke(VRNavigationEngineCallback callback) {
					callback.onVRNavigationLoaded(0, categories);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * 发起视频导航栏的请求
	 * @return 返回当前请求的ID
	 */
	public int requestNavigation() {
		// Cancels the earlier pending request before sending a new one, then stores the new id for
		// the next call.
		if (requestId > 0) {
			cancelRequest(requestId);
		}
		requestId = requestVideoNavigation();
		return requestId;
	}

	/**
	 * 请求视频导航栏数据
	 * @return 返回当前请求的序列值
	 */
	private int requestVideoNavigation() {
		return buildNavigationRequest(VIDEO_NAVI_TYPE);
	}

	/**
	 * 构建导航数据请求
	 * @param type 导航类型
	 * @return 返回当前请求的序列值
	 */
	private int buildNavigationRequest(int type) {
		// 构造对应的Req
		VRGetVideoNavigationReq req = new VRGetVideoNavigationReq();
		req.iPlaceholder = 0;
		return sendRequest(type, req);
	}

	@Override
	protected void onRequestSuccessed(int reqId, JceStruct request, JceStruct response) {
		final VRGetVideoNavigationRsp rsp = (VRGetVideoNavigationRsp) response;
		// 日志
		Log.i(TAG, "processSucGameNavi onRequestSuccessed eRet = "
				+ rsp.eRet + " rsp = "
				+ rsp.vVideoCate);
		// The field is set before dispatch. The invoke below reads the field when it runs, so it
		// reports whatever categories holds at that moment.
		categories = rsp.getVVideoCate();
		dispatchToCallbacks(new CallbackHelper.Caller<VRNavigationEngineCallback>() {
			@Override
			public void invoke(VRNavigationEngineCallback callback) {
				callback.onVRNavigationLoaded(0, categories);
			}
		});
	}

	@Override
	protected void onRequestFailed(int reqId, final int errorCode, JceStruct request, JceStruct response) {
		Log.d(TAG, "processFailNaviData onRequestFailed errorCode = " + errorCode
				+ ","
				+"request=" + request + ",response="+response);
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			public void run() {
				// Falls back to the cache on a worker thread. The error with a null list reaches
				// listeners only when the cache returns false.
				boolean loadVideoNaviData = loadNavigationCache();
				if (!loadVideoNaviData) {
					dispatchToCallbacks(new CallbackHelper.Caller<VRNavigationEngineCallback>() {
						@Override
						public void invoke(VRNavigationEngineCallback callback) {
							callback.onVRNavigationLoaded(errorCode, null);
						}
					});
				}
			}
		});
	}

	@Override
	public String toString() {
		// Returns the plain class name, for example VRNavigationEngine, instead of the default
		// name with a hash suffix.
		return getClass().getSimpleName().toString();
	}
	
}
