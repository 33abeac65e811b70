/*
 * Requests the user's liked video ids and passes them to every registered callback with code 0 and
 * the DataType.GET marker.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoLikeCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoLikeReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoLikeRsp;

public class GetVideoLikeEngine extends BaseEngine<VideoLikeCallback> {
    /**
     * Sends a new request on every call, and the instance is not a singleton.
     */
    public void init(){
        sendRequest(new GetVideoLikeReq());
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final GetVideoLikeRsp rsp = (GetVideoLikeRsp) response;
        dispatchToCallbacks(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                callback.onVideoLikeSynced(0, VideoLikeCallback.DataType.GET, rsp.getVVideoId());
            }
        });
    }

    /**
     * A failed request dispatches nothing, so callbacks hear only about successes.
     */
    @Override
    protected void onRequestFailed(int seq, int errCode, JceStruct request, JceStruct response) {

    }
}
