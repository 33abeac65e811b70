/*
 * Pages through a topic list for every registered callback from one shared singleton. refresh
 * sends a request with an empty context, which marks a first page. onRequestSuccessed resets or
 * extends the accumulated list, dispatches the page and stores the response in the cache under its
 * request context. After each page it starts NextPageLoader, which reads the following page from
 * the cache on a worker thread or else requests it under its own seq. loadNextPage then takes over
 * that preload, serves a finished one at once, or asks the network directly. A failed first page
 * falls back to the cached copy.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCollectionEngineCallback;
import com.tencent.qvrplay.protocol.cache.BaseJceCacheManager;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicListReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicListRsp;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

public class VideoTopicCollectionEngine extends BaseEngine<VideoTopicCollectionEngineCallback> {

    private static final String TAG = "VideoTopicCollectionEngine";
    private static VideoTopicCollectionEngine instance = null;
    /**
     * Sent as a short in every request built by sendRequest.
     */
    public int pageSize = 20;
    /**
     * Continuation context for the next page; null or empty makes loadNextPage return -1. Compared
     * by reference to match replies and preloads.
     */
    private byte[] nextPageContext;
    private boolean hasNext = true;
    /**
     * Topics of the most recent first page, whether from the network or the cache.
     */
    private ArrayList<VideoTopicInfo> topicInfos;
    private byte[] pageContext;
    /**
     * Seq of the pending first-page request, or -1; a later refresh cancels it only when it is
     * positive.
     */
    private int firstPageSeq = -1;
    private int nextPageSeq = -1;
    private int errorCode = 0;
    /**
     * All pages received since the last first page, in order.
     */
    private ArrayList<VideoTopicInfo> topicList = new ArrayList<>();
    private boolean nextHasNext = true;
    private NextPageLoader nextPageLoader = new NextPageLoader();



    private VideoTopicCollectionEngine() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance and all the paging state
     * below.
     */
    public synchronized static VideoTopicCollectionEngine getInstance() {
        if (instance == null) {
            instance = new VideoTopicCollectionEngine();
        }
        return instance;
    }

    /**
     * Returns true only when the cache holds a non-empty list for this context; in that case the
     * list is replaced and dispatched as a first page, and the next page is preloaded.
     */
    private boolean loadLocalCache(final byte[] context) {
        QLog.info(TAG, "loadLocalCache get mPageContext = "
                + BaseJceCacheManager.bytesToString(context));
        GetVideoTopicListRsp response = JceCacheManager.getInstance()
                .getVideoTopicListRsp(context);
        QLog.info(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            topicInfos = response.getVTopicInfo();
            if (topicInfos != null && topicInfos.size() != 0) {
                this.hasNext = (1 == response.iHasNext) ? true : false;
                this.pageContext = response.vContextData;
                // The cached page's continuation also serves as the next page to load.
                this.nextPageContext = pageContext;
                this.nextHasNext = this.hasNext;
                //加载本地成功了
                if (topicList == null) {
                    topicList = new ArrayList<>();
                }
                topicList.clear();
                topicList.addAll(topicInfos);

                dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCollectionEngineCallback>() {
                    @Override
                    public void invoke(VideoTopicCollectionEngineCallback pCallback) {
                        pCallback.onTopicCollectionEngineResult(0, hasNext, pageContext, true, topicInfos);
                    }
                });


                if (nextHasNext) {
                    nextPageLoader.preload(this.nextPageContext);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels a first-page request still pending, then sends one with an empty context; its reply
     * clears topicList in onRequestSuccessed.
     */
    public int refresh() {
        if (firstPageSeq > 0) {
            cancelRequest(firstPageSeq);
        }

        firstPageSeq = requestFromContext(new byte[0]);
        return firstPageSeq;
    }

    /**
     * Same cancel-then-send pattern as refresh, but tracked in nextPageSeq so a first-page request
     * is never cancelled here.
     */
    private int requestPage(byte[] pageContext) {
        if (nextPageSeq > 0) {
            cancelRequest(nextPageSeq);
        }
        nextPageSeq = requestFromContext(pageContext);
        return nextPageSeq;
    }

    /**
     * Returns the seq tied to the next page, or -1 when there is no continuation context.
     */
    public int loadNextPage() {

        int seq;

        if (nextPageContext == null || nextPageContext.length == 0) {
            return -1;
        }
        QLog.info(TAG, "getNextPage  mNextPageContext = "
                + nextPageContext
                + " mNextPageLoader.getPageContext() = "
                + nextPageLoader
                .getPageContext());
        // The preload is still running. reset detaches the loader, so its reply no longer matches
        // the loader's seq and arrives in onRequestSuccessed as the page nextPageContext asks for.
        if (nextPageLoader.isLoading()) { //预加载正在进行
            //看当前请求是否是加载下一页
            seq = nextPageLoader.getSeq();
            nextPageLoader.reset();
        } else if (nextPageContext == nextPageLoader.getPageContext() && nextPageLoader
                .getTopicList() != null) {
            // Works from a copy with its own list, so the preload started below cannot clear what
            // is being appended and dispatched.
            final NextPageLoader pageLoader = nextPageLoader.copy();
            seq = pageLoader.getSeq();

            final ArrayList<VideoTopicInfo> topicList = new ArrayList<>(pageLoader
                    .getTopicList());
            this.topicList.addAll(topicList);
            nextHasNext = pageLoader.hasNext();
            nextPageContext = pageLoader.getNextPageContext();

            dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCollectionEngineCallback>() { //回调上层
                @Override
                public void invoke(VideoTopicCollectionEngineCallback pCallback) {
                    pCallback.onTopicCollectionEngineResult(0,
                            nextHasNext, nextPageContext, false, topicList);
                }
            });

            // The loader still holds the page just served, so its continuation starts the
            // following preload, which resets the loader.
            if (nextPageLoader.hasNext) {
                nextPageLoader.preload(nextPageLoader.getNextPageContext());
            }
            // After a new preload this is the new preload's seq; otherwise it is the served page's
            // seq.
            seq = nextPageLoader.getSeq();

        } else {
            // No usable preload, for example when a failed preload left the list null, so the page
            // is requested directly.
            seq = requestPage(this.nextPageContext);
        }
        return seq;
    }


    private int requestFromContext(byte[] context) {
        return sendRequest(-1, context);
    }

    /**
     * Clears errorCode for every new request. A null context is sent as an empty array, so it is
     * treated as a first page.
     */
    private int sendRequest(int requestSeq, byte[] context) {
        errorCode = 0;
        GetVideoTopicListReq req = new GetVideoTopicListReq();
        req.iPlaceholder = 0;
        req.iPageSize = (short) pageSize;
        req.vContextData = context == null ? new byte[0] : context;
        return sendRequest(requestSeq, req);

    }

    /**
     * Routes each reply by seq and request context and caches every response, including dropped
     * replies and preloads, under the context that requested it.
     */
    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        if (response != null) {

            final GetVideoTopicListRsp getVideoTopicListRsp = (GetVideoTopicListRsp)
                    response;
            final GetVideoTopicListReq req = (GetVideoTopicListReq) request;

            QLog.info(TAG, "onRequestSuccessed eRet = " + getVideoTopicListRsp.eRet
                    + " seq = " + seq + " mNextPageLoader.getSeq = "
                    + nextPageLoader
                    .getSeq()
                    + " vContextData = " + req.vContextData
                    + " mNextPageContext = " + nextPageContext
                    + " hasNext = " + getVideoTopicListRsp.getIHasNext()
                    + " getVTopicInfo = " + getVideoTopicListRsp.getVTopicInfo());

            final ArrayList<VideoTopicInfo> topicList = getVideoTopicListRsp.getVTopicInfo();

            // A preload reply is only stored in the loader; nothing is dispatched until
            // loadNextPage serves it.
            if (seq == nextPageLoader.getSeq()) {
                nextPageLoader.setResult(getVideoTopicListRsp.iVer, topicList,
                        getVideoTopicListRsp.iHasNext == 1, getVideoTopicListRsp
                                .getVContextData());
            } else if (req.vContextData == null || req.vContextData.length == 0
                    || req.vContextData == nextPageContext) {
                // A first page, or the page that nextPageContext asks for; a reply to a request
                // that a refresh or a later page has replaced is dropped.
                // An empty request context marks a first page. It clears the accumulated list and
                // resets the first-page fields before appending.
                final boolean isFirstTime = (req.vContextData == null || req
                        .vContextData.length == 0);
                final boolean hasNext = (getVideoTopicListRsp.getIHasNext() == 1) ?
                        true : false;
                final byte[] contextData = getVideoTopicListRsp.getVContextData();
                if (isFirstTime) {
                    //初次请求
                    if (this.topicList == null) {
                        this.topicList = new ArrayList<>();
                    }
                    this.topicList.clear();
                    // topicInfos keeps the response's own list, while topicList was cleared and
                    // gets a copy of its items below.
                    this.topicInfos = topicList;
                    this.pageContext = contextData;
                    this.hasNext = hasNext;
                }

                // A null or empty page appends nothing, but its hasNext and context still replace
                // the engine's.
                if (topicList != null && topicList.size() != 0) {
                    this.topicList.addAll(topicList);
                }

                this.nextHasNext = hasNext;
                this.nextPageContext = contextData;
                dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCollectionEngineCallback>() {
                    @Override
                    public void invoke(VideoTopicCollectionEngineCallback pCallback) {
                        pCallback.onTopicCollectionEngineResult(0,
                                hasNext, contextData, isFirstTime, topicList);
                    }
                });

                // Chains the next preload as soon as one page arrives, so a later loadNextPage can
                // often answer from the loader.
                if (nextHasNext) {
                    nextPageLoader.preload(nextPageContext);
                }
            }
            // Caching happens for every non-null response, so a later first-page failure or
            // preload can reuse it.
            JceCacheManager.getInstance().saveVideoTopicListRsp(req.vContextData, getVideoTopicListRsp);
        }
    }

    /**
     * A failed preload only ends the loading state; a failure of any other request is reported.
     */
    @Override
    protected void onRequestFailed(int requestId, final int errorCode, final JceStruct
            request, final JceStruct response) {
        QLog.debug(TAG, "onRequestFailed seq = " + requestId
                + " mNextPageLoader.getSeq() = " + nextPageLoader
                .getSeq()
                + " errorCode = " + errorCode);
        // A preload failure leaves the loader's list null, so the next loadNextPage falls through
        // to a direct request.
        if (requestId != nextPageLoader.getSeq()) {
            final GetVideoTopicListReq req = (GetVideoTopicListReq) request;
            final boolean isFirstTime = (req.vContextData == null || req
                    .vContextData.length == 0);
            QLog.debug(TAG, "PanoramaClassificationEngine onRequestFailed isFirstPage = " +
                    isFirstTime);
            // The cache lookup runs on a worker thread. The error is dispatched only when no
            // cached list exists, together with the current nextHasNext and nextPageContext.
            if (isFirstTime) {
                this.errorCode = errorCode;
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadLocalCache(req.vContextData)) {
                            dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCollectionEngineCallback>() {
                                @Override
                                public void invoke(VideoTopicCollectionEngineCallback pCallback) {
                                    pCallback.onTopicCollectionEngineResult(errorCode,
                                            nextHasNext, nextPageContext, true, null);
                                }
                            });
                        }
                    }
                });
            } else {
                // A later page's failure reports no next page and a null context. nextPageContext
                // is left as it was, so calling loadNextPage again asks for the same page.
                dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCollectionEngineCallback>() {
                    @Override
                    public void invoke(VideoTopicCollectionEngineCallback pCallback) {
                        pCallback.onTopicCollectionEngineResult(errorCode,
                                false, null, false, null);
                    }
                });
            }
        } else {
            nextPageLoader.markLoaded();
        }
    }

    /**
     * Returns the engine's own list, which later pages keep extending.
     */
    public List<VideoTopicInfo> getTopicList() {
        return topicList;
    }

    public boolean hasNextPage() {
        return nextHasNext;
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

    //预加载下一页
    class NextPageLoader implements Cloneable {
        /**
         * IDLE after reset, LOADING from preload until a result or a failure, LOADED once a result
         * is stored or markLoaded is called, even with no list.
         */
        static final int STATE_IDLE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_LOADED = 2;
        private int state = STATE_IDLE;
        private boolean hasNext = true;
        private int seq = -1;
        private byte[] pageContext;
        private long version;
        private ArrayList<VideoTopicInfo> topicList;
        private byte[] nextPageContext;

        public NextPageLoader() {
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * An empty context means there is no next page, so nothing starts. Otherwise the old state
         * is dropped and a fresh seq identifies this attempt.
         */
        public void preload(final byte[] context) {
            if (context == null || context.length == 0) {
                return;
            }
            reset();
            state = STATE_LOADING;
            pageContext = context;
            seq = nextSeq();
            final int loadSeq = seq;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    GetVideoTopicListRsp response = JceCacheManager.getInstance().
                            getVideoTopicListRsp(context);
                    if (response != null) {
                        QLog.debug(TAG, "预加载  context = " + response.vContextData
                                + " mPageContext = " + pageContext + " getVTopicInfo = " + response.getVTopicInfo());
                    }


                    // Once loadNextPage took the preload over, the page is requested under the
                    // seq it returned, even when the cache holds it.
                    if (seq == loadSeq && response != null && response.getVTopicInfo() != null &&
                            response.getVTopicInfo().size() > 0) {
                        // Cache hit: the page becomes available with no network request.
                        setResult(response.iVer, response.getVTopicInfo(),
                                response.iHasNext == 1,
                                response.getVContextData());
                    } else {
                        QLog.debug(TAG, "预加载，缓存里没有查到，那么就向网络请求");
                        // The network request reuses loadSeq, so its reply matches getSeq in
                        // onRequestSuccessed while the loader still owns it.
                        int requestSeq = sendRequest(loadSeq, context);
                        // If loadNextPage reset the loader in the meantime, seq is left alone so
                        // the reply is handled as an ordinary page.
                        if (seq == loadSeq) {
                            seq = requestSeq;
                        }
                    }
                }
            });
        }

        public int getSeq() {
            return seq;
        }

        /**
         * Puts hasNext back to true and clears the list, so isLoading and the list check in
         * loadNextPage both fail until a new result arrives.
         */
        public void reset() {
            seq = -1;
            pageContext = null;
            hasNext = true;
            nextPageContext = null;
            topicList = null;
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

        public ArrayList<VideoTopicInfo> getTopicList() {
            return topicList;
        }

        public boolean hasNext() {
            return hasNext;
        }

        public byte[] getNextPageContext() {
            return nextPageContext;
        }

        public long getVersion() {
            return version;
        }

        /**
         * Moves the loader to LOADED with the page's list and continuation, which loadNextPage
         * then appends and dispatches.
         */
        public void setResult(long version, ArrayList<VideoTopicInfo> topicList, boolean
                hasNext, byte[] nextPageContext) {
            this.version = version;
            this.topicList = topicList;
            this.hasNext = hasNext;
            this.nextPageContext = nextPageContext;
            state = STATE_LOADED;
        }

        /**
         * Ends loading without a list, which routes the next loadNextPage to a direct request.
         */
        public void markLoaded() {
            state = STATE_LOADED;
        }


        /**
         * A field-by-field clone with its own copy of the list; if cloning fails, this loader
         * itself is returned.
         */
        public NextPageLoader copy() {
            NextPageLoader copier;
            try {
                copier = (NextPageLoader) super.clone();
                if (topicList != null) {
                    copier.topicList = (ArrayList) topicList.clone();
                }
            } catch (CloneNotSupportedException e) {
                copier = this;
            }
            return copier;
        }
    }
}
