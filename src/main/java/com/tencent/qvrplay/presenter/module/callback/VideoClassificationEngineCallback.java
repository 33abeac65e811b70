package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VideoInfo;

import java.util.ArrayList;

/**
 * One page of a category's videos, with the context that asks for the next page.
 */
public interface VideoClassificationEngineCallback extends ActionCallback {
    void onVideosLoaded(int categoryId, int errorCode, boolean hasNext, byte[] pageContext,
                        boolean isFirstPage, ArrayList<VideoInfo> videos);
}
