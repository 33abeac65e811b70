/*
 * Sends a batch of liked video ids to the server and reports the outcome to VideoLikeCallback
 * listeners.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoLikeCallback;
import com.tencent.qvrplay.protocol.qjce.CommitVideoLikeReq;
import com.tencent.qvrplay.protocol.qjce.CommitVideoLikeRsp;

import java.util.ArrayList;

public class CommitVideoLikeEngine extends BaseEngine<VideoLikeCallback> {
    private static final String TAG = "CommitVideoLikeEngine";


    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final CommitVideoLikeRsp commitVideoLikeRsp = (CommitVideoLikeRsp)response;
        QLog.debug(TAG,"commit response commitVideoLikeRsp = " + commitVideoLikeRsp);
        dispatchToCallbacks(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                // Success reports code 0 with type COMMIT and the video ids carried by the
                // response.
                callback.onVideoLikeSynced(0,VideoLikeCallback.DataType.COMMIT,commitVideoLikeRsp.getVVideoId());
            }
        });
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request,JceStruct response) {

        // response can be null here, because BaseModuleEngine routes answers with a null response
        // to failure; here it is only logged.
        final  CommitVideoLikeRsp commitVideoLikeRsp = (CommitVideoLikeRsp)response;
        QLog.debug(TAG,"onRequestFailed commitVideoLikeRsp = " + commitVideoLikeRsp);
        dispatchToCallbacks(new CallbackHelper.Caller<VideoLikeCallback>() {
            @Override
            public void invoke(VideoLikeCallback callback) {
                // Failure goes to a different callback method than success and carries only the
                // error code.
                callback.onVideoLikeCommitFinished(errorCode);
            }
        });
    }

    public void commitLikes(ArrayList<Integer> ids){
        // A null or empty list sends nothing, so no callback of either kind follows.
        if(ids!=null&&ids.size()>0){
            sendRequest(new CommitVideoLikeReq(ids));
        }
    }
}
