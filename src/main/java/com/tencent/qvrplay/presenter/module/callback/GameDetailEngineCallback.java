/*
 * Listener for a game detail result in protocol form: a GameDetail plus related GameInfo entries.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.GameDetail;
import com.tencent.qvrplay.protocol.qjce.GameInfo;

import java.util.ArrayList;

public interface GameDetailEngineCallback extends ActionCallback {
    void onGameDetailLoaded(int requestId, int errorCode, GameDetail app, ArrayList<GameInfo> relativeApps);
    /**
     * Implicitly public and static as an interface member; the empty body lets callers ignore the
     * result.
     */
    class stub implements GameDetailEngineCallback {
        public void onGameDetailLoaded(int requestId, int errorCode, GameDetail app, ArrayList<GameInfo> relativeApps) {
        }
    }

}
