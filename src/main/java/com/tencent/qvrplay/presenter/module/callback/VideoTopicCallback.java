package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;

import java.util.ArrayList;

/**
 * Topic page results: the topic (null when it failed), and each page of its videos.
 */
public interface VideoTopicCallback extends ActionCallback {
    void onVideoTopicInfoLoaded(VideoTopicInfo topicInfo);

    void onTopicVideosLoaded(boolean hasNext, ArrayList<VideoInfo> videos);
}
