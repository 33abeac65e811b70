/*
 * Requests topic details and topic video lists from two separate engines and relays both kinds of
 * result to VideoTopicCallback listeners through callOnMainThread. The manager is itself a
 * VideoTopicCallback, registered on both engines in the constructor, so each engine's result
 * arrives at the matching method here and is re-dispatched unchanged. Loading info and loading
 * videos are independent calls with no required order.
 */
package com.tencent.qvrplay.model.manager;

import com.tencent.qvrplay.presenter.module.TopicVideosEngine;
import com.tencent.qvrplay.presenter.module.VideoTopicInfoEngine;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCallback;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

public class VideoTopicManager extends BaseManager<VideoTopicCallback> implements VideoTopicCallback{

    /**
     * Both engines are created per manager instance, not obtained from an init() method.
     */
    private TopicVideosEngine topicVideosEngine = new TopicVideosEngine();
    private VideoTopicInfoEngine topicInfoEngine = new VideoTopicInfoEngine();

    public VideoTopicManager(){
        topicVideosEngine.addCallback(this);
        topicInfoEngine.addCallback(this);
    }

    public void loadTopicInfo(int topicId){
        topicInfoEngine.requestTopicInfo(topicId);
    }

    @Override
    public void onVideoTopicInfoLoaded(final VideoTopicInfo topicInfo) {
        callOnMainThread(new CallbackHelper.Caller<VideoTopicCallback>() {
            @Override
            public void invoke(VideoTopicCallback iCallback) {
                iCallback.onVideoTopicInfoLoaded(topicInfo);
            }
        });
    }

    @Override
    public void onTopicVideosLoaded(final boolean hasNext, final ArrayList<VideoInfo> videos) {
        callOnMainThread(new CallbackHelper.Caller<VideoTopicCallback>() {
            @Override
            public void invoke(VideoTopicCallback iCallback) {
                iCallback.onTopicVideosLoaded(hasNext, videos);
            }
        });
    }

    public void loadTopicVideos(int topicId){
        // Each call requests videos for topicId alone, with no page position tracked by this
        // manager.
        topicVideosEngine.loadVideos(topicId);
    }

}
