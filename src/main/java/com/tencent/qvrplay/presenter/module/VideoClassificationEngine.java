/*
 * Loads a category's video list page by page, keeps the accepted pages in one list and reports
 * each accepted page to the callbacks through onVideosLoaded. loadFirstPage sends a request with
 * an empty context; each reply stores the context for the following page in nextPageContext and,
 * while more pages exist, starts NextPageLoader, which looks that page up in JceCacheManager on a
 * background thread and requests it from the network when the cache has none. getNextPage then
 * uses the preloaded page, takes over a preload still in flight, or sends its own request. Each
 * non-null reply is saved to the cache, and a failed first page falls back to the cached copy.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoClassificationEngineCallback;
import com.tencent.qvrplay.protocol.cache.BaseJceCacheManager;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GetVideoByCateReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoByCateRsp;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * VR视频分类引擎
 */

public class VideoClassificationEngine extends BaseEngine<VideoClassificationEngineCallback> {
    private static final String TAG = "VideoClassificationEngine";
    public static final String REVERSION = "Reversion";

    private static VideoClassificationEngine instance = null;

    /**
     * Lazily creates the single engine; with the constructor private, init is the only way to get
     * one.
     */
    public static synchronized VideoClassificationEngine init() {
        if (instance == null) {
            instance = new VideoClassificationEngine();
        }
        return instance;
    }

    private VideoClassificationEngine() {
    }

    /**
     * hasNext, pageContext and videoInfos describe the first page only, while hasMore and
     * nextPageContext follow the most recently appended page.
     */
    private boolean hasNext = true;
    private byte[] pageContext;
    /**
     * Context that fetches the next page; null or empty makes getNextPage return -1. It is
     * compared by reference, so it must be the same array instance that was sent.
     */
    private byte[] nextPageContext;
    /**
     * Seqs of the latest first-page and next-page requests; values of 0 or less mean there is
     * nothing to cancel.
     */
    private int firstPageSeq = -1;
    private int nextPageSeq = -1;
    /**
     * Error code of the last failed first page; each new request resets it to 0.
     */
    private int errorCode = 0;
    /**
     * All videos accepted so far, in page order; cleared when a first page arrives.
     */
    private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
    private ArrayList<VideoInfo> videoInfos;
    private boolean hasMore = true;//是否还有

    public static final int PAGE_SIZE = 20;

    private NextPageLoader nextPageLoader = new NextPageLoader();

    /**
     * 从本地缓存加载视频列表
     */
    private boolean loadLocalCache(final int cateId, byte[] contextData) {
        // Returns true only when the cache holds a non-empty list under this key; then the list is
        // replaced by the cached page and reported as a first page with code 0, so a failed
        // network load still shows data.
        boolean result = false;
        QLog.info(TAG, "loadLocalCache get mPageContext = " + BaseJceCacheManager
                .bytesToString(contextData));
        GetVideoByCateRsp response = JceCacheManager.getInstance().loadVideoByCategory(cateId,
                contextData);
        QLog.info(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            videoInfos = response.getVVideoInfo();
            if (videoInfos != null && videoInfos.size() != 0) {
                hasNext = (response.iHasNext == 1);
                pageContext = response.vContextData;
                // The cached page's returned context becomes the next-page context, so getNextPage
                // continues after the cached page.
                nextPageContext = pageContext;

                if (videoList == null) {
                    videoList = new ArrayList<VideoInfo>();
                }
                videoList.clear();
                videoList.addAll(videoInfos);
                dispatchToCallbacks(new CallbackHelper.Caller<VideoClassificationEngineCallback>() {
                    @Override
                    public void invoke(VideoClassificationEngineCallback callback) {
                        callback.onVideosLoaded(cateId, 0, hasNext, pageContext, true,
                                videoInfos);

                    }
                });
                result = true;
                // A cache hit replaces the list, so hasMore follows the cached first page.
                hasMore = hasNext;
                if (hasMore) {
                    nextPageLoader.preload(nextPageContext, cateId);
                }
            }
        }
        return result;
    }

    /**
     * 加载第一页
     */
    public int loadFirstPage(int categoryId) {
        // A pending earlier first-page request is cancelled so only the newest refresh reaches the
        // callbacks; the empty context marks the request as a first page in the result handlers.
        if (firstPageSeq > 0) {
            cancelRequest(firstPageSeq);
        }
        firstPageSeq = requestPage(categoryId, new byte[0]);
        return firstPageSeq;
    }

