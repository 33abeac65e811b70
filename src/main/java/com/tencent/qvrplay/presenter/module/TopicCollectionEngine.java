/*
 * Loads the video and game topic collections from the server and reports them to
 * TopicCollectionEngineCallback listeners. Callers get the one shared engine from init() and then
 * call loadVideoTopicCollection or loadGameTopicCollection. Each of these builds a list request
 * and hands it to sendRequest, which leads to onRequestSuccessed or onRequestFailed. Those two
 * hooks choose the callback by the concrete response or request type, so video results go to
 * onVideoTopicsLoaded and game results go to onGameTopicsLoaded. Both loads share one requestId,
 * so starting either one cancels a pending load of either kind.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.TopicCollectionEngineCallback;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicListReq;
import com.tencent.qvrplay.protocol.qjce.GetGameTopicListRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicListReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicListRsp;

/**
 * 主题合集的引擎类
 */
public class TopicCollectionEngine extends BaseEngine<TopicCollectionEngineCallback> {
    private static TopicCollectionEngine instance = null;
    private static final String TAG = "VideoTopicCollectionEngine";
    /**
     * Id of the latest load of either kind, and -1 before the first one. Only values above 0 are
     * treated as cancellable.
     */
    private int requestId = -1;

    /**
     * Lazily creates the single shared engine. Because the method is synchronized, two threads
     * calling at once cannot each build their own instance with its own requestId.
     */
    public synchronized static TopicCollectionEngine init() {
        if (instance == null){
            instance = new TopicCollectionEngine();
        }
        return instance;
    }

    /**
     * 直接发送请求
     */
    public int loadVideoTopicCollection(){
        Log.d(TAG, "loadVideoTopicCollection");
        // A pending game load is cancelled here too, because both kinds keep their id in this same
        // field.
        if (requestId > 0){
            cancelRequest(requestId);
        }
        requestId = requestVideoTopicList();
        return requestId;
    }

    private int requestVideoTopicList(){
        // 构造对应的Req
        GetVideoTopicListReq req = new GetVideoTopicListReq();
        req.iPlaceholder = 0;
        // The id returned by sendRequest becomes requestId in the caller, so a later load of
        // either kind can cancel this one.
        return sendRequest(-1, req);
    }

    /**
     * 直接发送游戏主题合集
     */
    public int loadGameTopicCollection(){
        Log.d(TAG, "loadGameTopicCollection");
        if (requestId > 0){
            cancelRequest(requestId);
        }
        requestId = requestGameTopicList();
        return requestId;
    }

    private int requestGameTopicList(){
        // 构造对应的Req
        GetGameTopicListReq req = new GetGameTopicListReq();
        req.iPlaceholder = 0;
        return sendRequest(-1, req);
    }

    @Override
    protected void onRequestSuccessed(int reqId, final JceStruct request, JceStruct response) {
        // The response type alone picks the callback. A response of any other type is dropped
        // without calling any listener.
        if (response instanceof GetVideoTopicListRsp){
            final GetVideoTopicListRsp rsp = (GetVideoTopicListRsp) response;
            // 日志
            Log.i(TAG, "video topic collection onRequestSuccessed  eRet = " + rsp.eRet + " TopicInfo = " + rsp.getVTopicInfo());
            dispatchCaller(new CallbackHelper.Caller<TopicCollectionEngineCallback>() {
                @Override
                public void invoke(TopicCollectionEngineCallback callback) {
                    // Status 0 is passed whatever rsp.eRet holds, because eRet only reaches the
                    // log.
                    callback.onVideoTopicsLoaded(0, rsp.getVTopicInfo());
                }
            });
        }else if(response instanceof GetGameTopicListRsp){
            final GetGameTopicListRsp rsp = (GetGameTopicListRsp) response;
            Log.i(TAG, "game topic collection onRequestSuccessed  eRet = " + rsp.eRet + " TopicInfo = " + rsp.getVTopicInfo());
            dispatchCaller(new CallbackHelper.Caller<TopicCollectionEngineCallback>() {
                @Override
                public void invoke(TopicCollectionEngineCallback callback) {
                    callback.onGameTopicsLoaded(0, rsp.getVTopicInfo());
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(int reqId, final int errorCode, JceStruct request, JceStruct response) {
        // On failure the request type is checked instead, and the listener gets the error code
        // with a null list, so listeners must handle a null list.
        if (request instanceof GetVideoTopicListReq){
            Log.e(TAG, "video topic collection  onRequestFailed = " + errorCode);
            dispatchCaller(new CallbackHelper.Caller<TopicCollectionEngineCallback>() {
                @Override
                public void invoke(TopicCollectionEngineCallback callback) {
                    callback.onVideoTopicsLoaded(errorCode, null);
                }
            });
        }else if (request instanceof GetGameTopicListReq){
            Log.e(TAG, "game topic collection  onRequestFailed = " + errorCode);
            dispatchCaller(new CallbackHelper.Caller<TopicCollectionEngineCallback>() {
                @Override
                public void invoke(TopicCollectionEngineCallback callback) {
                    callback.onGameTopicsLoaded(errorCode, null);
                }
            });
        }
    }
}
