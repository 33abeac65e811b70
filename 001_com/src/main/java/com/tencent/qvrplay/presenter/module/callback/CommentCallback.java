package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CommentInfo;

import java.util.ArrayList;

/**
 * Comment results: a page of the list, a sent comment (its id, or the server's message on
 * failure), a deleted one, and the comment login that a -302 answer triggers.
 */
public interface CommentCallback extends ActionCallback {
    void onCommentListLoaded(int errorCode, boolean isFirstPage, boolean hasNext, ArrayList<CommentInfo> comments);

    void onCommentSent(int errorCode, String commentId, String message);

    void onCommentDeleted(int errorCode, String message);

    void onLoginResult(int errorCode);
}