    /**
     * 加载下一页
     */
    private int requestNextPage(int categoryId, byte[] context) {
        // Cancels the previous next-page request so only one direct next-page request is pending.
        if (nextPageSeq > 0) {
            cancelRequest(nextPageSeq);
        }
        nextPageSeq = requestPage(categoryId, context);
        return nextPageSeq;
    }

    /**
     * 请求下一页数据
     */
    public int getNextPage(final int cate) {
        // Without a context from the previous reply there is no known next page, so nothing is
        // sent.
        if (nextPageContext == null || nextPageContext.length == 0) {
            return -1;
        }

        QLog.info(TAG, "getNextPage  mNextPageContext = " + nextPageContext + " mNextPageLoader" +
                ".getPageContext() = " + nextPageLoader.getPageContext());

        int seq;
        // Takes over a preload in flight: its seq is returned and the loader is reset to seq -1,
        // so the reply no longer matches the loader and is handled as a normal page, because its
        // request context is the very array held in nextPageContext.
        if (nextPageLoader.isLoading()) {// 预加载在请求中
            seq = nextPageLoader.getSeq();
            nextPageLoader.reset();
        } else if (cate == nextPageLoader.getCateId() &&
                nextPageContext == nextPageLoader.getPageContext() &&
                nextPageLoader.getVideos() != null) {// 预加载已经有了数据
            // Reached when the loader holds a page for this category fetched with the same context
            // array; a failed preload leaves videos null and falls through to a direct request.
            // The copy gives a separate video list to append and report.
            NextPageLoader cloned = nextPageLoader.copy();
            cloned.getSeq();
            final ArrayList<VideoInfo> videos = new ArrayList<>
                    (cloned.getVideos());



            // Appended without a network round trip. Example: the first page returns context A,
            // preload(A) fetches page 2 with next context B; here page 2 is appended and
            // nextPageContext becomes B.
            videoList.addAll(videos);
            hasMore = cloned.hasNext();
            nextPageContext = cloned.getContextData();
            dispatchToCallbacks(new CallbackHelper.Caller<VideoClassificationEngineCallback>() {
                @Override
                public void invoke(VideoClassificationEngineCallback callback) {
                    callback.onVideosLoaded(cate, 0, hasMore, nextPageContext, false,
                            videos);

                }
            });
            // Preloading the following page replaces the loader state, so the seq read afterwards
            // is the new preload's seq; with no further page it is still the consumed preload's
            // seq.
            if (nextPageLoader.hasNext) {
                nextPageLoader.preload(nextPageLoader.getContextData(), cate);
            }
            seq = nextPageLoader.getSeq();
        } else {// 预加载没有数据，也没在加载，发请求
            // Neither preloading nor holding a matching page, for example after a failed preload
            // or a category change, so the page is requested directly.
            seq = requestNextPage(cate, nextPageContext);
        }
        return seq;
    }

    /**
     * 分页请求列表页
     */
    private int requestPage(int categoryId, byte[] context) {

        // -1 fills the slot where NextPageLoader.preload passes its reserved seq; the page size
        // sent is always PAGE_SIZE.
        return sendRequest(categoryId, -1, context);
    }

