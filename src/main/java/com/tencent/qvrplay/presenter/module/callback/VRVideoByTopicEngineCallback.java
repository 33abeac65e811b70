/*
 * A one-method listener that extends ActionCallback, so it can be held by a CallbackHelper.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideo;

import java.util.ArrayList;

/**
 * One page of a VR topic's videos.
 */
public interface VRVideoByTopicEngineCallback extends ActionCallback {
    /**
     * errorCode comes first, followed by the paging data: hasNext, the pageContext bytes,
     * isFirstPage and totalNum.
     */
    void onTopicVideosLoaded(int errorCode, boolean hasNext, byte[] pageContext, boolean isFirstPage,
                             int totalNum, ArrayList<VRVideo> videos);
}
