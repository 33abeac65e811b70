/*
 * Listener for a page of game comments; its method matches
 * GameDetailDataCallback.onGameCommentsLoaded parameter for parameter.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CommentInfo;

import java.util.ArrayList;

public interface GameCommentEngineCallback extends ActionCallback{
    void onGameCommentsLoaded(int requestId, int errorCode, boolean reload, byte[] cookie, boolean self, ArrayList<CommentInfo> comments);
}
