package com.tencent.qvrplay.presenter.module;

import android.util.Log;

class GameTopicEngine$1
implements Runnable {
    GameTopicEngine this$0;
    int val$topicId;

    /**
     * Tries the local cache first and goes to the network only when it yields nothing.
     */
    @Override
    public void run() {
        boolean loaded = this.this$0.loadLocalCache(this.val$topicId);
        Log.d("GameTopicEngine", "loadData loadLocalCache = " + loaded);
        if (!loaded) {
            this.this$0.loadTopic(this.val$topicId);
        }
    }
}
