/*
 * Asks the server to delete one comment of a video and reports the result to CommentCallback
 * listeners through onCommentDeleteResult.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.DelCommentReq;
import com.tencent.qvrplay.protocol.qjce.DelCommentRsp;

public class DelCommentEngine extends BaseEngine<CommentCallback> {
    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final DelCommentRsp delCommentRsp = (DelCommentRsp)response;
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                // Code 0 together with the comment id echoed by the response tells listeners which
                // comment was removed.
                callback.onCommentDeleteResult(0, delCommentRsp.getSCommentId());
            }
        });
    }

    @Override
    protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                // On failure the id is null, so with several deletions in flight listeners cannot
                // tell from this call which one failed.
                callback.onCommentDeleteResult(errorCode, null);
            }
        });
    }

    /**
     * The ids are sent unchecked and the returned seq is discarded.
     */
    public void deleteComment(String commentId, String videoId) {
        final DelCommentReq delCommentReq = new DelCommentReq(commentId, videoId);
        sendRequest(delCommentReq);
    }
}
