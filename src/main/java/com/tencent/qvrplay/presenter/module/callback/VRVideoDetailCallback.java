package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.VRVideo;

/**
 * A VR video's detail, null with the error when it failed.
 */
public interface VRVideoDetailCallback extends ActionCallback {
    void onVideoLoaded(int errorCode, VRVideo video);
}
