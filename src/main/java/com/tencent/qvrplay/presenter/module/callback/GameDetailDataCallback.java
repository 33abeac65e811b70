/*
 * Listener for a game's detail as SimpleAppModel with related apps, and for its comment pages. The
 * comment method has the same signature as GameCommentEngineCallback's, so one class can implement
 * both with a single body.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.protocol.qjce.CommentInfo;

import java.util.ArrayList;

public interface GameDetailDataCallback extends ActionCallback {
    void onGameDetailLoaded(int requestId, int errorCode, SimpleAppModel app, ArrayList<SimpleAppModel> relativeApps);

    void onGameCommentsLoaded(int requestId, int errorCode, boolean reload, byte[] cookie, boolean self, ArrayList<CommentInfo> comments);

    /**
     * Both bodies are empty; as an interface member this class is implicitly public and static.
     */
    public class stub implements GameDetailDataCallback {
        public void onGameDetailLoaded(int requestId, int errorCode, SimpleAppModel app, ArrayList<SimpleAppModel> relativeApps) {
        }

        public void onGameCommentsLoaded(int requestId, int errorCode, boolean reload, byte[] cookie, boolean self, ArrayList<CommentInfo> comments) {
        }

    }
}
