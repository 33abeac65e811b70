/*
 * Each call to requestTopicInfo sends one request through BaseEngine. Both result handlers answer
 * through dispatchToCallbacks with onVideoTopicInfoLoaded, passing the topic on success and null
 * on failure. The other VideoTopicCallback method, onTopicVideosLoaded, is not called anywhere in
 * this engine.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicInfoReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicInfoRsp;

/**
 * Fetches topic info by id and hands the result to callbacks.
 */
public class VideoTopicInfoEngine extends BaseEngine<VideoTopicCallback> {
    /**
     * Each call sends a fresh request and keeps no id, so an earlier request for the same topic is
     * not cancelled here.
     */
    public void requestTopicInfo(int topicId) {
        sendRequest(new GetVideoTopicInfoReq(topicId));
    }

    @Override
    protected void onRequestSuccessed(int msgId, JceStruct request, JceStruct response) {
        // The reply is read inside invoke, so every registered callback receives the same topic
        // object.
        final GetVideoTopicInfoRsp rsp = (GetVideoTopicInfoRsp) response;
        dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCallback>() {
            @Override
            public void invoke(VideoTopicCallback videoTopicCallback) {
                // On failure callbacks receive null instead, so a null here means the request
                // failed.
                videoTopicCallback.onVideoTopicInfoLoaded(rsp.getStTopicInfo());
            }
        });
    }

    @Override
    protected void onRequestFailed(int msgID, int errorCode, JceStruct request, JceStruct response) {
        // The errorCode is dropped, so callbacks only learn that the request failed and not why.
        dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCallback>() {
            @Override
            public void invoke(VideoTopicCallback videoTopicCallback) {
                videoTopicCallback.onVideoTopicInfoLoaded(null);
            }
        });
    }
}
