/*
 * Callbacks WebVRView receives, after registering with its proxy, for WebVR setup and VR
 * transitions.
 */
package com.tencent.qvrplay.component.webgl;

public interface WebGLWebViewObserver {
    void onExitVRMode();

    void onWebvrInit();
    void onWebvrInitFailed();

    void onEnterVR();
    void onExitVR();

}
