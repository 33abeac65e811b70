/*
 * A one-method listener whose parameters match VideoClassificationEngineCallback.onVideosLoaded
 * one for one, so each page can be forwarded unchanged.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * Told by VideoClassificationDataManager on the main thread, as VideoClassificationEngineCallback.
 */
public interface VideoClassificationDataCallback extends ActionCallback {
    /**
     * categoryId comes first, so one listener can tell apart pages from several categories.
     */
    void onVideoClassificationLoaded(int categoryId, int errorCode, boolean hasNext, byte[] pageContext,
                                     boolean isFirstPage, ArrayList<VideoInfo> videos);
}
