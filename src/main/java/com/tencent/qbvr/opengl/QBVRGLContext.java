/*
 * Wraps one EGL14 display, config and OpenGL ES context. createContext initializes the default
 * display, picks a config and creates the context; QBVRGLSurface reads that config through
 * getConfig to build a window surface, which setSurface stores and binds with makeCurrent.
 * swapBuffers presents that stored surface and destroyContext releases the context, so the order
 * is createContext, surface creation, setSurface, drawing and swapBuffers, then destroyContext.
 */
package com.tencent.qbvr.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.util.Log;

public class QBVRGLContext {
    private EGLDisplay display = null;
    private EGLContext eglContext = null;
    private EGLConfig config = null;

    private QBVRGLSurface surface = null;

    /**
     * @param version  3 for 3.0 ,  2 for 2.0
     * @return true if the context was created
     */
    public boolean createContext(int version) {
        boolean result = false;
        // A second call while a context exists returns false and keeps the existing context.
        if(eglContext != null) {
            Log.e("QBVRGLContext", "already has a gles context !!");
        } else {
            // get display
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

            // get version
            int versionMajor[] = new int[1];
            int versionMinor[] = new int[1];
            // Fills the one-element arrays with the EGL version that is logged next.
            EGL14.eglInitialize(display, versionMajor, 0, versionMinor, 0);
            Log.i("QBVRGLContext", String.format("egl vercode = %d.%d", versionMajor[0], versionMinor[0]));
            Log.i("QBVRGLContext", String.format("egl vendor = %s", EGL14.eglQueryString(display, EGL14.EGL_VENDOR)));
            Log.i("QBVRGLContext", String.format("egl version info = %s", EGL14.eglQueryString(display, EGL14.EGL_VERSION)));

            // get configs to create context
            final int configAttribList[] = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_SAMPLE_BUFFERS, 1,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    EGL14.EGL_RENDERABLE_TYPE, 5,
                    EGL14.EGL_NONE
            };
            // Room for up to 16 matches is requested, but only the first entry EGL returns is
            // used.
            final EGLConfig configs[] = new EGLConfig[16];
            final int configsCountAttribList[] = new int[1];
            EGL14.eglChooseConfig(display, configAttribList, 0, configs, 0,
                    configs.length, configsCountAttribList, 0);
            // No match returns false with config and context still null.
            if(configsCountAttribList[0] == 0) {
                Log.e("QBVRGLContext", "has no config match the params !!");
            } else {
                config = configs[0];

                // bind the OpenGL ES API
                EGL14.eglBindAPI(EGL14.EGL_OPENGL_ES_API);
                // The version argument goes straight into EGL_CONTEXT_CLIENT_VERSION, so 2 asks
                // for an ES 2.0 context and 3 for ES 3.0.
                int[] contextAttr = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, version,
                        EGL14.EGL_NONE
                };
                // EGL_NO_CONTEXT as the share argument means this context shares no objects with
                // another.
                eglContext = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttr, 0);
                if(eglContext == null || EGL14.EGL_NO_CONTEXT.equals(eglContext)) {
                    // Resetting to null keeps isCreated false, so a later createContext call can
                    // try again.
                    eglContext = null;
                    Log.e("QBVRGLContext", "create context failure !!");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isCreated() {
        return eglContext != null;
    }

    EGLConfig getConfig() {
        return config;
    }

    /**
     * Binds at once; passing null binds the context with no surface, through the else branch of
     * makeCurrent.
     */
    public void setSurface(QBVRGLSurface surface) {
        this.surface = surface;
        makeCurrent();
    }

    /**
     * EGL makes the context current on the calling thread, so GL calls must come from the thread
     * that last called this.
     */
    public void makeCurrent() {
        if(surface != null) {
            if (!EGL14.eglMakeCurrent(display, surface.getEglSurface(), surface.getEglSurface(), eglContext)) {
                Log.e("QBVRGLContext", "bind context with the surface failure !!");
            }
        } else {
            if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, eglContext)) {
                Log.e("QBVRGLContext", "bind context with no surface failure !!");
            }
        }
    }

    public void swapBuffers() {
        if(eglContext == null) {
            Log.e("QBVRGLContext", "has no gles context !!");
        } else if(surface == null) {
            Log.e("QBVRGLContext", "has no gles surface !!");
        } else {
            if(eglContext != null && surface != null) {
                EGL14.eglSwapBuffers(display, surface.getEglSurface());
            }
        }
    }

    public void destroyContext() {
        if(eglContext == null) {
            Log.e("QBVRGLContext", "has no gles context  !!");
        } else {
            // Only display and context are cleared; config and the surface reference stay, and the
            // surface itself is released by QBVRGLSurface.destroySurface.
            EGL14.eglDestroyContext(display, eglContext);
            display = null;
            eglContext = null;
        }
    }
}
