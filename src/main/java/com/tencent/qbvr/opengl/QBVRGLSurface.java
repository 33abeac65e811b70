/*
 * Creates and destroys an EGL window surface over an Android Surface, using the config of an
 * already created QBVRGLContext; the context reads the result through getEglSurface when it binds
 * and swaps.
 */
package com.tencent.qbvr.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

public class QBVRGLSurface {
    private EGLDisplay display = null;
    private EGLSurface eglSurface = null;

    public boolean createWindowSurface(Surface surface, QBVRGLContext context) {
        boolean result = true;
        // Returns false without touching EGL when the context is null or its createContext did not
        // succeed.
        if(context == null || !context.isCreated()) {
            Log.i("QBVRGLSurface", String.format("has no valid context !!!"));
            result = false;
        } else {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

            int surfaceAttr[] = {EGL14.EGL_NONE};
            // Using the context's config keeps the surface format compatible with that context.
            eglSurface = EGL14.eglCreateWindowSurface(display, context.getConfig(), surface, surfaceAttr, 0);
            if(eglSurface != null && !EGL14.EGL_NO_SURFACE.equals(eglSurface)) {
                Log.i("QBVRGLSurface", String.format("egl surface created !!!"));
            }
            // On failure the field is reset to null, so getEglSurface returns null and
            // destroySurface only logs.
            if(eglSurface == null || EGL14.EGL_NO_SURFACE.equals(eglSurface)) {
                eglSurface = null;
                result = false;
            }
        }

        return result;
    }

    public void destroySurface() {
        if(eglSurface == null) {
            Log.e("QBVRGLContext", "has no gles surface  !!");
        } else {
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = null;
            display = null;
        }
    }

    public EGLSurface getEglSurface() {
        return eglSurface;
    }
}
