package com.tencent.qvrplay.presenter.module;

import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationEngineCallback;

import java.util.ArrayList;

class GameTopicEngine$3
implements CallbackHelper.Caller<GameClassificationEngineCallback> {
    GameTopicEngine this$0;
    ArrayList val$gameInfos;
    int val$seq;

    /**
     * Reports a later page. hasNextFlag and nextPageContext are read from the engine when the call
     * runs, not when the caller is built.
     */
    @Override
    public void invoke(GameClassificationEngineCallback gameClassificationEngineCallback) {
        gameClassificationEngineCallback.onGameClassificationLoaded(this.val$seq, 0, this.this$0.hasNextFlag, this.this$0.nextPageContext, false, this.val$gameInfos);
    }
}
