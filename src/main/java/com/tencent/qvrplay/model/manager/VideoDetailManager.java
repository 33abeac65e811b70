/*
 * Gathers a video's detail, play URLs, recommended videos and comment count from two engines. Both
 * engines report to this manager, which relays each result unchanged through callOnMainThread to
 * its VideoDetailCallback listeners. loadDetail and loadCommentCounts go to detailEngine, and
 * loadSources goes to sourceEngine. Because both engines are registered with this same object, any
 * of the four result methods can be triggered by either engine.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.VideoDetailEngine;
import com.tencent.qvrplay.presenter.module.VideoSourceEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoDetailCallback;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetailManager extends BaseManager<VideoDetailCallback> implements VideoDetailCallback {

    /**
     * Public, so other code can call detailEngine directly. Requests made that way still report
     * through this manager, because it is registered as the engine's callback.
     */
    public VideoDetailEngine detailEngine;

    private VideoSourceEngine sourceEngine;

    public VideoDetailManager() {
        detailEngine = new VideoDetailEngine();
        detailEngine.addCallback(this);
        sourceEngine = new VideoSourceEngine();
        sourceEngine.addCallback(this);
    }

    public void loadDetail(int videoId) {
        detailEngine.loadVideoDetail(videoId);
    }

    /**
     * Requests comment counts for the given ids, and they come back in onCommentCountsLoaded
     * keyed by Integer.
     */
    public void loadCommentCounts(ArrayList<String> ids) {
        detailEngine.loadCommentCount(ids);
    }

    public void loadSources(int videoId) {
        sourceEngine.loadPlayUrls(videoId);
    }

    /**
     * errorCode and detail are forwarded together, with no check on the code here.
     */
    @Override
    public void onVideoDetailLoaded(final int errorCode, final VideoDetail detail) {
        callOnMainThread(new CallbackHelper.Caller<VideoDetailCallback>() {

            @Override
            public void invoke(VideoDetailCallback callback) {
                callback.onVideoDetailLoaded(errorCode, detail);
            }
        });
    }

    @Override
    public void onVideoSourceLoaded(final HashMap<Integer, String> urls) {
        // The play URLs from the source engine are relayed like the detail results.
        callOnMainThread(new CallbackHelper.Caller<VideoDetailCallback>() {

            @Override
            public void invoke(VideoDetailCallback callback) {
                callback.onVideoSourceLoaded(urls);
            }
        });
    }

    /**
     * No request method in this class asks for recommendations. They are relayed whenever an
     * engine reports them.
     */
    @Override
    public void onRecommendVideosLoaded(final ArrayList<VideoInfo> videos) {
        callOnMainThread(new CallbackHelper.Caller<VideoDetailCallback>() {

            @Override
            public void invoke(VideoDetailCallback callback) {
                callback.onRecommendVideosLoaded(videos);
            }
        });
    }

    /**
     * The count of the first post asked for.
     */
    @Override
    public void onCommentCountLoaded(final int count) {
        callOnMainThread(new CallbackHelper.Caller<VideoDetailCallback>() {

            @Override
            public void invoke(VideoDetailCallback callback) {
                callback.onCommentCountLoaded(count);
            }
        });
    }
}
