/*
 * A world subclass that adds nothing of its own to render. The resume, pause and destroy hooks
 * only write a debug log, and world creation and render-mode changes do nothing, so all of its
 * behaviour comes from the VRWorld base.
 */
package com.tencent.qbvr.extension.vrworld;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tencent.qbvr.extension.utils.MyLog;

public class VRImageWorld extends VRWorld {
	private static final String TAG = VRImageWorld.class.getSimpleName();

	public VRImageWorld(Context context, GLSurfaceView surface) {
		super(context, surface);
	}

	@Override
	public void onWorldCreated() {
		
	}

	@Override
	public void onWorldResume() {
		MyLog.debug(TAG, "onResume");
	}

	@Override
	public void onWorldPause() {
		MyLog.debug(TAG, "onPause");
	}

	@Override
	public void onWorldDestroy() {
		MyLog.debug(TAG, "onDestroy");
	}

	@Override
	void onRenderModeChanged(int renderMode) {
	}
}
