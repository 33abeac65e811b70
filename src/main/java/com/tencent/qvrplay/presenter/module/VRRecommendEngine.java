/*
 * Loads the default video recommendation list and passes its items to VRRecommendEngineCallback
 * listeners. loadRecommend calls loadLocalCache on a TemporaryThreadManager worker and requests
 * from the server when that returns false. requestRecommend goes to the server directly and
 * cancels any earlier pending request. After a failure the cache is tried again on a worker
 * thread, and listeners get the error code with a null list only when it returns false. The latest
 * items are kept in recommendItems.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRRecommendEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GetGameNavigationReq;
import com.tencent.qvrplay.protocol.qjce.VRLoadVideoRecommendReq;
import com.tencent.qvrplay.protocol.qjce.VRLoadVideoRecommendRsp;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

public class VRRecommendEngine extends BaseEngine<VRRecommendEngineCallback>{

	private static VRRecommendEngine instance = null;
	private static final String TAG = "VRRecommendEngine";

	private ArrayList<VRVideoRecommendItem> recommendItems;

	/**
	 * Id of the pending recommendation request, and -1 before the first one. Only ids above 0 are
	 * cancelled.
	 */
	private int requestId = -1;

	/**
	 * Lazily creates the shared instance under the class lock, so concurrent callers receive the
	 * same object.
	 */
	public synchronized static VRRecommendEngine init() {
		if (instance == null) {
			instance = new VRRecommendEngine();
		}
		return instance;
	}
	
	public VRRecommendEngine() {
		super();
	}

	public void loadRecommend() {
		// 加载推荐缓存
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The cache check and the fallback request both run on the worker thread, not on
				// the caller's thread.
				boolean loadVideoRecommend = loadLocalCache();
				Log.d(TAG, "loadData loadLocalCache = "
						+ loadVideoRecommend);
				if (!loadVideoRecommend) {
					requestRecommend();
				}
			}
		});
	}

	/**
	 * 加载本地缓存
	 * @return 是否加载成功
	 */
	private boolean loadLocalCache(){
		return false;
	}

	/**
	 * 发起推荐请求
	 * @return 当前请求的序列号
	 */
	public int requestRecommend() {
		// Cancels the earlier pending request, then stores the new id so the next call can cancel
		// this one.
		if (requestId > 0){
			cancelRequest(requestId);
		}
		// 请求默认的视频推荐
		requestId = requestDefaultRecommend();
		return requestId;
	}

	/**
	 * 构造默认的视频推荐请求
	 * @return 当前请求的序列号
	 */
	private int requestDefaultRecommend() {
		// -1 is the type that goes on to sendRequest for the default recommendation.
		return buildRecommendRequest(-1);
	}
	
	/**
	 * 构造推荐的请求
	 * @param type 推荐的类别
	 */
	private int buildRecommendRequest(int type) {
		// 构造对应的Req
		VRLoadVideoRecommendReq req = new VRLoadVideoRecommendReq();
		req.iPlaceholder = 0;
		// The id returned by sendRequest travels back up to requestRecommend, which keeps it in
		// requestId.
		return sendRequest(type, req);
	}
	
	/**
	 * 构建游戏导航请求
	 * @param type 游戏类别
	 */
	private int buildGameNavigationRequest(int type) {
		// 构造对应的Req
		GetGameNavigationReq req = new GetGameNavigationReq();
		req.iPlaceholder = 0;
		return sendRequest(type, req);
	}

	@Override
	protected void onRequestSuccessed(int reqId, JceStruct request, JceStruct response) {
		VRLoadVideoRecommendRsp rsp = (VRLoadVideoRecommendRsp) response;
		// Status 0 is reported without checking the response. The invoke reads recommendItems when
		// it runs, not a copy taken here.
		recommendItems = rsp.getVItem();
		dispatchToCallbacks(new CallbackHelper.Caller<VRRecommendEngineCallback>() {
			@Override
			public void invoke(VRRecommendEngineCallback callback) {
				callback.onVRRecommendLoaded( 0, recommendItems);
			}
		});
	}
	
	@Override
	protected void onRequestFailed(int reqId, final  int errorCode, JceStruct request, JceStruct response) {
		Log.d(TAG, "processFailRecommendData onRequestFailed errorCode = "
				+ errorCode);
		// 找缓存
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			public void run() {
				// Runs the same cache fallback as loadRecommend on a worker thread before any
				// error is reported.
				boolean loadVideoRecommend = loadLocalCache();
				if (!loadVideoRecommend) {
					dispatchToCallbacks(new CallbackHelper.Caller<VRRecommendEngineCallback>() {
						@Override
						public void invoke(VRRecommendEngineCallback callback) {
							callback.onVRRecommendLoaded(errorCode, null);
						}
					});

				}
			}
		});
	}

	@Override
	public String toString() {
		// Returns the plain class name, instead of the default name with a hash suffix.
		return getClass().getSimpleName().toString();
	}
	
}
