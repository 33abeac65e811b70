/*
 * Loads game and video navigation categories for listeners registered through the base engine,
 * reading the local cache first and asking the network only when no response is cached. The shared
 * instance comes from init, and both load methods do their cache read on a background thread, so
 * callbacks may arrive off the caller's thread. Game results go to onNaviCategoriesLoaded and
 * video results to onNaviSubCategoriesLoaded, with code 0 on success. A network success is
 * dispatched and then written to the cache; a network failure reads the cache again and dispatches
 * the error code with a null list only when that cache is empty too.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.NaviEngineCallback;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.CategoryInfo;
import com.tencent.qvrplay.protocol.qjce.GetGameNavigationReq;
import com.tencent.qvrplay.protocol.qjce.GetGameNavigationRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoNavigationReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoNavigationRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;

/**
 * 游戏与视频导航数据引擎，先读缓存，没有缓存再向网络请求
 */
public class NavigationEngine extends BaseEngine<NaviEngineCallback> {

	private static final String TAG = "NavigationEngine";
	/**
	 * Shared by the game and video paths. The last response or cache read to arrive overwrites it,
	 * and the dispatched callers read a local copy rather than this field.
	 */
	private ArrayList<CategoryInfo> categories;
	/**
	 * Tracks the pending game request, and -1 means none is tracked. Reloading game navigation
	 * cancels whatever positive id is stored here.
	 */
	private int requestId = -1;
	/**
	 * Tracks the pending video request, and -1 means none is tracked.
	 */
	private int videoRequestId = -1;
	/**
	 * Passed as the seq argument of every video request, while game requests pass -1.
	 */
	private static final int VIDEO_TYPE = 1;

	private static NavigationEngine instance = null;

	/**
	 * Lazily creates the shared instance; the method is synchronized so two first callers cannot
	 * build two engines.
	 */
	public static synchronized NavigationEngine init() {
		if (instance == null) {
			instance = new NavigationEngine();
		}
		return instance;
	}

