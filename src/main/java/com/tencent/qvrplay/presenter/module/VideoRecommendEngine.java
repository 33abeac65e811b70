/*
 * Supplies recommended video blocks, preferring a cached server response over a network call.
 * loadData reads the cache on a background thread and sends a request only when nothing is cached.
 * A successful response replaces mBlocks, is passed to callbacks with code 0 and is written back
 * to the cache. A failed request records its error code and retries the cache, reporting the error
 * with a null list only when the cache is also empty.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoRecommendEngineCallback;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.LoadVideoRecommendReq;
import com.tencent.qvrplay.protocol.qjce.LoadVideoRecommendRsp;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendEngine extends BaseEngine<VideoRecommendEngineCallback> {
    private static final String TAG = "VideoRecommendEngine";
    private static VideoRecommendEngine sInstance = null;
    /**
     * Id of the outstanding request, -1 before the first one; requestRecommend cancels it when
     * positive.
     */
    private int mRequestId = -1;
    private int mLastErrorCode = 0;
    /**
     * Latest blocks from the cache or the server, replaced rather than appended on each load;
     * getBlocks hands out this same list.
     */
    ArrayList<VideoRecommendBlock> mBlocks = new ArrayList();
    public static synchronized VideoRecommendEngine init() {
        if (sInstance == null) {
            sInstance = new VideoRecommendEngine();
        }
        return sInstance;
    }
    private VideoRecommendEngine() {
    }

    public void loadData() {
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean hasCache = loadLocalCache();
                Log.d(TAG, "loadData loadLocalCache = " + hasCache);
                if (!hasCache) {
                    requestRecommend();
                }
            }
        });
    }

    /**
     * Returns true only when the cache holds a response, whose blocks are then published to
     * callbacks with code 0.
     */
    private boolean loadLocalCache() {
        boolean result = false;
        LoadVideoRecommendRsp response =
            JceCacheManager.getInstance().loadVideoRecommend((byte[]) null);
        Log.i(TAG, "loadLocalCache response = " + response);
        if (response != null) {
            result = true;
            mBlocks = response.getVBlock();
            dispatchToCallbacks(new CallbackHelper.Caller<VideoRecommendEngineCallback>() {
                @Override
                public void invoke(VideoRecommendEngineCallback videoRecommendEngineCallback) {
                    videoRecommendEngineCallback.onResult(0, mBlocks);
                }
            });
        }
        return result;
    }
    public int requestRecommend() {
        if (mRequestId > 0) {
            cancelRequest(mRequestId);
        }
        // The empty context array only reaches the log line in sendRequest.
        mRequestId = sendRequestWithId(-1, new byte[0]);
        return mRequestId;
    }

    /**
     * Passes requestId as the message id and -1 as the sequence, so requestRecommend ends up
     * calling the base sendRequest with -1.
     */
    private int sendRequestWithId(int requestId, byte[] context) {
        return sendRequest(requestId, -1, context);
    }

    private int sendRequest(int msgId, int requestId, byte[] context) {
        Log.d(TAG, "sendRequest id = " + msgId + " seq = " + requestId + " context = " + context);
        int requestID = -1;
        // Reset before each send, so getLastErrorCode reflects only the latest attempt.
        mLastErrorCode = 0;
        LoadVideoRecommendReq request = new LoadVideoRecommendReq();
        request.iPlaceholder = 0;
        requestID = sendRequest(requestId, request);
        return requestID;
    }

    //成功拉取后存入缓存
    @Override
    protected void onRequestSuccessed(int msgID, JceStruct request, JceStruct response) {
        if (response != null) {
            // Any non-null response is cast directly, because this engine only sends
            // LoadVideoRecommendReq.
            LoadVideoRecommendRsp rsp = (LoadVideoRecommendRsp) response;
            mBlocks = rsp.getVBlock();
            dispatchToCallbacks(new CallbackHelper.Caller<VideoRecommendEngineCallback>() {
                @Override
                public void invoke(VideoRecommendEngineCallback videoRecommendEngineCallback) {
                    videoRecommendEngineCallback.onResult(0, mBlocks);
                }
            });
            // Saved under a null key, matching the null argument loadLocalCache reads with.
            JceCacheManager.getInstance().saveVideoRecommend(null, rsp);
        }
    }

    @Override
    protected void onRequestFailed(final int msgID, int errorCode, JceStruct request, JceStruct response) {
        // Stored before the fallback, so the callback below and getLastErrorCode both see this
        // failure.
        mLastErrorCode = errorCode;
        // The cache read runs on a background thread rather than inside this callback.
        TemporaryThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (!loadLocalCache()) {
                    dispatchToCallbacks(new CallbackHelper.Caller<VideoRecommendEngineCallback>() {
                        @Override
                        public void invoke(VideoRecommendEngineCallback videoRecommendEngineCallback) {
                            videoRecommendEngineCallback.onResult(mLastErrorCode, null);
                        }
                    });
                }
            }
        });
    }

    public List<VideoRecommendBlock> getBlocks() {
        return mBlocks;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    @Override
    public String toString() {
        return super.getClass().getSimpleName().toString();
    }
}
