/*
 * Renders a flat width-by-height rectangle centred on the origin that shows one half of a video
 * frame streamed through a SurfaceTexture. onPrepare runs on the GL thread: it builds the
 * six-vertex quad, creates an external OES texture and fills two texture-coordinate sets, one for
 * each half of the frame. setSurfaceTexture only records the texture. drawMesh attaches it to the
 * GL texture the first time an EGL context is current, latches the newest frame with
 * updateTexImage, and draws with the coordinate set that layerOrder selects. onRelease and
 * setSurfaceTexture detach a SurfaceTexture and reset attached, so the next one is attached fresh.
 */
package com.tencent.qbvr.engine.node;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QBVRVideoView3D extends QBVRVideoNode {
    /**
     * Full extent of the quad in world units; vertices sit at plus or minus half of each, so width
     * 4 and height 2 give corners at x = ±2, y = ±1.
     */
    protected float width = 0.0f;
    protected float height = 0.0f;
    protected FloatBuffer vertexBuffer = null;
    /**
     * Stays 0 until invalidateWorld sets it to 6, and invalidateAlpha sizes both of its buffers
     * from it.
     */
    protected int vertexCount = 0;
    protected FloatBuffer texCoordBuffer = null;
    /**
     * Coordinates for the second half of the frame, used by drawMesh whenever layerOrder is not 0.
     */
    protected FloatBuffer altTexCoordBuffer = null;
    /**
     * Holds the single external OES texture name; 0 means it was never created or was already
     * deleted, and drawMesh then draws nothing.
     */
    private int[] textureIds = new int[1];
    private SurfaceTexture surfaceTexture = null;
    /**
     * True only while surfaceTexture is attached to textureIds[0]; it decides whether
     * updateTexImage and detachFromGLContext may be called.
     */
    private boolean attached = false;
    private boolean flipped = true;

    public QBVRVideoView3D(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Builds two triangles in the z = 0 plane, (top-left, bottom-left, bottom-right) and
     * (bottom-right, top-right, top-left): 6 vertices * 3 floats * 4 bytes = 72 bytes in native
     * order. The method also makes GL calls, so it needs a current GL context.
     */
    protected void invalidateWorld() {
        this.vertexCount = 6;
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(-height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        this.vertexBuffer.put(-width / 2.0f);
        this.vertexBuffer.put(height / 2.0f);
        this.vertexBuffer.put(0.0f);
        ((Buffer) this.vertexBuffer).position(0);
        // The texture uses the external OES target because that is the target a SurfaceTexture
        // streams into. Edge clamping keeps linear filtering near the quad's border from sampling
        // the opposite side of the frame.
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureIds[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    // Texture coordinates for the two views: top and bottom halves when flipped, else left and right halves.
    protected void invalidateAlpha() {
        // Worked values: when flipped, the first set covers u 0..1, v 0..0.5 and the alternate set
        // covers u 0..1, v 0.5..1. When not flipped, they cover u 0..0.5 and u 0.5..1, each with v
        // 0..1.
        float uSize = 1.0f;
        float vOffset = 0.5f;
        float vSize;
        float uOffset;
        if (this.flipped) {
            vSize = 1.0f / 2.0f;
            uOffset = 0.0f;
        } else {
            uOffset = 0.5f;
            vOffset = 0.0f;
            vSize = 1.0f;
            uSize = 1.0f / 2.0f;
        }
        // Each set holds one (u, v) pair per vertex in the quad's order, so vertexCount must
        // already be 6. With 0, the buffers have zero capacity and the first put throws.
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        altTexCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // This order maps the quad's top-left corner to (0, 0) and its bottom-right corner to
        // (uSize, vSize), so v grows downward across the quad.
        texCoordBuffer.put(0.0f);
        texCoordBuffer.put(0.0f);
        texCoordBuffer.put(0.0f);
        texCoordBuffer.put(vSize);
        texCoordBuffer.put(uSize);
        texCoordBuffer.put(vSize);
        texCoordBuffer.put(uSize);
        texCoordBuffer.put(vSize);
        texCoordBuffer.put(uSize);
        texCoordBuffer.put(0.0f);
        texCoordBuffer.put(0.0f);
        texCoordBuffer.put(0.0f);
        // Same corner pattern as above, shifted by (uOffset, vOffset) into the other half of the
        // frame.
        altTexCoordBuffer.put(uOffset);
        altTexCoordBuffer.put(vOffset);
        altTexCoordBuffer.put(uOffset);
        altTexCoordBuffer.put(vOffset + vSize);
        altTexCoordBuffer.put(uOffset + uSize);
        altTexCoordBuffer.put(vOffset + vSize);
        altTexCoordBuffer.put(uOffset + uSize);
        altTexCoordBuffer.put(vSize + vOffset);
        altTexCoordBuffer.put(uSize + uOffset);
        altTexCoordBuffer.put(vOffset);
        altTexCoordBuffer.put(uOffset);
        altTexCoordBuffer.put(vOffset);
        ((Buffer) texCoordBuffer).position(0);
        ((Buffer) altTexCoordBuffer).position(0);
    }

    @Override
    protected void onPrepare(QBVRContext ctx) {
        // World comes first because invalidateAlpha sizes its buffers from the vertexCount that
        // invalidateWorld sets.
        invalidateWorld();
        invalidateAlpha();
    }

    @Override
    protected void onRelease(QBVRContext ctx) {
        // Only an attached SurfaceTexture is dropped here; one that was set but never attached
        // stays in place. detachFromGLContext exists from API 16 (Jelly Bean), and any error it
        // throws is ignored so the texture deletion below still runs.
        if (this.surfaceTexture != null && this.attached) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    this.surfaceTexture.detachFromGLContext();
                } catch (Throwable th) {
                }
            }
            this.surfaceTexture = null;
            this.attached = false;
        }
        // Zeroing the id marks the texture as gone, so drawMesh skips drawing until onPrepare
        // creates a new one.
        if (this.textureIds[0] > 0) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds[0] = 0;
        }
    }

    @Override
    protected void drawMesh(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix, float visibility, int layerOrder, float alpha) {
        // Nothing is drawn until a SurfaceTexture has been set and the GL texture exists.
        if (this.surfaceTexture != null) {
            int textureId = this.textureIds[0];
            if (textureId > 0) {
                // Attaching needs both a current EGL context and the GL texture name. It happens
                // once per SurfaceTexture, because attached stays true until a detach resets it.
                if (!this.attached && QBVRUtil.hasCurrentEglContext()) {
                    this.surfaceTexture.attachToGLContext(textureId);
                    this.attached = true;
                }
                QBVRProgram program = ctx.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_EXTERNAL);
                program.use();
                int positionLocation = program.getAttributeLocation("a_Position");
                GLES20.glEnableVertexAttribArray(positionLocation);
                // vertexBuffer is passed as a client-side array; GL reads it as memory only while
                // no GL_ARRAY_BUFFER is bound, otherwise the argument is taken as an offset.
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                // layerOrder == 0 selects the first half of the frame, and any other value selects the
                // second half.
                FloatBuffer texCoords = layerOrder == 0 ? this.texCoordBuffer : this.altTexCoordBuffer;
                int texCoordLocation = program.getAttributeLocation("a_texCoord");
                GLES20.glEnableVertexAttribArray(texCoordLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
                GLES20.glUniformMatrix4fv(program.getUniformLocation("u_LookMat"), 1, false, lookMatrix.values, 0);
                GLES20.glUniformMatrix4fv(program.getUniformLocation("u_WorldMat"), 1, false, worldMatrix.values, 0);
                int samplerLocation = program.getUniformLocation("SamplerRGBA");
                // The external texture is bound to unit 0, and the sampler uniform is pointed at
                // that unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
                GLES20.glUniform1i(samplerLocation, 0);
                // u_Alpha is fed from the visibility argument.
                GLES20.glUniform1f(program.getUniformLocation("u_Alpha"), visibility);
                // updateTexImage latches the most recent video frame into the bound texture. It is
                // valid only while the SurfaceTexture is attached to this context.
                if (this.attached) {
                    this.surfaceTexture.updateTexImage();
                }
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertexCount);
            }
        }
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Takes effect only at the next onPrepare, when invalidateAlpha rebuilds both coordinate sets.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // Setting the same texture again does nothing, so it stays attached. A replaced texture is
        // detached if it was attached (API 16 and up, errors ignored), and attached is reset so
        // drawMesh attaches the new one on its next call.
        if (this.surfaceTexture != texture) {
            if (this.surfaceTexture != null) {
                if (this.attached) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        try {
                            this.surfaceTexture.detachFromGLContext();
                        } catch (Throwable th) {
                        }
                    }
                }
                this.attached = false;
            }
            this.surfaceTexture = texture;
        }
    }

    @Override
    public SurfaceTexture releaseSurfaceTexture() {
        // Returns the current SurfaceTexture after detaching it and clearing the field; returns
        // null if none was set.
        SurfaceTexture texture = this.surfaceTexture;
        setSurfaceTexture(null);
        return texture;
    }
}
