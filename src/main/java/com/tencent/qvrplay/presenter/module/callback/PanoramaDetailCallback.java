package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;

/**
 * Detail page results: the detail (null with the error code when it failed) and the comment count.
 */
public interface PanoramaDetailCallback extends ActionCallback {

    void onPanoramaDetailLoaded(int errorCode, ScenerySpotDetail detail);
    
    void onCommentCountLoaded(int count);
}
