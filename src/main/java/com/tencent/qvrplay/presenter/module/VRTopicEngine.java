/*
 * Loads a paged list of video topics from the server, keeps every page received since the last
 * first page in one list, and reports each page to registered callbacks. A first page is requested
 * with an empty context. Each reply carries a context that is sent to get the page after it, and
 * the reply's has-next flag decides whether that page is prefetched. NextPageLoader holds one
 * prefetched page, keyed by its request seq and by the very array instance of the context it was
 * fetched with. This lets getNextPage hand the page over at once, adopt its in-flight request, or
 * fall back to a fresh request. Replies and failures arrive through onRequestSuccessed and
 * onRequestFailed, which route them by seq and by request context.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VRTopicEngineCallback;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicListReq;
import com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicListRsp;
import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

public class VRTopicEngine extends BaseEngine<VRTopicEngineCallback> {
    /**
     * Sent as iPageSize in every request built by sendTopicRequest.
     */
    public static final int pageSize = 20;
    public static final String reversion = "Reversion";
    private static final String logTag = "VRTopicEngine";
    /**
     * The single shared engine, created on the first init call.
     */
    private static VRTopicEngine instance = null;
    /**
     * Holds at most one prefetched page at a time; each prefetch resets it before starting.
     */
    private NextPageLoader nextPageLoader = new NextPageLoader();
    /**
     * Seq of the last direct next-page request; a positive value is cancelled before
     * requestNextPage sends another.
     */
    private int nextPageSeq = -1;
    /**
     * Seq of the last first-page request; a refresh cancels the earlier one if its seq is
     * positive, so a stale first page is not waited on.
     */
    private int firstPageSeq = -1;
    /**
     * Reset to 0 whenever a request is sent and set only when a first-page request fails; read
     * through getLastErrorCode.
     */
    private int lastErrorCode = 0;
    /**
     * topicList, contextData and hasNextFirstPage keep the first page's topics, context and
     * has-next flag, and change only when a first page is accepted.
     */
    private ArrayList<VRVideoTopicInfo> topicList = null;
    private byte[] contextData = null;
    private boolean hasNextFirstPage = true;
    /**
     * Every topic delivered since the last first page, in arrival order; a first page clears it
     * and later pages append to it.
     */
    private ArrayList<VRVideoTopicInfo> topics = new ArrayList<>();
    private boolean hasNextPage = true;
    /**
     * Context returned with the latest accepted page. Null or empty means no page has been
     * accepted yet, and loadData then asks for the first page. It is matched by reference, not by
     * content, against request and loader contexts.
     */
    private byte[] nextPageContext = null;

    /**
     * One prefetched page. prefetch moves it from idle to loading; setResult (a stored reply) or
     * markLoaded (a failure with no data) moves it to loaded; reset returns it to idle.
     */
    class NextPageLoader implements Cloneable {
        static final int stateIdle = 0;
        static final int stateLoaded = 2;
        static final int stateLoading = 1;
        private ArrayList<VRVideoTopicInfo> data;
        private boolean hasNext;
        private byte[] nextContext;
        private byte[] pageContext;
        private int seq;
        private int state;
        private int totalNum;
        private long version;

        public NextPageLoader() {
            this.state = stateIdle;
            this.hasNext = true;
            this.seq = -1;
        }

        public void prefetch(final byte[] pageContext) {
            // A missing or empty context leaves the loader untouched, so nothing is prefetched
            // when the server gave no further context.
            if (pageContext == null || pageContext.length == 0) {
                return;
            }
            // Clears any earlier page, so getData stays null until this request's reply arrives.
            reset();
            this.state = stateLoading;
            // The exact array instance is stored, because getNextPage compares it with
            // nextPageContext using ==.
            this.pageContext = pageContext;
            // A seq is set before the request goes out and the request is sent under it, so the
            // reply can be matched to this loader, or, once getNextPage took it over, to the seq
            // getNextPage returned.
            this.seq = VRTopicEngine.this.nextSeq();
            // Copied to a local so the request goes out under this seq even if reset or a later
            // prefetch changes the field before the task runs.
            final int prefetchSeq = this.seq;
            TemporaryThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // No local cache is read, so the response is always null and the page is requested.
                    VRGetVideoTopicListRsp response = (VRGetVideoTopicListRsp) null;
                    if (response != null) {
                        Log.d(VRTopicEngine.logTag, "预加载  context = " + response.vContextData + " mPageContext = " + NextPageLoader.this.pageContext + " getVGameInfo = " + response.getVTopicInfo());
                    }
                    if (response == null || response.vTopicInfo == null || response.getVTopicInfo().size() <= 0) {
                        Log.d(VRTopicEngine.logTag, "预加载，缓存里没有查到，那么就向网络请求");
                        // sendTopicRequest passes only its requestSeq argument on to sendRequest,
                        // so the prefetch seq is what the request carries.
                        VRTopicEngine.this.sendTopicRequest(prefetchSeq, prefetchSeq, pageContext);
                    } else {
                        NextPageLoader.this.setResult(response.iVer, response.getVTopicInfo(), response.iHasNext == 1, response.getVContextData(), response.getITotalNum());
                    }
                }
            });
        }

        public int getSeq() {
            return this.seq;
        }

        /**
         * Back to idle with seq -1. A reply to an earlier prefetch then no longer matches getSeq()
         * and is handled as an ordinary page.
         */
        public void reset() {
            this.seq = -1;
            this.state = stateIdle;
            this.pageContext = null;
            this.hasNext = true;
            this.nextContext = null;
            this.data = null;
        }

        public boolean isLoading() {
            return this.state == stateLoading;
        }

        public boolean isLoaded() {
            return this.state == stateLoaded;
        }

        public byte[] getPageContext() {
            return this.pageContext;
        }

        public ArrayList<VRVideoTopicInfo> getData() {
            return this.data;
        }

        public boolean hasNext() {
            return this.hasNext;
        }

        public byte[] getNextContext() {
            return this.nextContext;
        }

        public long getVersion() {
            return this.version;
        }

        public int getTotalNum() {
            return this.totalNum;
        }

        /**
         * Stores a reply and marks the loader loaded; data may be null or empty if the server sent
         * none.
         */
        public void setResult(long version, ArrayList<VRVideoTopicInfo> data, boolean hasNext, byte[] nextContext, int totalNum) {
            this.version = version;
            this.data = data;
            this.hasNext = hasNext;
            this.nextContext = nextContext;
            this.totalNum = totalNum;
            this.state = stateLoaded;
        }

        /**
         * Used when the prefetch fails: the loader is loaded with data still null, so getNextPage
         * sends a fresh request instead of delivering it.
         */
        public void markLoaded() {
            this.state = stateLoaded;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Shallow copy with its own copy of the data list, so the page can be read after the
         * loader is reset or refilled; the topic objects and byte arrays stay shared.
         */
        public NextPageLoader copy() {
            try {
                NextPageLoader nextPageLoader = (NextPageLoader) super.clone();
                if (this.data != null) {
                    nextPageLoader.data = (ArrayList) this.data.clone();
                    return nextPageLoader;
                }
                return nextPageLoader;
            } catch (CloneNotSupportedException e) {
                return this;
            }
        }
    }

    private VRTopicEngine() {
    }

    /**
     * Lazily creates the single instance; the static synchronized method and the inner block both
     * lock VRTopicEngine.class.
     */
    public static synchronized VRTopicEngine init() {
        VRTopicEngine vRTopicEngine;
        synchronized (VRTopicEngine.class) {
            if (instance == null) {
                instance = new VRTopicEngine();
            }
            vRTopicEngine = instance;
        }
        return vRTopicEngine;
    }

    /**
     * Runs on a background task. The first call, or any call while nextPageContext is empty,
     * fetches the first page; later calls continue with the next page. Results reach callers only
     * through callbacks.
     */
    public void loadData(final int seq) {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean loadLocalCache = VRTopicEngine.this.loadLocalCache(seq);
                Log.d(VRTopicEngine.logTag, "loadData loadLocalCache = " + loadLocalCache);
                if (!loadLocalCache) {
                    if (VRTopicEngine.this.nextPageContext == null || VRTopicEngine.this.nextPageContext.length == 0) {
                        VRTopicEngine.this.requestFirstPage(seq);
                    } else {
                        VRTopicEngine.this.getNextPage(seq);
                    }
                }
            }
        });
    }

    private boolean loadLocalCache(int seq) {
        // No local cache is read, so the response is always null and this returns false.
        VRGetVideoTopicListRsp response = (VRGetVideoTopicListRsp) null;
        Log.i(logTag, "loadLocalCache response = " + response);
        if (response != null) {
            this.topicList = response.getVTopicInfo();
            if (this.topicList != null && this.topicList.size() != 0) {
                this.hasNextFirstPage = response.iHasNext == 1;
                this.contextData = response.vContextData;
                this.nextPageContext = this.contextData;
                if (this.topics == null) {
                    this.topics = new ArrayList<>();
                }
                this.topics.clear();
                this.topics.addAll(this.topicList);
                dispatchToCallbacks(new CallbackHelper.Caller<VRTopicEngineCallback>() {
                    @Override
                    public void invoke(VRTopicEngineCallback callback) {
                        callback.onVRTopicLoaded(0, VRTopicEngine.this.hasNextFirstPage, VRTopicEngine.this.contextData, true, 0, VRTopicEngine.this.topicList);
                    }
                });
                if (this.hasNextPage) {
                    this.nextPageLoader.prefetch(this.nextPageContext);
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Sends an empty context, which onRequestSuccessed treats as a first page that clears topics;
     * returns the seq from sendRequest.
     */
    public int requestFirstPage(int seq) {
        if (this.firstPageSeq > 0) {
            cancelRequest(this.firstPageSeq);
        }
        this.firstPageSeq = requestTopics(seq, new byte[0]);
        return this.firstPageSeq;
    }

    private int requestNextPage(int seq, byte[] pageContext) {
        if (this.nextPageSeq > 0) {
            cancelRequest(this.nextPageSeq);
        }
        this.nextPageSeq = requestTopics(seq, pageContext);
        return this.nextPageSeq;
    }

    /**
     * Returns -1 when there is no next context. Otherwise a loaded prefetch for the same context
     * is delivered at once, a prefetch still in flight is adopted, or a new request is sent.
     */
    public int getNextPage(final int seq) {
        int requestNextPage;
        if (this.nextPageContext == null || this.nextPageContext.length == 0) {
            return -1;
        }
        Log.i(logTag, "getNextPage  mNextPageContext = " + this.nextPageContext + " mNextPageLoader.getPageContext() = " + this.nextPageLoader.getPageContext() + " mNextPageLoader.getData() = " + this.nextPageLoader.getData());
        if (!this.nextPageLoader.isLoading()) {
            // Reference equality: this holds only when the prefetch was started from the very
            // array nextPageContext now holds.
            if (this.nextPageContext == this.nextPageLoader.getPageContext() && this.nextPageLoader.getData() != null) {
                // The prefetched page is ready: deliver it and prefetch the one after it.
                final NextPageLoader copy = this.nextPageLoader.copy();
                copy.getSeq();
                final ArrayList<VRVideoTopicInfo> pageData = new ArrayList<>(copy.getData());
                this.topics.addAll(pageData);
                this.hasNextPage = copy.hasNext();
                this.nextPageContext = copy.getNextContext();
                dispatchToCallbacks(new CallbackHelper.Caller<VRTopicEngineCallback>() {
                    @Override
                    public void invoke(VRTopicEngineCallback callback) {
                        callback.onVRTopicLoaded(0, VRTopicEngine.this.hasNextPage, VRTopicEngine.this.nextPageContext, false, copy.getTotalNum(), pageData);
                    }
                });
                // The loader has not changed since the copy, so its flag and next context match
                // the copy's. The new nextPageContext is that same array, so the next call can
                // match the prefetch started here.
                if (this.nextPageLoader.hasNext) {
                    this.nextPageLoader.prefetch(this.nextPageLoader.getNextContext());
                }
                // Returns the seq the prefetch was sent under, not the caller's seq.
                return copy.getSeq();
            }
            // Either no prefetch was started for this context, or it failed and was marked loaded
            // with no data.
            requestNextPage = requestNextPage(seq, this.nextPageContext);
        } else {
            // Example: page 1 arrives with context A and a prefetch of A runs under seq 7. A call
            // now returns 7 and resets the loader. When seq 7's reply comes, its request context
            // is A, the same array as nextPageContext, so the page is appended and dispatched.
            requestNextPage = this.nextPageLoader.getSeq();
            this.nextPageLoader.reset();
        }
        return requestNextPage;
    }

    /**
     * Only requestSeq -1 reaches sendRequest; the seq argument goes no further.
     */
    private int requestTopics(int seq, byte[] pageContext) {
        return sendTopicRequest(seq, -1, pageContext);
    }

    /**
     * Clears lastErrorCode and builds a request for pageSize topics with the given context; null
     * becomes an empty array, which means a first-page request.
     */
    private int sendTopicRequest(int seq, int requestSeq, byte[] pageContext) {
        this.lastErrorCode = 0;
        VRGetVideoTopicListReq request = new VRGetVideoTopicListReq();
        request.iPageSize = pageSize;
        if (pageContext == null) {
            pageContext = new byte[0];
        }
        request.vContextData = pageContext;
        return sendRequest(requestSeq, request);
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct requestStruct, JceStruct responseStruct) {
        boolean isFirstPage;
        Log.d(logTag, "onRequestSuccessed onRequestSuccessed response = " + responseStruct);
        if (responseStruct != null) {
            final VRGetVideoTopicListRsp response = (VRGetVideoTopicListRsp) responseStruct;
            final VRGetVideoTopicListReq request = (VRGetVideoTopicListReq) requestStruct;
            Log.i(logTag, "VRTopicEngine onRequestSuccessed eRet = " + response.eRet + " seq = " + seq + " mNextPageLoader.getSeq = " + this.nextPageLoader.getSeq() + " vContextData = " + request.vContextData + " mNextPageContext = " + this.nextPageContext);
            final ArrayList<VRVideoTopicInfo> vTopicInfo = response.getVTopicInfo();
            // A prefetch reply is only stored in the loader; nothing is appended or dispatched
            // until getNextPage takes it.
            if (seq == this.nextPageLoader.getSeq()) {
                this.nextPageLoader.setResult(response.iVer, vTopicInfo, response.iHasNext == 1, response.getVContextData(), response.getITotalNum());
            } else if (request.vContextData == null || request.vContextData.length == 0
                    || request.vContextData == this.nextPageContext) {
                // A first page, or the page that nextPageContext asks for; a reply to a request
                // that a refresh or a later page has replaced is dropped.
                // An empty request context means the first page: the accumulated list is cleared
                // and the first-page fields are replaced.
                if (request.vContextData != null && request.vContextData.length != 0) {
                    isFirstPage = false;
                } else {
                    isFirstPage = true;
                }
                final boolean hasNext = response.iHasNext == 1;
                final byte[] vContextData = response.getVContextData();
                final int totalNum = response.iTotalNum;
                if (isFirstPage) {
                    if (this.topics == null) {
                        this.topics = new ArrayList<>();
                    }
                    this.topics.clear();
                    this.topicList = vTopicInfo;
                    this.contextData = vContextData;
                    this.hasNextFirstPage = hasNext;
                }
                // A page with no topics still updates the paging state and is dispatched.
                if (vTopicInfo != null && vTopicInfo.size() != 0) {
                    this.topics.addAll(vTopicInfo);
                }
                this.hasNextPage = hasNext;
                // Keeps the reply's own array, so the prefetch below and later getNextPage calls
                // compare against this instance.
                this.nextPageContext = vContextData;
                final boolean firstPage = isFirstPage;
                dispatchToCallbacks(new CallbackHelper.Caller<VRTopicEngineCallback>() {
                    @Override
                    public void invoke(VRTopicEngineCallback callback) {
                        callback.onVRTopicLoaded(0, hasNext, vContextData, firstPage, totalNum, vTopicInfo);
                    }
                });
                // Prefetching after each accepted page lets a following getNextPage call find that
                // page loaded or in flight.
                if (this.hasNextPage) {
                    this.nextPageLoader.prefetch(this.nextPageContext);
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct requestStruct, JceStruct responseStruct) {
        boolean isFirstPage;
        Log.d(logTag, "onRequestFailed onRequestFailed response " + responseStruct);
        Log.d(logTag, "GameTabEngine onRequestFailed seq = " + seq + " mNextPageLoader.getSeq() = " + this.nextPageLoader.getSeq());
        // A failed prefetch skips all reporting; it only marks the loader loaded with null data.
        if (seq != this.nextPageLoader.getSeq()) {
            VRGetVideoTopicListReq request = (VRGetVideoTopicListReq) requestStruct;
            if (request.vContextData != null && request.vContextData.length != 0) {
                isFirstPage = false;
            } else {
                isFirstPage = true;
            }
            Log.d(logTag, "GameTabEngine onRequestFailed isFirstPage = " + isFirstPage);
            // A failed first page records the error and, on a background task, tries the cache.
            // With no cache, callbacks get the error, first-page true and no topics, plus the
            // current paging state.
            if (isFirstPage) {
                this.lastErrorCode = errorCode;
                TemporaryThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!VRTopicEngine.this.loadLocalCache(0)) {
                            VRTopicEngine.this.dispatchToCallbacks(new CallbackHelper.Caller<VRTopicEngineCallback>() {
                                @Override
                                public void invoke(VRTopicEngineCallback callback) {
                                    callback.onVRTopicLoaded(errorCode, VRTopicEngine.this.hasNextPage, VRTopicEngine.this.nextPageContext, true, 0, null);
                                }
                            });
                        }
                    }
                });
                return;
            } else {
                // Reports has-next false and no context, but nextPageContext and hasNextPage stay
                // unchanged, so a later getNextPage retries the same context.
                dispatchToCallbacks(new CallbackHelper.Caller<VRTopicEngineCallback>() {
                    @Override
                    public void invoke(VRTopicEngineCallback callback) {
                        callback.onVRTopicLoaded(errorCode, false, null, false, 0, null);
                    }
                });
                return;
            }
        }
        this.nextPageLoader.markLoaded();
    }

    /**
     * Returns the live accumulated list, not a copy; a first-page reply clears it in place.
     */
    public List<VRVideoTopicInfo> getTopics() {
        return this.topics;
    }

    public boolean hasNextPage() {
        return this.hasNextPage;
    }

    public byte[] getNextPageContext() {
        return this.nextPageContext;
    }

    public int getLastErrorCode() {
        return this.lastErrorCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName().toString();
    }
}
