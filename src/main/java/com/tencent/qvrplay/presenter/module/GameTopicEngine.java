/*
 * Loads a topic's games page by page. It keeps an accumulated gameList and the opaque context
 * bytes that each server response returns for the following page. The first page is requested with
 * an empty context, and each later page sends the context of the previous response. After a page
 * that reports more data, the inner NextPageLoader prefetches the next page under its own seq.
 * loadNextPage then either hands over a finished prefetch, adopts one still in flight, or sends a
 * new request. Responses are matched against requestId, pageRequestId or the loader's seq, and any
 * other seq is dropped.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.GetGameByTopicReq;
import com.tencent.qvrplay.protocol.qjce.GetGameByTopicRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

public class GameTopicEngine
		extends BaseEngine<GameClassificationEngineCallback> {
	private static final String TAG = "GameTopicEngine";
	private static GameTopicEngine instance = null;
	/**
	 * hasNextPage and contextData describe the first page only, while hasMore and nextPageContext
	 * follow the latest page delivered.
	 */
	private boolean hasNextPage = true;
	private byte[] contextData;

	public static final  String REVERSION_TAG = "Reversion";

	private int requestId = -1;
	private int pageRequestId = -1;  //下一页标识
	/**
	 * Sent as iPageSize on every topic request, including prefetches.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * sendPage resets this to 0 on each send, and only a failed first-page request sets it.
	 */
	private int errorCode = 0;
	private ArrayList<GameInfo> topicGames;
	private NextPageLoader nextPageLoader = new NextPageLoader();
	private byte[] nextPageContext;
	private ArrayList<GameInfo> gameList = new ArrayList<GameInfo>();
	private boolean hasMore = true;

	private GameTopicEngine() {
	}

	public static synchronized GameTopicEngine init() {
		if (instance == null) {
			instance = new GameTopicEngine();
		}
		return instance;
	}

	/**
	 * Runs on a worker thread, and results arrive only through dispatchCaller callbacks.
	 */
	public void loadTopic(int topicId) {//首先加载缓存，如果没有就给服务器发送请求
		final int catId = topicId;
		TemporaryThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				boolean hasCache = loadLocalCache(catId);
				Log.d(TAG, "loadData loadLocalCache = " + hasCache);
				if (!hasCache) {// 更新数据如何拉数据
					requestTopic(catId);
				}

			}
		});
	}

	private boolean loadLocalCache(final int catId) {//如果有缓存就使用缓存，并加载下一页数据

		boolean loadedAndUsed = false;
		GetGameByTopicRsp getGameByTopicRsp = null;
		Log.i(TAG, "loadLocalCache response = " + getGameByTopicRsp);
		if (getGameByTopicRsp != null) {
			topicGames = getGameByTopicRsp.getVGameInfo();
			// A response with no games is treated like no cache at all, so loadTopic goes on to
			// the network.
			if (topicGames == null || topicGames.size() == 0) {
				return loadedAndUsed;
			}
			// Only iHasNext == 1 means more pages, and every other value reads as false.
			hasNextPage = 1 == getGameByTopicRsp.iHasNext;
			contextData = getGameByTopicRsp.vContextData;


			nextPageContext = contextData;
			if (gameList == null) {
				gameList = new ArrayList<GameInfo>();
			}
			gameList.clear();
			gameList.addAll(topicGames);
			dispatchCaller(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
				@Override
				public void invoke(GameClassificationEngineCallback callback) {
					callback.onGameClassificationLoaded(
							-1,
							0, hasNextPage, contextData, true, topicGames);
				}
			});
			if (hasMore) {//如果有下一页数据，就预加载下一页
				nextPageLoader.prefetch(nextPageContext);
			}
			loadedAndUsed = true;
		}
		return loadedAndUsed;
	}



	public int requestTopic(int topicId) {//给服务器发送数据请求
		// Both pending ids are cancelled and the loader is reset to seq -1. A late response for
		// the old topic then matches neither the loader, requestId nor pageRequestId (now -1), so
		// onRequestSuccessed drops it.
		if (requestId > 0) {
			cancelRequest(requestId);
		}
		if (pageRequestId > 0) {
			cancelRequest(pageRequestId);
			pageRequestId = -1;
		}
		nextPageLoader.reset();
		// The empty context is what onRequestSuccessed and onRequestFailed use to recognise a
		// first-page request.
		requestId = requestFirstPage(topicId, new byte[0]);
		return requestId;
	}
	public int loadNextPage(int catId) {//如果有下一页就刷新
		int ret = -1;
		// Returns -1 without sending anything when the last page gave no context.
		if (nextPageContext == null || nextPageContext.length == 0) {//如果下一页的上下文为null 或者里面的数据为空
			return ret;
		}
		Log.i(TAG, "getNextPage  mNextPageContext = " + nextPageContext
                + " mNextPageLoader.getPageContext() = "
                + nextPageLoader.getPageContext()
                + " mNextPageLoader.getData() = " + nextPageLoader.getData());
		// Adopting an in-flight prefetch: its seq becomes pageRequestId and the loader is reset to
		// seq -1. When that response arrives it no longer matches the loader, but it matches
		// pageRequestId, so it takes the normal page path and is dispatched.
		if (nextPageLoader.isLoading()) {
			ret = nextPageLoader.getSeq();
			pageRequestId = ret;
			nextPageLoader.reset();
		} else if (nextPageContext == nextPageLoader.getPageContext()
                && nextPageLoader.getData() != null) {//预加载完成 缓存里面有数据
			// The copy is taken because the prefetch below calls reset on the live loader, which
			// clears its data and seq.
			final NextPageLoader loader = nextPageLoader.copy();
			final int seq = loader.getSeq();
			final ArrayList pageGames = new ArrayList<GameInfo>(
                    loader.getData());
			gameList.addAll(pageGames);
			hasMore = loader.hasNext();
			nextPageContext = loader.getNextContext();
			dispatchCaller(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
				@Override
				public void invoke(GameClassificationEngineCallback callback) {
					callback.onGameClassificationLoaded(seq, 0, hasMore,
							nextPageContext, false, pageGames);
				}
			});
			if (nextPageLoader.hasNext()) {
				nextPageLoader.prefetch(nextPageLoader.getNextContext());
			}
			// This is the seq of the page just dispatched, not that of the new prefetch.
			ret = seq;
		} else {//没有加载  需要请求
			// Reached when no prefetch is running and none holds data for this context, including
			// a prefetch that failed and was only marked loaded.
			ret = requestPage(catId, nextPageContext);
		}

		return ret;
	}
	/**
	 * Cancels any earlier page request so that only the newest one can match pageRequestId.
	 */
	private int requestPage(int catId, byte[] context) {
		if (pageRequestId > 0) {
			cancelRequest(pageRequestId);
		}
		pageRequestId = requestFirstPage(catId, context);
		return pageRequestId;
	}
	/** The topic of the last page asked for; the next-page preload continues it. */
	private int lastTopicId;

	/**
	 * Used for both first and later pages, and the context decides which page the server returns.
	 */
	private int requestFirstPage(int topicId, byte[] context) {
		return sendPage(topicId, -1, context);
	}
	private int sendPage(int topicId, int seq, byte[] context) {//发送请求
		errorCode = 0;
		lastTopicId = topicId;
		GetGameByTopicReq getGameByTopicReq = new GetGameByTopicReq();
        getGameByTopicReq.iTopicId=topicId;
        getGameByTopicReq.iPageSize=PAGE_SIZE;
		// A null context is sent as an empty array, so the handlers treat such a request as a
		// first page.
		if (context == null) {
			context = new byte[0];
		}
		getGameByTopicReq.vContextData = context;
		seq = sendRequest(seq, getGameByTopicReq);
		return seq;
	}
	@Override
	protected void onRequestSuccessed(int seq, JceStruct request,
			JceStruct response) {//请求成功
		Log.d(TAG, "onRequestSuccessed onRequestSuccessed response = "
                + response);
		if (response != null) {
			final GetGameByTopicRsp rsp = (GetGameByTopicRsp) response;
            final GetGameByTopicReq req = (GetGameByTopicReq) request;
			Log.i(TAG, "GameTabEngine onRequestSuccessed eRet = "
                    + (rsp.eRet) + " seq = " + seq
                    + " mNextPageLoader.getSeq = " + nextPageLoader.getSeq()
                    + " vContextData = " + req.vContextData
                    + " mNextPageContext = " + nextPageContext);
			final ArrayList<GameInfo> games = rsp.getVGameInfo();
			// A prefetch result is only stored in the loader, and nothing is dispatched until
			// loadNextPage takes it.
			if (seq == nextPageLoader.getSeq()) {//预加载下一页
				nextPageLoader.setResult(rsp.iVer, games,
						rsp.iHasNext == 1, rsp.getVContextData());
			} else if (seq != requestId && seq != pageRequestId) {
				// a response to a request that has since been replaced is dropped
			} else {
				// A reference comparison: it holds only when the response carries the very array
				// already stored as nextPageContext.
				if (nextPageContext == rsp.getVContextData()) {
					// no need to update any data
				} else {//如果不是预加载  那就请求,某页需要加载
					// The first page is judged from the request's context, not from the seq.
					final boolean isFirstPage = req.vContextData == null
                            || req.vContextData.length == 0;
					final boolean hasMore = rsp.iHasNext == 1;

					final byte[] contextData = rsp.getVContextData();
					// The list is cleared before the append below. For example, a 20-game first
					// page leaves gameList at 20, and a following 20-game page brings it to 40.
					if (isFirstPage) {
						if (gameList == null) {
							gameList = new ArrayList<GameInfo>();
						}
						gameList.clear();
						topicGames = games;
						GameTopicEngine.this.contextData = contextData;
						hasNextPage = hasMore;
					}
					if (games != null && games.size() != 0) {
						gameList.addAll(games);
					}
					// this.hasMore is the field, and the plain hasMore in this block is the local
					// copy taken from the response.
					this.hasMore = hasMore;
					nextPageContext = contextData;
					dispatchCaller(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
						@Override
						public void invoke(
                                GameClassificationEngineCallback callback) {
							callback.onGameClassificationLoaded(seq, 0, hasMore,
									contextData, isFirstPage, games);
						}
					});
					// A prefetch is started only while the server reports more pages.
					if (this.hasMore) {
						nextPageLoader.prefetch(nextPageContext);
					}

				}

			}

		}
	}

	@Override
	protected void onRequestFailed(int seq, final int errorCode,
			JceStruct request, JceStruct response) {
		Log.d(TAG, "onRequestFailed onRequestFailed response " + response);
		Log.d(TAG, "GameTabEngine onRequestFailed seq = " + seq
                + " mNextPageLoader.getSeq() = " + nextPageLoader.getSeq());
		// A failed prefetch is only marked loaded with null data, so the next loadNextPage call
		// falls through to requestPage and fetches that page again.
		if (seq != nextPageLoader.getSeq()) {

			final boolean isFirstPage;
            GetGameByTopicReq req = (GetGameByTopicReq) request;
			if (req.vContextData == null || req.vContextData.length == 0) {
				isFirstPage = true;
			} else {
				isFirstPage = false;
			}
			Log.d(TAG, "GameTabEngine onRequestFailed isFirstPage = "
                    + isFirstPage);
			final int cateId = req.iTopicId;
			// A failed first page stores the error and tries the cache on a worker thread,
			// reporting the error only if the cache gives nothing. A failed later page is reported
			// at once with hasMore false and a null context, and the hasMore field itself is left
			// unchanged.
			if (isFirstPage) {
				this.errorCode = errorCode;
				TemporaryThreadManager.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						boolean hasCache = loadLocalCache(cateId);
						if (!hasCache) {
							dispatchCaller(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
								@Override
								public void invoke(
											GameClassificationEngineCallback callback) {
									callback.onGameClassificationLoaded(seq,
											errorCode, hasMore,
											nextPageContext, true, null);
								}
							});
						}
					}
				});
			} else {
				dispatchCaller(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
					@Override
					public void invoke(GameClassificationEngineCallback callback) {
						callback.onGameClassificationLoaded(seq, errorCode,
								false, null, false, null);
					}
				});

			}
		} else {
			nextPageLoader.markLoaded();
		}
	}
	/**
	 * Returns the engine's own list, which later pages keep appending to.
	 */
	public List<GameInfo> getGameList() {
		return gameList;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public byte[] getNextPageContext() {
		return nextPageContext;
	}

	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public String toString() {
		return getClass().getSimpleName().toString();
	}
	/**
	 * Tracks one prefetched page. prefetch moves it from IDLE to LOADING, setResult or markLoaded
	 * moves it to LOADED, and reset returns it to IDLE with seq -1, so no response matches it
	 * afterwards.
	 */
	class NextPageLoader implements Cloneable {
		@Override
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}
		final static int STATE_IDLE = 0;
		final static int STATE_LOADING = 1;
		final static int STATE_LOADED = 2;

		private int state = STATE_IDLE;
		private int seq = -1;
		private byte[] pageContext;
		private long version;
		private ArrayList<GameInfo> data;

		private boolean hasNext = true;
		private byte[] nextContext;

		public NextPageLoader() {
		}
		public void prefetch(final byte[] context) {//预加载，首先从本地缓存中加载，加载不到就发送给服务器请求
			// A null or empty context means there is no next page, and the loader is left
			// unchanged.
			if(context != null && context.length!= 0){
				reset();
				state = STATE_LOADING;
				pageContext = context;
				// The seq is taken before the request is sent and is handed to sendPage.
				// onRequestSuccessed and onRequestFailed compare response seqs with it.
				seq = GameTopicEngine.this.nextSeq();
				final int prefetchSeq = seq;
				TemporaryThreadManager.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						GetGameByTopicRsp response = null;
						if(response != null){
							Log.d(TAG, "预加载  context = "
                                    + response.vContextData
                                    + " mPageContext = " + pageContext
                                    + " getVGameInfo = "
                                    + response.getVGameInfo());
						}
						if (response != null && response.vGameInfo != null
                                && response.getVGameInfo().size() > 0) {

							setResult(response.iVer, response.getVGameInfo(),
                                    response.iHasNext == 1,
                                    response.getVContextData());
						} else {
							Log.d(TAG, "预加载，缓存里没有查到，那么就向网络请求");
							sendPage(lastTopicId, prefetchSeq, context);
						}
					}
				});
			}
		}

        public int getSeq() {
			return seq;
		}

		public void reset() {
			seq = -1;
			pageContext = null;
			hasNext = true;
			nextContext = null;
			data = null;
			state = STATE_IDLE;
		}

		public boolean isLoading() {
			return state == STATE_LOADING;
		}

		public boolean isLoaded() {
			return state == STATE_LOADED;
		}

		public byte[] getPageContext() {
			return pageContext;
		}

		public ArrayList<GameInfo> getData() {
			return data;
		}

		public boolean hasNext() {
			return hasNext;
		}

		public byte[] getNextContext() {
			return nextContext;
		}

		public long getVersion() {
			return version;
		}

		public void setResult(long version, ArrayList<GameInfo> data,
				boolean hasNext, byte[] context) {
			this.version = version;
			this.data = data;
			this.hasNext = hasNext;
			this.nextContext = context;
			this.state = STATE_LOADED;
		}

		public void markLoaded() {
			state = STATE_LOADED;
		}

		/**
		 * A shallow clone whose data list is cloned too, so the copy's data list is not the one
		 * the original loader holds.
		 */
		public NextPageLoader copy() {
			NextPageLoader ret = null;
			try {
				ret = (NextPageLoader) super.clone();
				if (data != null) {
					ret.data = (ArrayList<GameInfo>) data.clone();
				}
			} catch (CloneNotSupportedException e) {
				ret = this;
			}
			return ret;
		}
	}
}