	/**
	 * @desc 本地拉取导航数据
	 */
	public void loadGameNavigation() {
		// Runs the cache read on a background thread; the network is asked only when
		// loadGameNaviCache reports no cached response.
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				boolean loadGameNaviData = loadGameNaviCache();
				Log.d(TAG, "loadGameNaviData = " + loadGameNaviData);
				if (!loadGameNaviData) {
					reloadGameNavigation();
				}
			}
		});
	}

	/**
	 * 读取缓存数据
	 */
	private boolean loadGameNaviCache() {
		GetGameNavigationRsp response = JceCacheManager.getInstance().getGameNavigation();
		Log.i(TAG, "loadGameNaviCache response = " + response);
		boolean loadCacheSucc = false;
		// A cached response counts as a hit even when its category list is null or empty, so such
		// a cache never leads to a network request from loadGameNavigation.
		if (response != null) {
			final ArrayList<CategoryInfo> gameCategories = response.getVGameCate();
			categories = gameCategories;
			dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
				@Override
				public void invoke(NaviEngineCallback callback) {
					callback.onNaviCategoriesLoaded(0, gameCategories);
				}
			});
			loadCacheSucc = true;
		}
		return loadCacheSucc;
	}

	/**
	 * Cancels a still tracked game request before sending a new one, so at most one game request
	 * is tracked, and returns the id sendRequest gives back.
	 */
	public int reloadGameNavigation() {
		if (requestId > 0) {
			cancelRequest(requestId);
		}
		requestId = requestGameNavigation();
		return requestId;
	}

	private int requestGameNavigation() {
		return sendGameNaviRequest(-1);
	}

	/**
	 * Builds the request with iPlaceholder 0 and hands the given seq to the base sendRequest,
	 * whose return value becomes the tracked id.
	 */
	private int sendGameNaviRequest(int seq) {
		GetGameNavigationReq request = new GetGameNavigationReq();
		request.iPlaceholder = 0;
		return sendRequest(seq, request);
	}

	/***************************************************************************************************************/
	/** **********************************************视频导航数据*********************************** */
	/***************************************************************************************************************/

	/**
	 * @desc 本地拉取视频导航数据
	 */
	public void loadVideoNavigation() {
		// Same flow as the game path: a background cache read, and a network request only when no
		// video response is cached.
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				boolean loadVideoNaviData = loadVideoNaviCache();
				Log.d(TAG, "loadVideoNaviData = " + loadVideoNaviData);
				if (!loadVideoNaviData) {
					reloadVideoNavigation();
				}
			}
		});
	}

	/**
	 * 读取缓存数据
	 */
	private boolean loadVideoNaviCache() {
		GetVideoNavigationRsp response = JceCacheManager.getInstance().getVideoNavigation();
		Log.i(TAG, "loadVideoNaviCache response = " + response);
		boolean loadCacheSucc = false;
		if (response != null) {
			final ArrayList<CategoryInfo> videoCategories = response.getVVideoCate();
			categories = videoCategories;
			dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
				@Override
				public void invoke(NaviEngineCallback callback) {
					callback.onNaviSubCategoriesLoaded(0, videoCategories);
				}
			});
			loadCacheSucc = true;
		}
		return loadCacheSucc;
	}

	/**
	 * Mirrors reloadGameNavigation for the video id, cancelling a positive videoRequestId first.
	 */
	public int reloadVideoNavigation() {
		if (videoRequestId > 0) {
			cancelRequest(videoRequestId);
		}
		videoRequestId = requestVideoNavigation();
		return videoRequestId;
	}

	private int requestVideoNavigation() {
		return sendVideoNaviRequest(VIDEO_TYPE);
	}

	private int sendVideoNaviRequest(int seq) {
		GetVideoNavigationReq request = new GetVideoNavigationReq();
		request.iPlaceholder = 0;
		return sendRequest(seq, request);
	}

	/***************************************************************************************************************/
	/** **********************************************导航数据处理回调*********************************** */
	/***************************************************************************************************************/

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		// Replies are routed by their response type rather than by seq, so a game and a video
		// request can be pending together without mixing their results.
		if (response instanceof GetGameNavigationRsp) {
			GetGameNavigationRsp rsp = (GetGameNavigationRsp) response;
			Log.i(TAG, "processSucGameNavi onRequestSuccessed eRet = " + rsp.eRet + " rsp = " + rsp.vGameCate);
			final ArrayList<CategoryInfo> gameCategories = rsp.getVGameCate();
			categories = gameCategories;
			// Listeners receive the fresh list before the cache is overwritten; the saved response
			// is what the next loadGameNavigation or failure fallback reads.
			dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
				@Override
				public void invoke(NaviEngineCallback callback) {
					callback.onNaviCategoriesLoaded(0, gameCategories);
				}
			});
			// 更新cache
			JceCacheManager.getInstance().saveGameNavigation(rsp);
		} else if (response instanceof GetVideoNavigationRsp) {
			GetVideoNavigationRsp rsp = (GetVideoNavigationRsp) response;
			Log.i(TAG, "processSucVideoNavi onRequestSuccessed eRet = " + rsp.eRet + " rsp = " + rsp.vVideoCate);
			final ArrayList<CategoryInfo> videoCategories = rsp.getVVideoCate();
			categories = videoCategories;
			dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
				@Override
				public void invoke(NaviEngineCallback callback) {
					callback.onNaviSubCategoriesLoaded(0, videoCategories);
				}
			});
			// 更新cache
			JceCacheManager.getInstance().saveVideoNavigation(rsp);
		}
	}

	/**
	 * A failed request falls back to the cache, which matters when reloadGameNavigation or
	 * reloadVideoNavigation is called directly without a prior cache check; for example, a failed
	 * game request with no cached game response ends in onNaviCategoriesLoaded(errorCode, null).
	 */
	@Override
	protected void onRequestFailed(final int seq, final int errorCode, final JceStruct request,
			final JceStruct response) {
		Log.d(TAG, "processFailNaviData onRequestFailed errorCode = " + errorCode + ",request="
				+ request + ",response=" + response);
		// 在子线程中拉取缓存数据
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The request, not the response, decides which cache and which callback apply
				// here.
				if (request instanceof GetGameNavigationReq) {
					boolean loadGameNaviCache = loadGameNaviCache();
					if (!loadGameNaviCache) {
						// 最终回调失败
						dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
							@Override
							public void invoke(NaviEngineCallback callback) {
								callback.onNaviCategoriesLoaded(errorCode, null);
							}
						});
					}
				} else if (request instanceof GetVideoNavigationReq) {
					boolean loadVideoNaviCache = loadVideoNaviCache();
					if (!loadVideoNaviCache) {
						// 最终回调失败
						dispatchToCallbacks(new CallbackHelper.Caller<NaviEngineCallback>() {
							@Override
							public void invoke(NaviEngineCallback callback) {
								callback.onNaviSubCategoriesLoaded(errorCode, null);
							}
						});
					}
				}

			}
		});
	}

	/**
	 * Returns only the simple class name when the engine is printed.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName().toString();
	}

}
