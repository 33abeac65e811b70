/*
 * Pages through a comment list for a key. Each load asks for the next page using the context bytes
 * from the last successful response, and every success replaces that context. Callbacks are told
 * whether the page is the first one and whether more remain, and a failure reports the error code
 * with null comments.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.CommentCallback;
import com.tencent.qvrplay.protocol.qjce.GetCommentListReq;
import com.tencent.qvrplay.protocol.qjce.GetCommentListRsp;

public class GetCommentEngine extends BaseEngine<CommentCallback>{
    /**
     * Starts empty for the first request, and only a successful response changes it.
     */
    private byte[] contextData = new byte[0];
    private boolean firstPage = true;
    public void loadComments(final String key){
        QLog.debug("Comment", "load: " + key);
        // contextData is read at send time, so a second call made before the first response
        // arrives sends the same context again.
        sendRequest(new GetCommentListReq((short) 20, contextData, key));
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        final GetCommentListRsp rsp = (GetCommentListRsp) response;
        Log.d("Comment", "loaded " + rsp);
        contextData = rsp.getVContextData();
        // Captured before dispatch so that every callback receives the same first-page flag, even
        // though firstPage is cleared on the first invoke.
        final boolean isFirstPage = firstPage;
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                // Any non-zero getIHasNext counts as more comments to load.
                callback.onCommentListLoaded(0, isFirstPage, rsp.getIHasNext() != 0, rsp.getVComment());
                if(firstPage){
                    firstPage = false;
                }
            }
        });
    }

    @Override
    protected void onRequestFailed(int seq, final int errCode, JceStruct
            request, JceStruct response) {
        QLog.error("Comment", "fail " + errCode + request + response);
        dispatchToCallbacks(new CallbackHelper.Caller<CommentCallback>() {
            @Override
            public void invoke(CommentCallback callback) {
                // contextData is left as it was, so the next loadComments asks for the same page
                // again.
                callback.onCommentListLoaded(errCode, firstPage, false, null);
            }
        });
    }
}
