/*
 * Identical method to PanoramaClassificationDataCallback's;
 * VRProtocolDataCallback.onVRPanoramaTypeDataLoadedFinished has the same parameter list.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;

import java.util.ArrayList;

public interface PanoramaClassificationEngineCallback extends ActionCallback {
    void onPanoramaClassificationLoaded(int requestId, boolean reload, byte[] cookie, boolean more, ArrayList<ScenerySpotInfo> spots);

}
