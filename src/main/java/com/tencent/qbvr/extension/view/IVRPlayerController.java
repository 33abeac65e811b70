/*
 * A controller that attaches to a VRPlayerView, exposes its own ViewGroup and can be released.
 */
package com.tencent.qbvr.extension.view;

import android.view.ViewGroup;

public interface IVRPlayerController {
    boolean attach(VRPlayerView playerView);

    void release();

    ViewGroup getControllerView();
}
