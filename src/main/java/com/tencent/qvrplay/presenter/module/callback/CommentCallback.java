package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CommentInfo;

import java.util.ArrayList;

/**
 * Comment results: a page of a post's comments, the end of a send (the new comment's id, or the
 * server's message), the end of a delete, and the end of the comment login (onCommentResult).
 */
public interface CommentCallback extends ActionCallback {
    void onCommentListLoaded(int errorCode, boolean isFirstPage, boolean hasNext, ArrayList<CommentInfo> comments);
    void onCommentSendResult(int errorCode, String commentId, String message);
    void onCommentDeleteResult(int errorCode, String commentId);
    void onCommentResult(int errorCode);
}
