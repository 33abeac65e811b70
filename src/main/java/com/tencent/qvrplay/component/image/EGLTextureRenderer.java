package com.tencent.qvrplay.component.image;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.tencent.qbvr.engine.util.QBVRUtil;

/**
 * An offscreen EGL environment that shares its textures with the Unity renderer's context, so that
 * pictures decoded on worker threads can be uploaded as GL textures that Unity draws. Every method
 * is a no-op, and loadTexture returns -1, while the environment could not be made.
 */
public class EGLTextureRenderer {
    private static final String TAG = "EGLTextureRenderer";

    private static EGLTextureRenderer instance;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public static synchronized EGLTextureRenderer getInstance() {
        if (instance == null) {
            instance = new EGLTextureRenderer();
        }
        return instance;
    }

    /**
     * Creates the context, shared with the given one, and a 1x1 pbuffer surface. A second call
     * keeps the environment already made.
     */
    public synchronized void init(EGLContext sharedContext) {
        if (context != EGL14.EGL_NO_CONTEXT) {
            return;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY
                || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e(TAG, "no EGL display");
            display = EGL14.EGL_NO_DISPLAY;
            return;
        }
        int[] configAttributes = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0)
                || count[0] == 0 || configs[0] == null) {
            Log.e(TAG, "no EGL config");
            return;
        }
        EGLContext shared = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext;
        EGLContext created = EGL14.eglCreateContext(display, configs[0], shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (created == null || created == EGL14.EGL_NO_CONTEXT
                || pbuffer == null || pbuffer == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "could not create the EGL context");
            return;
        }
        context = created;
        surface = pbuffer;
    }

    private boolean isReady() {
        return context != EGL14.EGL_NO_CONTEXT;
    }

    /** Binds the environment to the calling thread. */
    public synchronized boolean makeCurrent() {
        return isReady() && EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /** Sets the state that texture uploads rely on. */
    public synchronized void prepare() {
        if (isReady()) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }
    }

    /** Uploads the bitmap to a new texture and returns its id, or -1. */
    public synchronized int loadTexture(Bitmap bitmap) {
        if (!isReady() || bitmap == null) {
            return -1;
        }
        int texture = QBVRUtil.createTextureFromBitmap(bitmap);
        if (texture == 0) {
            return -1;
        }
        // The other context may sample the texture only once the upload has completed.
        GLES20.glFinish();
        return texture;
    }

    /** Destroys the environment; a later init makes a new one. */
    public synchronized void releaseEnv() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
