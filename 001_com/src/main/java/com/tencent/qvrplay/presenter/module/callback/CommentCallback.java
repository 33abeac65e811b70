package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CommentInfo;

import java.util.ArrayList;

/**
 * Listener for comment loads, commits and messages. onCommentRequestFinished carries only the
 * requestId.
 */
public interface CommentCallback extends ActionCallback {
    void onCommentsLoaded(int requestId, boolean self, boolean reload,ArrayList<CommentInfo> comments);
    
    void onCommentCommitted(int cmdId, String comment, String feedback);
    
    void onCommentRequestFinished(int requestId);

    void onCommentMessageReceived(int requestId, String message);
}