    private int sendRequest(int categoryId, int pageSize, byte[] context) {
        QLog.info(TAG, "VideoTabEngine sendRequest categoryId = " + categoryId);
        errorCode = 0;
        GetVideoByCateReq req = new GetVideoByCateReq();
        req.iCateId = categoryId;

        req.iPageSize = PAGE_SIZE;

        // A null context is sent as an empty array, which the result handlers read as a first
        // page.
        req.vContextData = context != null ? context : new byte[0];

        return sendRequest(pageSize, req);
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {

        // A null response is ignored entirely, including the cache save.
        if (response != null) {
            GetVideoByCateRsp getVideoByCateRsp = (GetVideoByCateRsp) response;
            GetVideoByCateReq getVideoByCateReq = (GetVideoByCateReq) request;
            QLog.info(TAG, "VideoTabEngine onRequestSuccessed eRet = " + getVideoByCateRsp.eRet + " " +
                            "cateID = " + getVideoByCateReq.iCateId + " seq = " + seq +
                            " mNextPageLoader.getSeq = " + nextPageLoader.getSeq() +
                            " vContextData = " + getVideoByCateReq.vContextData
                            + " mNextPageContext = " + nextPageContext + " hasNext = " +
                            getVideoByCateRsp.iHasNext + " videoData = " + getVideoByCateRsp
                    .getVVideoInfo());

            final int cateId = getVideoByCateReq.getICateId();
            final ArrayList<VideoInfo> videos = getVideoByCateRsp.getVVideoInfo();
            // A reply to the running preload is only stored in the loader; nothing is appended or
            // reported until getNextPage consumes it.
            if (seq == nextPageLoader.getSeq()) {// 返回的是预加载的请求
                nextPageLoader.setPage(getVideoByCateRsp.iVer, videos, getVideoByCateRsp.iHasNext
                        == 1, getVideoByCateRsp.getVContextData(), cateId);
            } else if (getVideoByCateReq.vContextData == null || getVideoByCateReq.vContextData.length == 0
                    || getVideoByCateReq.vContextData == nextPageContext) {
                // A first page, or the page that nextPageContext asks for; a reply to a request
                // that a refresh or a later page has replaced is dropped.

                final boolean isFirstPage = getVideoByCateReq.vContextData == null ||
                        getVideoByCateReq.vContextData.length == 0;
                final boolean hasNextPage = getVideoByCateRsp.iHasNext == 1;
                final byte[] contextData = getVideoByCateRsp.getVContextData();
                if (isFirstPage) {  //如果是第一页，清空当前列表数据
                    if (videoList == null) {
                        videoList = new ArrayList<VideoInfo>();
                    }
                    videoList.clear();
                    // A first page also resets the first-page fields before its videos are
                    // appended.
                    videoInfos=videos;
                    pageContext = contextData;
                    hasNext = hasNextPage;
                }

                // A null or empty page appends nothing but still updates hasMore and the next
                // context and is reported.
                if (videos != null && videos.size() != 0) {
                    videoList.addAll(videos);
                }

                hasMore = hasNextPage;
                nextPageContext = contextData;

                dispatchToCallbacks(new CallbackHelper.Caller<VideoClassificationEngineCallback>() {
                    @Override
                    public void invoke(VideoClassificationEngineCallback callback) {
                        callback.onVideosLoaded(cateId, 0, hasNextPage, contextData, isFirstPage,
                                        videos);

                    }
                });
                // The next preload starts after the callbacks, using the context just stored;
                // preload ignores a null or empty one.
                if (hasMore) {// 预加载下一页
                    nextPageLoader.preload(nextPageContext, cateId);
                }
            }
            //保存缓存
            JceCacheManager.getInstance().saveVideoByCategory(getVideoByCateReq
                    .iCateId, getVideoByCateReq.vContextData, getVideoByCateRsp);
        }

    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request,
                                   JceStruct response) {
        QLog.error(TAG, "VideoTabEngine onRequestFailed errorCode = " + errorCode +
                " mNextPageLoader.getSeq() = " + nextPageLoader.getSeq() + " seq = " + seq
        );
        // Failures of ordinary requests are reported; a failed preload only changes the loader
        // state.
        if (seq != nextPageLoader.getSeq()) {// 请求的不是预加载
             final GetVideoByCateReq req = (GetVideoByCateReq)
            request;
            final int cateId = req.getICateId();
            final boolean isFirstPage = req.vContextData == null ||
                    req.vContextData.length == 0;
            QLog.debug(TAG, "VideoTabEngine onRequestFailed isFirstPage = " +
                    isFirstPage);
            if (isFirstPage) {//如果失败的是第一页，则从缓存中获取数据
                // Stored before the cache lookup so getErrorCode reports the failure even when
                // cached data is shown.
                this.errorCode = errorCode;
                // The cache is read on a background thread, keyed by the first page's empty
                // context, the same key first pages are saved under.
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean isLoadSucessed = loadLocalCache(cateId, req.vContextData);
                        if (!isLoadSucessed) {// 缓存也没获取到
                            dispatchToCallbacks(new CallbackHelper.Caller<VideoClassificationEngineCallback>() {
                                @Override
                                public void invoke(VideoClassificationEngineCallback callback) {
                                    // With no cached data the error goes out with the engine's
                                    // current hasMore and nextPageContext and no videos.
                                    callback.onVideosLoaded(cateId, errorCode, hasMore, nextPageContext, true,
                                                    null);

                                }
                            });
                        }
                    }
                });
            } else {
                dispatchToCallbacks(new CallbackHelper.Caller<VideoClassificationEngineCallback>() {
                    @Override
                    public void invoke(VideoClassificationEngineCallback callback) {
                        // A failed later page is reported with no more pages and no context, but
                        // nextPageContext itself is kept, so a later getNextPage can retry it.
                        callback.onVideosLoaded(cateId, errorCode, false, null, false, null);

                    }
                });
            }
        } else {// 预加载失败
            // Leaves videos null, so the next getNextPage fails the preloaded-data check and sends
            // its own request.
            nextPageLoader.markLoaded();
        }
    }

    /**
     * Returns the live list, so callers see later pages appended to it.
     */
    public List<VideoInfo> getVideoList() {
        return videoList;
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
        return this.getClass().getSimpleName().toString();
    }

    /**
     * 预加载
     */
    class NextPageLoader implements Cloneable {
        /**
         * State moves from idle to loading in preload, to loaded in setPage or markLoaded, and
         * back to idle in reset.
         */
        static final int STATE_IDLE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_LOADED = 2;

        /**
         * Context the preloaded page was requested with, compared by reference in getNextPage;
         * contextData is the context its reply returned for the page after it.
         */
        private byte[] pageContext;
        private ArrayList<VideoInfo> videos;
        private long version;
        private byte[] contextData;
        private int cateId;
        private int state = STATE_IDLE;
        private boolean hasNext = true;
        /**
         * Seq reserved for the current preload; -1 after reset.
         */
        private int seq = -1;

        /**
         * 预加载下一页
         *
         * @param pageContext 下一页的请求context
         * @param cateId      分类id
         */
        public void preload(final byte[] pageContext, final int cateId) {
            // An empty context returns before reset, so any earlier preload state stays in place.
            if (pageContext == null || pageContext.length == 0) {
                return;
            }

            reset();

            this.state = STATE_LOADING;
            this.pageContext = pageContext;

            // The seq is reserved before the background task runs, so getNextPage can take it over
            // at once; preloadSeq keeps this value for the task even if the field changes.
            seq = nextSeq();
            final int preloadSeq = seq;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    GetVideoByCateRsp response = JceCacheManager.getInstance()
                            .loadVideoByCategory(cateId, pageContext);
                    if (response != null) {
                        QLog.debug(TAG, "预加载  context = " + response.vContextData +
                                " mPageContext = " + NextPageLoader.this.pageContext
                                + " getVVideoInfo = " + response.getVVideoInfo());

                    }
                    if (response != null && response.vVideoInfo != null && response.getVVideoInfo
                            () .size() > 0) {
                        // Still equal only while the preload has not been taken over or replaced.
                        if (seq == preloadSeq) {
                            setPage(response.iVer, response.getVVideoInfo(), response.iHasNext == 1,
                                    response.getVContextData(), cateId);
                        } else {
                            // getNextPage took this page over, so the cached page is handled as
                            // the reply it returned the seq of.
                            GetVideoByCateReq req = new GetVideoByCateReq();
                            req.iCateId = cateId;
                            req.vContextData = pageContext;
                            onRequestSuccessed(preloadSeq, req, response);
                        }
                    } else {

                        QLog.debug(TAG, "预加载，缓存里没有查到，那么就向网络请求");
                        // Sent under the seq taken above (passed as sendRequest's seq), so the
                        // result handlers recognise the reply as the preload, or, once getNextPage
                        // took it over, as the reply to the seq it returned.
                        sendRequest(cateId, preloadSeq, pageContext);
                    }
                }
            });
        }

        public int getSeq() {
            return seq;
        }

        /**
         * Clears seq and page data so old replies no longer match the loader; cateId and version
         * are kept.
         */
        public void reset() {
            seq = -1;
            pageContext = null;
            hasNext = true;
            contextData = null;
            videos = null;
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

        public ArrayList<VideoInfo> getVideos() {
            return videos;
        }

        public int getCateId() {
            return cateId;
        }

        public boolean hasNext() {
            return hasNext;
        }

        public byte[] getContextData() {
            return contextData;
        }

        public long getVersion() {
            return version;
        }

        /**
         * Stores the page getNextPage will consume and marks the loader loaded.
         */
        public void setPage(long version, ArrayList<VideoInfo> videos, boolean hasNext, byte[]
                contextData, int cateId) {
            this.version = version;
            this.videos = videos;
            this.hasNext = hasNext;
            this.contextData = contextData;
            this.cateId = cateId;
            state = STATE_LOADED;
        }

        public void markLoaded() {
            state = STATE_LOADED;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Shallow clone with its own copy of the video list; the fallback to this applies only if
         * cloning throws, which implementing Cloneable prevents.
         */
        public NextPageLoader copy() {
            NextPageLoader c = this;
            try {
                c = (NextPageLoader) NextPageLoader.super.clone();
                if (videos != null) {
                    c.videos = (ArrayList<VideoInfo>) videos.clone();
                }
            } catch (CloneNotSupportedException ignore) {
                // do nothing
            }
            return c;
        }
    }

}
