/*
 * Play URL maps requested through loadVideoSource come back from the engine into
 * onVideoSourceLoaded, which reposts them to each registered listener via callOnMainThread.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.VideoSourceEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoSourceCallback;

import java.util.HashMap;

/**
 * Owns a private VideoSourceEngine, so only this manager's listeners receive its play URL maps.
 */
public class VideoSourceManager extends BaseManager<VideoSourceCallback> implements VideoSourceCallback{

    private VideoSourceEngine sourceEngine = new VideoSourceEngine();

    public VideoSourceManager(){
        // Registering this manager is the only route from engine results to listeners; without it
        // loadVideoSource would reach none.
        sourceEngine.addCallback(this);
    }

    @Override
    public void onVideoSourceLoaded(final HashMap<Integer, String> sources) {
        callOnMainThread(new CallbackHelper.Caller<VideoSourceCallback>() {
            @Override
            public void invoke(VideoSourceCallback iCallback) {
                // Every listener receives the same map reference passed in here.
                iCallback.onVideoSourceLoaded(sources);
            }
        });
    }

    public void loadVideoSource(int videoId){
        sourceEngine.loadPlayUrls(videoId);
    }
}
