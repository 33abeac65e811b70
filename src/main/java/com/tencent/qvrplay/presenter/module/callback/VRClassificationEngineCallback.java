/*
 * VR video page result with a total count; the parameters match
 * VRProtocolDataCallback.onVRClassificationDataLoadedFinished.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideo;

import java.util.ArrayList;

public interface VRClassificationEngineCallback extends ActionCallback{
    void onVRClassificationLoaded(int requestId, int errorCode, boolean reload, byte[] cookie, boolean more,int totalNums, ArrayList<VRVideo> vrVideos);
}
