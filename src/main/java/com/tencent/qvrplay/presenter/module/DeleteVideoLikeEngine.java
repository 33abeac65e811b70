/*
 * Asks the server to remove likes for a list of video ids, then reports the ids returned in the
 * response to each VideoLikeCallback as a DELETE sync with code 0, through the inherited
 * sendRequest and dispatchToCallbacks.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoLikeCallback;
import com.tencent.qvrplay.protocol.qjce.DeleteVideoLikeReq;
import com.tencent.qvrplay.protocol.qjce.DeleteVideoLikeRsp;

import java.util.ArrayList;

public class DeleteVideoLikeEngine extends BaseEngine<VideoLikeCallback> {
    private static final String TAG = "DeleteVideoLikeEngine";

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final DeleteVideoLikeRsp deleteVideoLikeRsp = (DeleteVideoLikeRsp)response;
        dispatchToCallbacks(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                // The ids come from the response rather than the request, so callbacks see the ids
                // the server reports as removed.
                callback.onVideoLikeSynced(0,VideoLikeCallback.DataType.DELETE,deleteVideoLikeRsp.getVVideoId());
            }
        });
    }

    /**
     * Failures are not passed to callbacks.
     */
    @Override
    protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {

    }

    public void deleteLikes(ArrayList<Integer> ids) {
        // A null or empty list sends no request.
        if (ids != null && ids.size() > 0) {
            // The returned seq is discarded, so this request cannot be cancelled through
            // cancelRequest.
            sendRequest(new DeleteVideoLikeReq(ids));
        }
    }
}
