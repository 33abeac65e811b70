/*
 * Loads the videos of one category page by page from the server and reports each page, together
 * with the category id, to registered callbacks, keeping the accumulated list in allVideos.
 * loadData records the page size and then, on a worker thread, requests either the first page or
 * the next one. Replies return through onRequestSuccessed or onRequestFailed. Each applied page
 * starts a preload of the following page in the inner NextPageLoader under its own seq.
 * loadNextPage hands over that stored page, lets an in-flight preload finish as an ordinary page,
 * or requests again. An opaque context byte array from each reply is sent back to fetch the next
 * page; an empty context means the first page.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRClassificationEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoByCateReq;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoByCateRsp;
import com.tencent.qvrplay.protocol.qjce.VRVideo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance from init holds all paging state; no field records a category id, so the
 * state follows whichever category was requested last.
 */
public class VRVideoClassificationEngine extends
        BaseEngine<VRClassificationEngineCallback> {

    public static final String REVERSION = "Reversion";
    private static final String TAG = "VRVideoClassification";
    private static VRVideoClassificationEngine instance = null;
    private ArrayList<VRVideo> videoList;
    private byte[] contextData;

    /**
     * Page size sent with each request; loadData overwrites it, and requests sent afterwards,
     * preloads included, use the new value.
     */
    private int pageSize = 24;
    /**
     * With videoList and contextData, a snapshot of the latest first page, set on first-page
     * replies and in loadLocalCache.
     */
    private boolean cachedHasNext = true;
    /**
     * Total count from the latest first-page reply; later pages leave it unchanged.
     */
    private int totalNum;

    /**
     * Seq of the outstanding first-page request, cancelled when another first page is requested;
     * -1 means none.
     */
    private int firstPageSeq = -1;

    /**
     * Seq of the plain next-page request from requestWithContext, cancelled when a newer one is
     * sent.
     */
    private int nextPageSeq = -1;

    /**
     * Error code of the last failed first-page request; reset to 0 by every new request.
     */
    private int lastErrorCode = 0;

    /**
     * Every video applied so far, in page order; cleared when a first-page reply arrives.
     */
    private ArrayList<VRVideo> allVideos = new ArrayList<VRVideo>();

    private boolean hasNext = true;

    /**
     * Context for the next page from the last applied reply; null or empty makes loadNextPage
     * return -1.
     */
    private byte[] nextPageContext;

    private NextPageLoader nextPageLoader = new NextPageLoader();

    private VRVideoClassificationEngine() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized VRVideoClassificationEngine init() {
        if (instance == null) {
            instance = new VRVideoClassificationEngine();
        }
        return instance;
    }


    /**
     * 发送请求
     *
     * @param categoryId
     */
    public void loadData(final int categoryId, final boolean refresh, final int pageSize) {
        // Set on the calling thread before the task is queued, so the request sent by the task
        // uses this size.
        this.pageSize = pageSize;
        TemporaryThreadManager.getInstance().submit(new Runnable() {

            @Override
            public void run() {

                boolean isLoadLocalCache = loadLocalCache(categoryId);
                QLog.debug(TAG, "loadData loadLocalCache = " + isLoadLocalCache);
                // A non-empty context without refresh continues the list; refresh, or no context
                // yet, starts over at the first page.
                if (!isLoadLocalCache) {
                    if (nextPageContext != null && nextPageContext.length != 0
                            && !refresh) {
                        loadNextPage(categoryId);
                    } else {
                        requestFirstPage(categoryId);
                    }
                }
            }
        });

    }


    /**
     * Returns true only when response holds at least one video; it then replaces allVideos, takes
     * their context as the next-page context, notifies callbacks as a first page and preloads when
     * hasNext is set. Otherwise it returns false and changes nothing.
     */
    private boolean loadLocalCache(final int categoryId) {
        boolean hasLocalData = false;
        VRGetVideoByCateRsp response = null;
        QLog.info(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            videoList = response.getVVideoInfo();
            if (videoList != null && videoList.size() != 0) {
                hasLocalData = true;
                cachedHasNext = (1 == response.iHasNext ? true : false);

                contextData = response.vContextData;

                nextPageContext = contextData;
                if (allVideos == null) {
                    allVideos = new ArrayList<VRVideo>();
                }
                allVideos.clear();
                allVideos.addAll(videoList);

                dispatchToCallbacks(new CallbackHelper.Caller<VRClassificationEngineCallback>() {

                    @Override
                    public void invoke(VRClassificationEngineCallback callback) {
                        callback.onVRClassificationLoaded(categoryId, 0,
                                cachedHasNext, contextData, true, totalNum,
                                videoList);
                    }
                });
                if (hasNext)
                    nextPageLoader.preload(nextPageContext, categoryId);
            }
        }
        return hasLocalData;
    }

    /**
     * 获取第一页的分类的信息
     */
    public int requestFirstPage(int categoryId) {
        // Only the previous first-page request is cancelled; stale next-page replies are filtered
        // later by the context check in onRequestSuccessed.
        if (firstPageSeq > 0)
            cancelRequest(firstPageSeq);
        // An empty context asks for the first page and marks the reply as one.
        firstPageSeq = requestCategory(categoryId, new byte[0]);

        return firstPageSeq;
    }

    /**
     * 根据context获取该页的视频
     *
     * @param context
     */
    private int requestWithContext(int categoryId, byte[] context) {
        if (nextPageSeq > 0)
            cancelRequest(nextPageSeq);
        nextPageSeq = requestCategory(categoryId, context);

        return nextPageSeq;
    }

    /**
     * Returns -1 when there is no next context; otherwise it returns the seq of whichever request
     * now covers the next page.
     */
    public int loadNextPage(final int categoryId) {
        int tempSeq = -1;
        if (nextPageContext == null || nextPageContext.length == 0) {
            return tempSeq;
        }
        QLog.info(
                TAG,
                "getNextPage  mNextPageContext = " + nextPageContext
                        + " mNextPageLoader.getPageContext() = "
                        + nextPageLoader.getPageContext()
                        + " mNextPageLoader.getData() = "
                        + nextPageLoader.getData()
                        + " mNextPageLoader.isLoading() = "
                        + nextPageLoader.isLoading());
        // The preload is still running: resetting the loader stops its reply from matching getSeq.
        // That reply's request context is the same array as nextPageContext, while that stays
        // unchanged, so onRequestSuccessed appends it as the next page.
        if (nextPageLoader.isLoading()) {
            tempSeq = nextPageLoader.getSeq();
            nextPageLoader.reset();
        } else if (nextPageContext == nextPageLoader.getPageContext()
                && nextPageLoader.getData() != null) {
            // The copy has its own video list, so the preload below, which resets the loader,
            // cannot clear it.
            NextPageLoader loader = nextPageLoader.copy();
            tempSeq = loader.getSeq();
            final ArrayList<VRVideo> pageVideos = new ArrayList<VRVideo>(
                    loader.getData());

            // Example: with 24 videos held and a stored page of 24, allVideos grows to 48 and
            // callbacks receive only the new 24 with isFirstPage false.
            allVideos.addAll(pageVideos);
            hasNext = loader.isHasMore();
            nextPageContext = loader.getNextContext();
            dispatchToCallbacks(new CallbackHelper.Caller<VRClassificationEngineCallback>() {

                @Override
                public void invoke(VRClassificationEngineCallback callback) {
                    callback.onVRClassificationLoaded(categoryId, 0,
                            hasNext, nextPageContext, false, totalNum,
                            pageVideos);
                }
            });
            // Chains a preload of the following page from the live loader; tempSeq then reports
            // its seq, or the old loader seq when no further page exists.
            if (nextPageLoader.hasMore)
                nextPageLoader.preload(nextPageLoader.getNextContext(), categoryId);
            tempSeq = nextPageLoader.getSeq();
        } else {
            // No usable preload, for instance after a failed preload left the loader loaded with
            // no data, so the page is requested directly.
            tempSeq = requestWithContext(categoryId, nextPageContext);
        }

        return tempSeq;
    }


    private int requestCategory(int categoryId, byte[] context) {
        return sendCategoryRequest(categoryId, -1, context);
    }

    /**
     * The short cast keeps values up to 32767 unchanged; larger sizes wrap. Ordinary requests pass
     * seq -1, and the preloader passes its reserved seq.
     */
    private int sendCategoryRequest(int categoryId, int seq, byte[] context) {
        lastErrorCode = 0;
        VRGetVideoByCateReq request = new VRGetVideoByCateReq();
        request.iCateId = categoryId;
        request.iPageSize = (short) pageSize;
        request.vContextData = context != null ? context : new byte[0];
        return sendRequest(seq, request);
    }

    @Override
    protected void onRequestSuccessed(final int seq, final JceStruct request,
                                      final JceStruct response

    ) {
        // Handles replies to preloads, first pages and next pages, telling them apart by seq and
        // request context.
        if (response == null)
            return;
        final VRGetVideoByCateRsp getRsp = (VRGetVideoByCateRsp) response;
        VRGetVideoByCateReq getReq = (VRGetVideoByCateReq) request;
        QLog.info(TAG, "VideoTabEngine onRequestSuccessed eRet = " + getRsp.eRet
                + " cateID = " + getReq.iCateId + " seq = " + seq
                + " mNextPageLoader.getSeq = " + nextPageLoader.getSeq()
                + " vContextData = " + getReq.vContextData
                + " mNextPageContext = " + nextPageContext);

        // 刚获取响应的分类id
        final int curCateId = getReq.getICateId();

        final ArrayList<VRVideo> videos = getRsp.getVVideoInfo();
        final int total = getRsp.getITotalNum();

        // A reply under the preloader's seq is stored for loadNextPage without dispatching
        // anything.
        if (seq == nextPageLoader.getSeq()) {
            nextPageLoader.setData(getRsp.iVer, videos, getRsp.iHasNext == 1,
                    getRsp.getVContextData(), total);

        } else if (getReq.vContextData == null || getReq.vContextData.length == 0
                || getReq.vContextData == nextPageContext) {
            // A first page, or the page that nextPageContext asks for; a reply to a request that a
            // refresh or a later page has replaced is dropped.

            /*刷新列表*/
            final boolean isFirstPage = getReq.vContextData == null
                    || getReq.vContextData.length == 0;//第一页

            final boolean hasMore = getRsp.iHasNext == 1;//是否还有分页

            final byte[] newContext = getRsp.getVContextData();
            // A first page clears the list and refreshes the snapshot fields and totalNum; later
            // pages only append.
            if (isFirstPage) {

                if (allVideos == null) {
                    allVideos = new ArrayList<VRVideo>();
                }
                allVideos.clear();
                videoList = videos;
                contextData = newContext;
                cachedHasNext = hasMore;
                totalNum = total;
            }
            if (videos != null && videos.size() != 0) {
                allVideos.addAll(videos);
            }

            // hasNext and nextPageContext follow every applied page, first or later.
            hasNext = hasMore;
            nextPageContext = newContext;
            /*请求完成*/
            dispatchToCallbacks(new CallbackHelper.Caller<VRClassificationEngineCallback>() {

                @Override
                public void invoke(VRClassificationEngineCallback callback) {
                    callback.onVRClassificationLoaded(curCateId, 0,
                            hasMore, newContext, isFirstPage, total, videos);
                }
            });
            // Preloads the page after this one for the category named in the request.
            if (hasNext)
                nextPageLoader.preload(nextPageContext, curCateId);
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
                                   JceStruct request, JceStruct response) {
        QLog.debug(TAG, "VideoTabEngine onRequestFailed seq = " + seq
                + " mNextPageLoader.getSeq() = " + nextPageLoader.getSeq());
        // A failed preload only marks the loader loaded with no data, so loadNextPage later
        // requests that page directly.
        if (seq != nextPageLoader.getSeq()) {

            final VRGetVideoByCateReq getReq = (VRGetVideoByCateReq) request;
            final int categoryId = getReq.getICateId();
            final boolean isFirstPage = getReq.vContextData == null
                    || getReq.vContextData.length == 0;
            QLog.debug(TAG, "VideoTabEngine onRequestFailed isFirstPage = "
                    + isFirstPage);
            // Only a first-page failure sets lastErrorCode and tries loadLocalCache on a worker
            // thread; if that returns false, callbacks receive the error with isFirstPage true and
            // a null list.
            if (isFirstPage) {
                lastErrorCode = errorCode;
                TemporaryThreadManager.getInstance().submit(new Runnable() {

                    @Override
                    public void run() {
                        if (!loadLocalCache(categoryId)) {
                            dispatchToCallbacks(new CallbackHelper.Caller<VRClassificationEngineCallback>() {

                                @Override
                                public void invoke(
                                        VRClassificationEngineCallback callback) {
                                    callback.onVRClassificationLoaded(categoryId,
                                            errorCode, hasNext, nextPageContext,
                                            true, totalNum, null);
                                }
                            });
                        }
                    }
                });
            } else {
                // A later-page failure reports no more pages and a null context, while hasNext and
                // nextPageContext keep their values, so loadNextPage asks for the same page again.
                dispatchToCallbacks(new CallbackHelper.Caller<VRClassificationEngineCallback>() {

                    @Override
                    public void invoke(VRClassificationEngineCallback callback) {
                        callback.onVRClassificationLoaded(categoryId, errorCode,
                                false, null, false, totalNum, null);
                    }
                });
            }
        } else {
            nextPageLoader.markLoaded();
        }
    }

    /**
     * Returns the engine's own list, not a copy, so it changes as pages arrive or a first page
     * clears it.
     */
    public List<VRVideo> getVideos() {
        return allVideos;
    }

    public boolean isHasMore() {
        return hasNext;
    }

    public byte[] getNextPageContext() {
        return nextPageContext;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName().toString();
    }

    /**
     * Holds at most one page fetched ahead. preload moves it from idle to loading under a reserved
     * seq; setData or markLoaded moves it to loaded; reset returns it to idle with seq -1.
     */
    class NextPageLoader implements Cloneable {
        static final int STATE_IDLE = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_LOADED = 2;
        /**
         * Server iVer of the stored page, only read back through getVersion.
         */
        private long version;
        // current page
        private byte[] pageContext;
        // next page
        private ArrayList<VRVideo> data;
        private byte[] nextContext;
        private int totalNum;

        private int state = STATE_IDLE;
        private boolean hasMore = true;
        private int seq = -1;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public NextPageLoader() {
        }

        /**
         * A null or empty context means no further page, so nothing starts. The seq is reserved
         * before submitting, so an early reply still matches getSeq, and the locals keep the
         * context and seq even if reset clears the fields first.
         */
        public void preload(byte[] pageContext, final int categoryId) {
            if (pageContext == null || pageContext.length == 0) {
                return;
            }
            reset();
            state = STATE_LOADING;
            this.pageContext = pageContext;
            seq = VRVideoClassificationEngine.this.nextSeq();
            final byte[] requestContext = pageContext;
            final int requestSeq = seq;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                VRGetVideoByCateRsp rsp = null;

                @Override
                public void run() {
                    if (rsp != null) {
                        QLog.debug(TAG, "预加载  context = " + rsp.vContextData
                                + " mPageContext = " + NextPageLoader.this.pageContext
                                + " getVVideoInfo = " + rsp.getVVideoInfo());
                    }
                    if (rsp != null && rsp.vVideoInfo != null
                            && rsp.getVVideoInfo().size() > 0) {
                        setData(rsp.iVer, rsp.getVVideoInfo(),
                                rsp.iHasNext == 1, rsp.getVContextData(),
                                rsp.getITotalNum());
                    } else {
                        QLog.debug(TAG, "预加载，缓存里没有查到，那么就向网络请求");
                        // Sends the network request under the seq taken above, which the success
                        // and failure handlers compare against. The request uses whatever
                        // pageSize holds when this runs.
                        sendCategoryRequest(categoryId, requestSeq, requestContext);
                    }
                }
            });
        }

        public int getSeq() {
            return seq;
        }

        public void reset() {
            seq = -1;
            pageContext = null;
            hasMore = true;
            nextContext = null;
            data = null;
            totalNum = 0;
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

        public ArrayList<VRVideo> getData() {
            return data;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public byte[] getNextContext() {
            return nextContext;
        }

        public long getVersion() {
            return version;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setData(long version, ArrayList<VRVideo> data,
                            boolean hasMore, byte[] nextContext, int totalNum) {
            this.version = version;
            this.data = data;
            this.hasMore = hasMore;
            this.nextContext = nextContext;
            this.totalNum = totalNum;
            state = STATE_LOADED;
        }

        public void markLoaded() {
            state = STATE_LOADED;
        }

        /**
         * Shallow clone that gets its own copy of the video list; if cloning throws, this itself
         * is returned.
         */
        public NextPageLoader copy() {
            NextPageLoader ret = null;
            try {
                ret = (NextPageLoader) super.clone();

                if (data != null) {
                    ret.data = (ArrayList<VRVideo>) data.clone();
                }
            } catch (CloneNotSupportedException e) {
                ret = this;
            }
            return ret;
        }
    }
}
