package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;

/**
 * Success and failure arrive through separate methods, and a failure carries only the requestId.
 */
public interface PanoramaDetailCallback extends ActionCallback {

    void onPanoramaDetailLoaded(int requestId, ScenerySpotDetail detail);
    
    void onPanoramaDetailFailed(int requestId);
}
