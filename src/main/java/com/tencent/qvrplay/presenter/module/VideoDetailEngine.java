/*
 * Loads a video's detail and the comment counts of posts, and reports them to the
 * VideoDetailCallback listeners. Successes are told apart by response type: a detail reply
 * triggers onVideoDetailLoaded with code 0, then onRecommendVideosLoaded in the same dispatch, and
 * a comment-count reply reports one count through onCommentCountLoaded. Failures are told apart by
 * request type, and only a failed detail load reaches the callbacks, with its error code and null
 * details.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoDetailCallback;
import com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberReq;
import com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoDetailReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoDetailRsp;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频详情引擎
 */
public class VideoDetailEngine extends BaseEngine<VideoDetailCallback> {

    private static final String TAG = "VideoDetailEngine";


    public void loadVideoDetail(int videoId) {
        sendRequest(new GetVideoDetailReq(videoId));
    }

    /**
     * All post ids go in one request, but the reply handler reports the count of the first id
     * only.
     */
    public void loadCommentCount(ArrayList<String> postIds){
        Log.d(TAG, "loadCommentCount postIds = " + postIds);
        sendRequest(new GetPostCommentNumberReq(postIds));
    }


    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {

        // Responses of any other type are ignored.
        if (response instanceof GetVideoDetailRsp) {
            Log.d(TAG, "onRequestSuccessed GetVideoDetailRsp request = " + request + "\n" + response);
            final GetVideoDetailRsp rsp = (GetVideoDetailRsp) response;
            dispatchToCallbacks(new CallbackHelper.Caller<VideoDetailCallback>() {
                @Override
                public void invoke(VideoDetailCallback callback) {

                    callback.onVideoDetailLoaded(0, rsp.getStVideoDetail());
                    callback.onRecommendVideosLoaded(rsp.getVVideoRecommend());
                }
            });
        } else if (response instanceof GetPostCommentNumberRsp) {

            final GetPostCommentNumberRsp rsp = (GetPostCommentNumberRsp) response;
            final GetPostCommentNumberReq req = (GetPostCommentNumberReq) request;
            Map map = rsp.getMPostCommentNum();
            // No callback fires when the map, the request or its id list is null or empty.
            if (map != null && req != null && req.getVPostId() != null && !req.getVPostId().isEmpty()) {
                // Only the first post id is looked up. A missing entry for that id counts as zero.
                Object value = map.get(req.getVPostId().get(0));
                // Map values must be Integers; no entry for the first id reports 0 comments.
                final int count = value != null ? ((Integer) value) : 0;
                Log.d(TAG, "onRequestSuccessed GetPostCommentNumberRsp map = " + map.size()+" count = "+count);
                dispatchToCallbacks(new CallbackHelper.Caller<VideoDetailCallback>() {
                    @Override
                    public void invoke(VideoDetailCallback callback) {
                        callback.onCommentCountLoaded(count);
                    }
                });
            }
        }



    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
        // Comment-count failures are only logged, so nothing reaches onCommentCountLoaded for
        // them.
        if (request instanceof GetVideoDetailReq) {
            QLog.error(TAG, "onRequestFailed " + errorCode + " " + request + " " + response);
            dispatchToCallbacks(new CallbackHelper.Caller<VideoDetailCallback>() {
                @Override
                public void invoke(VideoDetailCallback callback) {
                    callback.onVideoDetailLoaded(errorCode, null);
                }
            });
        } else if (request instanceof GetPostCommentNumberReq) {
            QLog.error(TAG, "onRequestFailed GetPostCommentNumberReq errorCode = " + errorCode + " response= " + response);
        }

    }

}
