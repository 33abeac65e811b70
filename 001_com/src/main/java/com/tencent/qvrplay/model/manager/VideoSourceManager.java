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
        sourceEngine.addCallback(this);
    }

    @Override
    public void onVideoSourcesLoaded(final HashMap<Integer, String> sources) {
        postCaller(new CallbackHelper.Caller<VideoSourceCallback>() {
            @Override
            public void call(VideoSourceCallback iCallback) {
                iCallback.onVideoSourcesLoaded(sources);
            }
        });
    }

    public void loadVideoSource(int videoId){
        sourceEngine.loadPlayUrl(videoId);
    }
}
