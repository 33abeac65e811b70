/*
 * Listener for a page of ScenerySpotInfo entries with the request id and the reload, cookie and
 * more fields, but no error code.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;

import java.util.ArrayList;

public interface PanoramaClassificationDataCallback extends ActionCallback {
    void onPanoramaClassificationLoaded(int requestId, boolean reload, byte[] cookie, boolean more, ArrayList<ScenerySpotInfo> spots);

    /**
     * Empty stub to override.
     */
    public static class stub implements PanoramaClassificationDataCallback {
        public void onPanoramaClassificationLoaded(int requestId, boolean reload, byte[] cookie, boolean more, ArrayList<ScenerySpotInfo> spots) {
        }
    }
}
