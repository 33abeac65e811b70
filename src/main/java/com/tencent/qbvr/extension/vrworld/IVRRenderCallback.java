/*
 * Callback contract for GL surface events: surface creation with its config, size changes, and
 * drawing each frame.
 */
package com.tencent.qbvr.extension.vrworld;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface IVRRenderCallback {
	void onSurfaceCreated(GL10 gl, EGLConfig config);
	void onSurfaceChanged(GL10 gl, int width, int height);
	void onDrawFrame(GL10 gl);
}
