/*
 * Creates and destroys EGL contexts for GLSurfaceView so that background panorama views can share
 * GL objects. A factory built with createsSharedContext makes a root context and publishes it in
 * the static sharedContext. Other factories create contexts that share with that root when one
 * exists, recording them in sharedContexts, or standalone contexts otherwise. This static state is
 * common to all instances, and BgPanoramaRender queries isSharedContext to choose between
 * singleton and private GL resources. Destroying any context while no root exists releases the
 * singleton texture, sphere buffers and program.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.opengl.GLSurfaceView;

import com.tencent.qvrplay.component.log.QLog;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class BgEGLContextFactory implements GLSurfaceView.EGLContextFactory {
	private static final String TAG = BgEGLContextFactory.class.getName();
	/**
	 * EGL attribute key for the client version; paired with 2 below to request an OpenGL ES 2.0
	 * context.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private static EGLContext sharedContext;
	/**
	 * Contexts created as sharers of the current root; emptied whenever a new root is made.
	 */
	private static Set<EGLContext> sharedContexts = new HashSet<>();
	
	private boolean createsSharedContext;

	public BgEGLContextFactory(boolean createsSharedContext) {
		this.createsSharedContext = createsSharedContext;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		QLog.debug(TAG, "createContext:EGLDisplay=" + display + ", EGLConfig=" + config);

		int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

		EGLContext ctx;
		if (createsSharedContext) {
			QLog.debug(TAG, "create shared context");
			ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
			setSharedContext(ctx);
			// Sharers of the previous root are forgotten, so the set starts empty for the new
			// root.
			sharedContexts.clear();

		} else if(sharedContext == null) {			
			QLog.debug(TAG, "shared context is not created");
			ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
			
		} else {
			QLog.debug(TAG, "shared context is created");
			// Shares the root's GL object namespace, so singleton resources created there are
			// usable in this context.
			ctx = egl.eglCreateContext(display, config, sharedContext, attribs);
			sharedContexts.add(ctx);
		}
		
		QLog.debug(TAG, "createContext:result=" + ctx);
		return ctx;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		QLog.debug(TAG, "destroyContext:EGLDisplay=" + display + ", EGLContext=" + context + ", shared="
				+ sharedContext);
		sharedContexts.remove(context);
		if (sharedContext == context) {
			sharedContext = null;
		}

		// Once the root is gone, or if none ever existed, each destruction releases the singleton
		// GL resources.
		if (sharedContext == null) {
			QLog.debug(TAG, "release GL resource");
			BgTexture.getInstance().release();
			BgSphereObject.getInstance().clearBuffers();
			BgProgram.getInstance().destroy();
		}

		// Bookkeeping and resource release happen before this check, so a failed destroy still
		// leaves the static state updated.
		if (!egl.eglDestroyContext(display, context)) {
			QLog.error(TAG, "display:" + display + " context: " + context);
			throw new RuntimeException("eglDestroyContex:" + egl.eglGetError());
		}
	}

	public static void setSharedContext(EGLContext ctx) {
		QLog.debug(TAG, "setSharedContext:" + ctx + ", old:" + sharedContext);
		// Replacing an existing root first frees the singletons; BgProgram.destroy clears its
		// created flag so the next create call rebuilds it.
		if (BgEGLContextFactory.sharedContext != null) {
			QLog.debug(TAG, "shared context is already set");
			BgTexture.getInstance().release();
			BgSphereObject.getInstance().clearBuffers();
			BgProgram.getInstance().destroy();
			QLog.error(TAG, "shared context is already set");
		}
		BgEGLContextFactory.sharedContext = ctx;
	}

	public static EGLContext getSharedContext() {
		return BgEGLContextFactory.sharedContext;
	}
	
	public static boolean isSharedContext(EGLContext ctx) {
		QLog.debug(TAG, "EGLContext="+ctx+", shared="+sharedContext);
		// A null root means nothing is shared; otherwise true for the root itself or any
		// registered sharer.
		return sharedContext == null ? false : sharedContext.equals(ctx) || sharedContexts.contains(ctx);
	}
}
