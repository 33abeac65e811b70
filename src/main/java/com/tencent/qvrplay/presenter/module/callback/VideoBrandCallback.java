package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoBrandInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * Brand page results: the brand itself, and each page of its videos.
 */
public interface VideoBrandCallback extends ActionCallback {
    void onBrandInfoLoaded(VideoBrandInfo brandInfo);

    void onBrandVideosLoaded(boolean hasNext, ArrayList<VideoInfo> videos);
}
