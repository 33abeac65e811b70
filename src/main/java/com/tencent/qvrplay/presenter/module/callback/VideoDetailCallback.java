package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * Detail page results: the detail (null with the error when it failed), the related videos, the
 * comment count, and (as a VideoSourceCallback) the play URLs.
 */
public interface VideoDetailCallback extends VideoSourceCallback {
    void onVideoDetailLoaded(int errorCode, VideoDetail detail);

    void onRecommendVideosLoaded(ArrayList<VideoInfo> videos);

    void onCommentCountLoaded(int count);
}
