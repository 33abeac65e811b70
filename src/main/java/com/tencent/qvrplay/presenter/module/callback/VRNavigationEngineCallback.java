/*
 * Listener for the VR navigation categories, matching
 * VRProtocolDataCallback.onVRNavigationDataLoadedFinished in its parameters.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRCategoryInfo;

import java.util.ArrayList;

public interface VRNavigationEngineCallback extends ActionCallback {
    void onVRNavigationLoaded(int requestId, ArrayList<VRCategoryInfo> naviCategory);

    /**
     * Empty stub for callers that ignore the result.
     */
    public static class stub implements VRNavigationEngineCallback {
        public void onVRNavigationLoaded(int requestId, ArrayList<VRCategoryInfo> naviCategory) {
        }

    }

}
