/*
 * Pages through a list of scenery spots: the first page is shown from the cache when one is stored
 * and is still refreshed from the network, and later pages are appended on request. Each shown
 * page is dispatched to the registered callbacks, each non-null network response is cached under
 * its request context, and the pages so far are gathered in spots behind spotsLock. After a page,
 * the inner NextPageLoader fetches the following page ahead of time, from the cache or else the
 * network. Replies are told apart by seq and by the request's context bytes, and a stale reply is
 * cached but not shown.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.PanoramaClassificationEngineCallback;
import com.tencent.qvrplay.protocol.cache.BaseJceCacheManager;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GetScenerySpotListReq;
import com.tencent.qvrplay.protocol.qjce.GetScenerySpotListRsp;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全景分类模块--从缓存或服务器分页获取全景景点列表，并预加载下一页
 */
public class PanoramaClassificationEngine extends BaseEngine<PanoramaClassificationEngineCallback> {

    private static final String TAG = "PanoramaClassificationEngine";
    public static final String REVERSION = "Reversion";
    /**
     * Page size for each request, narrowed to a short when sent; loadData overwrites it with its
     * argument.
     */
    public int pageSize = 20;
    /**
     * hasMore, contextData and spotList describe the first page only, set from the cache or a
     * first-page reply; hasNextPage and nextPageContext track the last page appended.
     */
    private boolean hasMore = true;
    /**
     * Ids of the pending first-page and later-page network requests, -1 meaning none; a new
     * request of the same kind cancels a positive one.
     */
    private int firstPageRequestId = -1;
    private int pageRequestId = -1;
    private byte[] nextPageContext;
    private byte[] contextData;
    private ArrayList<ScenerySpotInfo> spotList;
    /**
     * Cleared to 0 by every sendRequest and set only when a first-page request fails, for
     * getErrorCode.
     */
    private int errorCode = 0;
    /**
     * All pages loaded so far in order; its contents are changed by cache loads, replies and
     * loadNextPage, and copied by getSpots, while holding spotsLock.
     */
    private ArrayList<ScenerySpotInfo> spots = new ArrayList<>();
    private final Object spotsLock = new Object();
    private boolean hasNextPage = true;
    /**
     * One loader is reused for every preload, and preload resets it, so only the latest preloaded
     * page is kept.
     */
    private NextPageLoader nextPageLoader = new NextPageLoader();

    private PanoramaClassificationEngine() {
    }

    private static PanoramaClassificationEngine instance = null;

    /**
     * Lazily creates the single instance; with the constructor private, this is the way to get the
     * engine.
     */
    public static synchronized PanoramaClassificationEngine init() {
        if (instance == null) {
            instance = new PanoramaClassificationEngine();
        }
        return instance;
    }

    /**
     * Reads the cached page stored under context and counts it as a hit only when it holds at
     * least one spot. A hit replaces spots with that page, records the first-page snapshot and
     * nextPageContext, dispatches it with isFirstPage true, and starts preloading the page after
     * it. Callers pass only the empty first-page key.
     */
    private boolean loadLocalCache(byte[] context) {
        boolean loadCacheSucceed = false;
        QLog.info(TAG, "loadLocalCache get mPageContext = " + BaseJceCacheManager.bytesToString(context));
        GetScenerySpotListRsp response = JceCacheManager.getInstance().loadScenerySpotList(context);
        QLog.info(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            spotList = response.getVScenerySpotInfo();
            if (spotList != null && spotList.size() != 0) {
                loadCacheSucceed = true;
                hasMore = response.getIHasNext() == 1;
                contextData = response.getVContextData();
                nextPageContext = contextData;
                if (spots == null) {
                    spots = new ArrayList<ScenerySpotInfo>();
                }
                synchronized (spotsLock) {
                    spots.clear();
                    spots.addAll(spotList);
                }
                dispatchToCallbacks(new CallbackHelper.Caller<PanoramaClassificationEngineCallback>() {
                    @Override
                    public void invoke(PanoramaClassificationEngineCallback callback) {
                        callback.onPanoramaClassificationLoaded(0, hasMore, contextData, true, spotList);
                    }
                });
                // hasNextPage is not set here, so this preload follows the value left by the last
                // reply or appended page, true before any.
                if (hasNextPage) {
                    nextPageLoader.preload(nextPageContext);
                }
            }
        }
        return loadCacheSucceed;
    }

