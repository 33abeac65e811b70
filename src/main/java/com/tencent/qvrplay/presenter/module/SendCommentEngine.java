/*
 * Sends a comment for a given rid and reports the outcome to CommentCallback listeners.
 * sendComment does not keep the request id, so nothing is cancelled and every send gets its own
 * result. A success reports code 0 with the returned comment id and message. A failure reports the
 * error code, with those fields when a response body exists and nulls otherwise.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.WriteCommentReq;
import com.tencent.qvrplay.protocol.qjce.WriteCommentRsp;

/**
 * 写评论引擎
 */
public class SendCommentEngine extends BaseEngine<CommentCallback> {

    /**
     * 发送评论
     *
     * @param comment 评论内容
     */
    public void sendComment(String rid, String comment) {
        QLog.info("Comment", "engine send comment " + comment);
        // The returned id is discarded; results are matched only by callback order.
        sendRequest(new WriteCommentReq(rid, comment));
    }

    @Override
    protected void onRequestSuccessed(int seqId, JceStruct jceReq, final JceStruct jceRsp) {
        // Unchecked cast: WriteCommentReq is the only request this engine sends.
        final WriteCommentRsp rsp = (WriteCommentRsp) jceRsp;
        QLog.info("Comment", jceRsp.toString());
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                callback.onCommentSendResult(0, rsp.getSCommentId(), rsp.getSErrMsg());
            }
        });
    }

    @Override
    protected void onRequestFailed(int seqId, final int errCode, JceStruct jceReq, JceStruct jceRsp) {
        // On failure the response may be absent, which is why the callback checks it for null.
        final WriteCommentRsp rsp = (WriteCommentRsp) jceRsp;
        QLog.info("Comment", "fail " + errCode + " " + rsp);
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                if (rsp != null) {
                    callback.onCommentSendResult(errCode, rsp.getSCommentId(), rsp.getSErrMsg());
                } else {
                    callback.onCommentSendResult(errCode, null, null);
                }
            }
        });
    }
}
