/*
 * Listener for recommended VR items, with the same parameters as
 * VRProtocolDataCallback.onVRRecommendDataLoadedFinished.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;

import java.util.ArrayList;

public interface VRRecommendEngineCallback extends ActionCallback{
    void onVRRecommendLoaded(int requestId, ArrayList<VRVideoRecommendItem> vrRecommends);
}
