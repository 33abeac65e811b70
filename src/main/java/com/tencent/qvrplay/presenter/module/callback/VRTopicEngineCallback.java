/*
 * Topic list page with a total count; the parameters match
 * VRProtocolDataCallback.onVRTopicDataLoadedFinished.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideoTopicInfo;

import java.util.ArrayList;

public interface VRTopicEngineCallback extends ActionCallback{
    void onVRTopicLoaded(int requestId, boolean reload, byte[] cookie, boolean more,int totalNums, ArrayList<VRVideoTopicInfo> vrVideoTopicInfos);
}
