/*
 * Loads the game recommendation blocks. It first reads the local JCE cache on a worker thread and
 * sends a network request only when the cache holds no response. A successful response is stored
 * in the shared blocks field, passed to every registered callback with code 0, and then saved back
 * to the cache. A failed request starts one more cache read, and only if that finds nothing do
 * callbacks receive the error code with null blocks.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameRecommendEngineCallback;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;
import com.tencent.qvrplay.protocol.qjce.GetGameNavigationReq;
import com.tencent.qvrplay.protocol.qjce.LoadGameRecommendReq;
import com.tencent.qvrplay.protocol.qjce.LoadGameRecommendRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

public class GameRecommendEngine
		extends BaseEngine<GameRecommendEngineCallback> {
	private static final String TAG = "GameRecommendEngine";
	/**
	 * Lazily created singleton, guarded by the synchronized init.
	 */
	private static GameRecommendEngine instance = null;
	/**
	 * Holds -1 while nothing is outstanding. requestData cancels any positive id before storing
	 * the new one.
	 */
	private int requestId = -1;
	private ArrayList<GameRecommendBlock> blocks;

	public static synchronized GameRecommendEngine init() {
		if (instance == null) {
			instance = new GameRecommendEngine();
		}
		return instance;
	}

	/**
	 * Returns at once, and the result reaches callers only through callbacks.
	 */
	public void loadData() {
		// 首先从本地缓存加载数据 没有再远程加载。
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				boolean loadLocalCache = loadLocalCache();
				Log.d(TAG, "loadData loadLocalCache = " + loadLocalCache);
				if (!loadLocalCache) {// 更新数据
					requestData();
				}

			}
		});
	}

	/**
	 * Any non-null cached response counts as a hit, even one whose block list is null or empty,
	 * and in that case no network request follows.
	 */
	private boolean loadLocalCache() {
		boolean hasCache = false;
		LoadGameRecommendRsp loadGameRecommendRsp = JceCacheManager.getInstance()
				.loadGameRecommend(null);
		Log.i(TAG, "loadLocalCache response = " + loadGameRecommendRsp);
		if (loadGameRecommendRsp != null) {
			hasCache = true;
			blocks = loadGameRecommendRsp.getVBlock();
			dispatchToCallbacks(new CallbackHelper.Caller<GameRecommendEngineCallback>() {
				@Override
				public void invoke(GameRecommendEngineCallback callback) {
					// Reads the blocks field when the callback runs, not a copy taken at dispatch
					// time.
					callback.onGameRecommendLoaded(0, blocks);
				}
			});
		}
		return hasCache;
	}

	public int requestData() {
		// The > 0 test keeps the initial -1 from being passed to cancelRequest.
		if (requestId > 0) {
			cancelRequest(requestId);
		}
		requestId = requestFirstPage();
		return requestId;
	}

	private int requestFirstPage() {
		// Passes -1 as the seq argument, and the value sendRequest returns becomes requestId.
		return sendRecommendRequest(-1);
	}

	private int sendRecommendRequest(int seq) {
		LoadGameRecommendReq loadGameRecommendReq = new LoadGameRecommendReq();
		loadGameRecommendReq.iPlaceholder = 0;
		seq = sendRequest(seq, loadGameRecommendReq);
		return seq;
	}

	private int requestNavigation(int seq) {
		GetGameNavigationReq getGameNavigationReq = new GetGameNavigationReq();
		getGameNavigationReq.iPlaceholder = 0;
		seq = sendRequest(seq, getGameNavigationReq);
		return seq;

	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request,
			JceStruct response) {
		// The cast assumes that every successful response reaching this engine is a
		// LoadGameRecommendResponse type, LoadGameRecommendRsp.
		LoadGameRecommendRsp rsp = (LoadGameRecommendRsp) response;
		Log.i(TAG, "processSucRecommendData onRequestSuccessed eRet = "
                + rsp.eRet);
		blocks = rsp.getVBlock();
		// 把请求的数据回调；
		dispatchToCallbacks(new CallbackHelper.Caller<GameRecommendEngineCallback>() {
			@Override
			public void invoke(GameRecommendEngineCallback callback) {
				callback.onGameRecommendLoaded(0, blocks);
			}
		});
		// 缓存的数据。
		JceCacheManager.getInstance().saveGameRecommend(null, rsp);
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode,
			JceStruct request, JceStruct response) {

		Log.d(TAG, "processFailRecommendData onRequestFailed errorCode = "
                + errorCode);

		// 远程加载失败后试图读取一次本地缓存 当服务端和客户端都不可能拉取到数据时，只有错误码
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				// If the cache has data, callbacks get it with code 0 and the network error is
				// never reported.
				boolean loadLocalCache = loadLocalCache();
				if (!loadLocalCache) {
					dispatchToCallbacks(new CallbackHelper.Caller<GameRecommendEngineCallback>() {
						@Override
						public void invoke(GameRecommendEngineCallback callback) {
							callback.onGameRecommendLoaded(errorCode, null);
						}
					});
				}
			}
		});

	}

	@Override
	public String toString() {
		return getClass().getSimpleName().toString();
	}
}