    /**
     * @param firstPage 是否第一页
     * @param pageSize  分页大小
     */
    public void loadData(final int loadType, final boolean firstPage, final int pageSize) {
        // Set before the background task so the request built there uses the new size.
        this.pageSize = pageSize;
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Only a first page is shown from the cache, under the empty first-page key, and
                // it is still refreshed from the network. The network is asked for a later page
                // only when nextPageContext is non-empty and firstPage is false.
                boolean loadCacheSucceed = firstPage && loadLocalCache(new byte[0]);
                QLog.debug(TAG, "loadData loadLocalCache = " + loadCacheSucceed);
                if (!loadCacheSucceed || firstPage) {
                    if (nextPageContext != null && nextPageContext.length != 0 && !firstPage) {
                        loadNextPage();
                    } else {
                        loadFirstPage();
                    }
                }
            }
        });
    }

    /**
     * Cancels a pending first-page request and asks for the first page with an empty context,
     * which onRequestSuccessed treats as a first page and uses to reset spots.
     */
    public int loadFirstPage() {
        if (firstPageRequestId > 0) {
            cancelRequest(firstPageRequestId);
        }
        firstPageRequestId = requestPage(new byte[0]);
        return firstPageRequestId;
    }

    /**
     * Asks for the page that context names, cancelling a pending later-page request first.
     */
    private int loadPageByContext(byte[] context) {
        if (pageRequestId > 0) {
            cancelRequest(pageRequestId);
        }
        pageRequestId = requestPage(context);
        return pageRequestId;
    }

    /**
     * Returns -1 at once when no next context is known. Otherwise it takes one of three routes:
     * adopt a preload still in flight, append a page already preloaded for the same context, or
     * send a fresh request for nextPageContext.
     */
    public int loadNextPage() {
        int seq = -1;
        if (nextPageContext == null || nextPageContext.length == 0)
            return seq;
        QLog.info(TAG, "getNextPage  mNextPageContext = " + nextPageContext
                + " mNextPageLoader.getPageContext() = " + nextPageLoader.getPageContext());
        // An in-flight preload is adopted: its seq is returned and the loader reset, so its reply
        // no longer matches the loader's seq and, since its request context is the nextPageContext
        // array itself, onRequestSuccessed appends it as a normal page.
        if (nextPageLoader.isLoading()) {
            seq = nextPageLoader.getRequestSeq();
            nextPageLoader.reset();
        } else if (nextPageContext == nextPageLoader.getPageContext()
                && nextPageLoader.getSpots() != null) {
            // The contexts are compared by reference, so the loaded page is used only when it was
            // preloaded from this same nextPageContext array. A copy is read because the preload
            // below resets nextPageLoader, and copy clones the spots list.
            final NextPageLoader loader = nextPageLoader.copy();
            loader.getRequestSeq();
            final ArrayList<ScenerySpotInfo> loadedSpots = new ArrayList<ScenerySpotInfo>(loader
                    .getSpots());
            synchronized (spotsLock) {
                spots.addAll(loadedSpots);
            }
            hasNextPage = loader.hasMore();
            nextPageContext = loader.getNextContext();
            dispatchToCallbacks(new CallbackHelper.Caller<PanoramaClassificationEngineCallback>() {
                @Override
                public void invoke(PanoramaClassificationEngineCallback callback) {
                    callback.onPanoramaClassificationLoaded(0, hasNextPage, nextPageContext, false, loadedSpots);
                }
            });
            // nextPageContext now equals the context the loader still holds for the page after the
            // appended one, so this preload fetches that following page.
            if (nextPageLoader.hasMore) {
                nextPageLoader.preload(nextPageLoader.getNextContext());
            }
            // When a preload was started this is its new seq; otherwise it is the seq of the page
            // just appended.
            seq = nextPageLoader.getRequestSeq();
        } else {
            // No usable preload, so the network is asked; the reply is shown because its request
            // context is nextPageContext.
            seq = loadPageByContext(nextPageContext);
        }
        return seq;
    }

    private int requestPage(byte[] context) {
        return sendRequest(-1, context);
    }

    private int sendRequest(int seq, byte[] context) {
        errorCode = 0;
        GetScenerySpotListReq request = new GetScenerySpotListReq();
        request.iPageSize = (short) pageSize;
        request.vContextData = context == null ? new byte[0] : context;
        return sendRequest(seq, request);
    }

    /**
     * Routes a reply three ways: one whose seq is the loader's fills the loader without being
     * shown; a first-page reply or one for the current nextPageContext is shown; any other reply
     * is only cached.
     */
    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        if (response == null) {
            return;
        }
        GetScenerySpotListRsp rsp = (GetScenerySpotListRsp) response;
        GetScenerySpotListReq req = (GetScenerySpotListReq) request;
        QLog.info(TAG, "PanoramaClassificationEngine onRequestSuccessed eRet = " + rsp.eRet +
                (" seq = " + seq + " mNextPageLoader.getSeq = "
                        + nextPageLoader.getRequestSeq()) + " vContextData = "
                + req.vContextData + " mNextPageContext = " + nextPageContext + " hasNext = " + rsp.getIHasNext() +
                " mPanoramaData = " + rsp.getVScenerySpotInfo());
        final ArrayList<ScenerySpotInfo> loadedSpots = rsp.getVScenerySpotInfo();
        if (seq == nextPageLoader.getRequestSeq()) {
            nextPageLoader.onLoaded(rsp.iVer, loadedSpots,
                    rsp.iHasNext == 1 ? true : false,
                    rsp.getVContextData());
        } else if (req.vContextData == null || req.vContextData.length == 0
                || req.vContextData == nextPageContext) {
            // A first page, or the page that nextPageContext asks for; a reply to a request that a
            // refresh or a later page has replaced is dropped.
            // A first page resets spots and the first-page snapshot (spotList, contextData,
            // hasMore).
            final boolean isFirstPage = req.vContextData == null || req.vContextData.length == 0;
            final boolean hasMore = rsp.getIHasNext() == 1 ? true : false;
            final byte[] nextPageContext = rsp.getVContextData();
            // A first page clears spots before adding, so a refresh replaces what the cache showed
            // instead of doubling it; a later page only appends.
            synchronized (spotsLock) {
                if (isFirstPage) {
                    if (spots == null) {
                        spots = new ArrayList<ScenerySpotInfo>();
                    }
                    spots.clear();
                    spotList = loadedSpots;
                    contextData = nextPageContext;
                    this.hasMore = hasMore;
                }
                if (loadedSpots != null && loadedSpots.size() != 0) {
                    spots.addAll(loadedSpots);
                }
            }
            // Set from the reply for any shown page, while the first-page snapshot above changes
            // only for a first page.
            this.hasNextPage = hasMore;
            this.nextPageContext = nextPageContext;
            dispatchToCallbacks(new CallbackHelper.Caller<PanoramaClassificationEngineCallback>() {
                @Override
                public void invoke(PanoramaClassificationEngineCallback callback) {
                    callback.onPanoramaClassificationLoaded(0, hasMore, nextPageContext, isFirstPage, loadedSpots);
                }
            });
            // Preloads the page after this one so the next loadNextPage call can append it without
            // a new request.
            if (hasNextPage) {
                nextPageLoader.preload(this.nextPageContext);
            }
        }
        // Runs for every non-null reply, preloaded or stale included, keyed by the request's
        // context, which is what loadLocalCache and preload look up.
        JceCacheManager.getInstance().saveScenerySpotList(req.vContextData, rsp);
    }

    /**
     * A failed preload only marks the loader loaded with no spots, so loadNextPage later sends the
     * request itself. A failed first page stores the error code and retries the cache on a
     * background thread, reporting the error only if the cache has nothing; a failed later page
     * reports the error with hasMore false and no context.
     */
    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
        QLog.debug(TAG, "PanoramaClassificationEngine onRequestFailed seq = " + seq + " mNextPageLoader.getSeq() = "
                + nextPageLoader.getRequestSeq() + " errorCode = " + errorCode);
        if (seq != nextPageLoader.getRequestSeq()) {
            final GetScenerySpotListReq req = (GetScenerySpotListReq) request;
            final boolean isFirstPage = req.vContextData == null || req.vContextData.length == 0;
            QLog.debug(TAG, "PanoramaClassificationEngine onRequestFailed isFirstPage = " + isFirstPage);
            if (isFirstPage) {
                this.errorCode = errorCode;
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean cacheSuccess = loadLocalCache(req.vContextData);
                        if (!cacheSuccess) {
                            dispatchToCallbacks(new CallbackHelper.Caller<PanoramaClassificationEngineCallback>() {
                                @Override
                                public void invoke(PanoramaClassificationEngineCallback callback) {
                                    callback.onPanoramaClassificationLoaded(errorCode, hasNextPage, nextPageContext, true, null);
                                }
                            });
                        }
                    }
                });
            } else {
                dispatchToCallbacks(new CallbackHelper.Caller<PanoramaClassificationEngineCallback>() {
                    @Override
                    public void invoke(PanoramaClassificationEngineCallback callback) {
                        callback.onPanoramaClassificationLoaded(errorCode, false, null, false, null);
                    }
                });
            }
        } else {
            nextPageLoader.markLoaded();
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while replies keep adding.
     */
    public List<ScenerySpotInfo> getSpots() {
        synchronized (spotsLock) {
            return new ArrayList<ScenerySpotInfo>(spots);
        }
    }

    public boolean hasMore() {
        return hasNextPage;
    }


    public byte[] getNextPageContext() {
        return nextPageContext;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 下一页请求
     */
    class NextPageLoader implements Cloneable {
        /**
         * Delegates to copy, so a clone also gets its own spots list.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * A loader moves from STATE_IDLE to STATE_LOADING in preload and to STATE_LOADED in
         * onLoaded or markLoaded; reset returns it to idle and clears the page it held.
         */
        static final int STATE_IDLE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_LOADED = 2;

        private int state = STATE_IDLE;
        private long version;
        private byte[] pageContext;
        private byte[] nextContext;
        private boolean hasMore = true;
        private int requestSeq = -1;
        private ArrayList<ScenerySpotInfo> spots;

        public NextPageLoader() {
        }

        /**
         * Starts fetching the page that pageContext names, replacing whatever the loader held; a
         * null or empty context means no next page and is ignored. The cache is tried first, then
         * the network. Later steps check that pageContext is still this same array, so work for a
         * page that reset or a newer preload replaced does not fill the loader or take its seq.
         */
        public void preload(final byte[] pageContext) {
            if (pageContext == null || pageContext.length == 0) {
                return;
            }
            reset();
            state = STATE_LOADING;
            this.pageContext = pageContext;
            // The seq is taken before the background work so onRequestSuccessed and loadNextPage
            // can match the loader at once; a network request replaces it with the id requestPage
            // returns.
            requestSeq = nextSeq();
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    GetScenerySpotListRsp response = JceCacheManager.getInstance()
                            .loadScenerySpotList(pageContext);
                    if (response != null) {
                        QLog.debug(TAG, "预加载  context = " + response.vContextData + " mPageContext = " +
                                NextPageLoader.this.pageContext + " getVScenerySpotInfo = " + response.getVScenerySpotInfo());
                    }
                    if (NextPageLoader.this.pageContext == pageContext && response != null
                            && response.getVScenerySpotInfo() != null &&
                            response.getVScenerySpotInfo().size() > 0) {
                        onLoaded(response.iVer, response.getVScenerySpotInfo(),
                                response.iHasNext == 1 ? true : false,
                                response.getVContextData());
                    } else {
                        // 如果本地缓存预加载当前页数据没有，那么就直接去网络拉取
                        QLog.debug(TAG, "预加载，缓存里没有查到，那么就向网络请求");
                        int seq = requestPage(pageContext);
                        if (NextPageLoader.this.pageContext == pageContext) {
                            requestSeq = seq;
                        }
                    }
                }
            });
        }

        public int getRequestSeq() {
            return requestSeq;
        }

        public void reset() {
            requestSeq = -1;
            pageContext = null;
            hasMore = true;
            nextContext = null;
            spots = null;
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

        public ArrayList<ScenerySpotInfo> getSpots() {
            return spots;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public byte[] getNextContext() {
            return nextContext;
        }

        public long getVersion() {
            return version;
        }

        /**
         * Stores a loaded page ready for loadNextPage to append.
         */
        public void onLoaded(long version, ArrayList<ScenerySpotInfo> spots, boolean hasMore, byte[] nextContext) {
            this.version = version;
            this.spots = spots;
            this.hasMore = hasMore;
            this.nextContext = nextContext;
            state = STATE_LOADED;
        }

        /**
         * Used on a failed preload request; spots stay null, so loadNextPage does not treat the
         * page as preloaded.
         */
        public void markLoaded() {
            state = STATE_LOADED;
        }

        /**
         * Shallow clone with its own spots list, so loadNextPage can read the page while preload
         * resets this loader; returns this if cloning is refused.
         */
        public NextPageLoader copy() {
            try {
                NextPageLoader clone = (NextPageLoader) super.clone();
                if (spots != null) {
                    clone.spots = (ArrayList<ScenerySpotInfo>) spots.clone();
                }
                return clone;
            } catch (CloneNotSupportedException e) {
                return this;
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName().toString();
    }
}
