/*
 * Captures a subset of GLES20 render state and later writes it back, so a caller can draw with its
 * own settings between the two calls and leave the state as it found it. saveState must run before
 * restoreState; otherwise restoreState applies the zeros and falses that the freshly allocated
 * arrays hold. Every call queries or sets state on whichever GL context is current on the calling
 * thread. logGlInfo is separate: it reads driver strings and limits and only logs them.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.GLES20;
import android.util.Log;

public class QBVROpenGL {
    /**
     * Each field is a one-element array because glGet*v writes its result into an array at an
     * offset, here always index 0.
     */
    private int[] mFrontFace = new int[1];
    private boolean[] mCullFaceEnabled = new boolean[1], mDepthTestEnabled = new boolean[1], mBlendEnabled = new boolean[1];
    private int[] mCullFaceMode = new int[1], mBlendDstAlpha = new int[1], mBlendDstRgb = new int[1], mBlendSrcAlpha = new int[1], mBlendSrcRgb = new int[1], mActiveTexture = new int[1], mMaxVertexUniformVectors = new int[1], mMaxFragmentUniformVectors = new int[1], mMaxVaryingVectors = new int[1];

    public void saveState() {
        GLES20.glGetIntegerv(GLES20.GL_FRONT_FACE, mFrontFace, 0);
        GLES20.glGetBooleanv(GLES20.GL_CULL_FACE, mCullFaceEnabled, 0);
        GLES20.glGetIntegerv(GLES20.GL_CULL_FACE_MODE, mCullFaceMode, 0);
        GLES20.glGetBooleanv(GLES20.GL_DEPTH_TEST, mDepthTestEnabled, 0);
        GLES20.glGetBooleanv(GLES20.GL_BLEND, mBlendEnabled, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_ALPHA, mBlendDstAlpha, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_RGB, mBlendDstRgb, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_ALPHA, mBlendSrcAlpha, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_RGB, mBlendSrcRgb, 0);
        GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, mActiveTexture, 0);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, mMaxVertexUniformVectors, 0);
        GLES20.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, mMaxFragmentUniformVectors, 0);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, mMaxVaryingVectors, 0);
    }

    public void restoreState() {
        GLES20.glFrontFace(mFrontFace[0]);
        if (mCullFaceEnabled[0]) {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
        // The cull mode is restored whether or not culling is enabled, so the saved mode comes
        // back even while culling stays off.
        GLES20.glCullFace(mCullFaceMode[0]);
        if (mDepthTestEnabled[0]) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        if (mBlendEnabled[0]) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The factors are passed in glBlendFuncSeparate's order (srcRGB, dstRGB, srcAlpha,
        // dstAlpha), not the order in which saveState read them.
        GLES20.glBlendFuncSeparate(mBlendSrcRgb[0], mBlendDstRgb[0], mBlendSrcAlpha[0], mBlendDstAlpha[0]);
        // The saved value is a GL_TEXTUREi enum as returned by the query, not a unit index, so it
        // can be passed back directly.
        GLES20.glActiveTexture(mActiveTexture[0]);
    }

    public void logGlInfo() {
        Log.i("QBVR", "OpenGLES vendor: " + GLES20.glGetString(GLES20.GL_VENDOR));
        Log.i("QBVR", "OpenGLES version: " + GLES20.glGetString(GLES20.GL_VERSION));
        int[] buffer = new int[2];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_TEXTURE_SIZE = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_VIEWPORT_DIMS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_ATTRIBS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_VERTEX_ATTRIBS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_VERTEX_UNIFORM_VECTORS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_VARYING_VECTORS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_TEXTURE_IMAGE_UNITS = " + buffer[0]);
        GLES20.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, buffer, 0);
        Log.i("QBVR", "OpenGLES GL_MAX_FRAGMENT_UNIFORM_VECTORS = " + buffer[0]);
    }
}
