/*
 * Each constructor builds a VRImageWorld on the base view's GL surface and registers it through
 * addWorld, so both construction paths end with the image world attached; the world and
 * render-mode callbacks do nothing.
 */
package com.tencent.qbvr.extension.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.tencent.qbvr.extension.vrworld.VRImageWorld;
import com.tencent.qbvr.extension.vrworld.VRWorld;

public class VRImageView extends VRBaseView {
    private static final String TAG = VRImageView.class.getSimpleName();
    private VRImageWorld imageWorld;

    public VRImageView(@NonNull Context context) {
        super(context);
        imageWorld = new VRImageWorld(context, getGLSurfaceView());
        addWorld(imageWorld);
    }

    public VRImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        imageWorld = new VRImageWorld(context, getGLSurfaceView());
        addWorld(imageWorld);
    }

    @Override
    void onWorldCreated(VRWorld world) {

    }

    @Override
    void onWorldDestroyed(VRWorld world) {

    }

    @Override
    void onRenderModeChanged(VRWorld world, int mode) {

    }
}
