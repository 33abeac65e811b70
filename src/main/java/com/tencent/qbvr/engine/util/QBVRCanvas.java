/*
 * Renders into an offscreen RGBA texture through a framebuffer object, either on a texture the
 * canvas creates itself or on one passed to the constructor. The framebuffer and texture storage
 * are built lazily on the first begin. begin then binds the framebuffer until end restores
 * whatever framebuffer was bound before it. Callers pair begin and end around their drawing, read
 * the result through getTextureId, and call release to free the GL objects, all with the GL
 * context current.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.GLES20;
import android.util.Log;

public class QBVRCanvas {

    private int width = 0;
    private int height = 0;

    private boolean externalTexture = false;
    /**
     * One-element arrays let the GLES20 gen and get calls write ids into them; zero means not yet
     * created.
     */
    private int[] textureId = new int[1];
    /**
     * Holds a single saved binding, so a second begin before end saves the canvas's own
     * framebuffer and end then returns to it.
     */
    private int[] previousFramebuffer = new int[1];
    private int[] framebuffer = new int[1];

    public QBVRCanvas(int width, int height) {
        this.width = width;
        this.height = height;

        this.externalTexture = false;
        this.textureId[0] = 0;
    }

    public QBVRCanvas(int textureId, int width, int height) {
        this.width = width;
        this.height = height;

        this.externalTexture = true;
        this.textureId[0] = textureId;
    }

    /**
     * The early return makes setup run once per framebuffer, so later begin calls don't reallocate
     * anything.
     */
    protected void createFramebuffer() {
        if(framebuffer[0] != 0)
            return;
        
        // 获得当前帧缓冲的id
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        
        // 创建纹理
        if(0 == textureId[0])
            GLES20.glGenTextures(1, textureId, 0);
        // Leaves texture unit 0 active with this texture bound after the method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定要使用的纹理 (给纹理赋予各属性值)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        // This also runs for a texture given to the constructor, giving it fresh, uninitialised
        // width×height storage.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        // 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        
        // 创建渲染纹理的帧缓冲
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId[0], 0);

        // An incomplete framebuffer is only logged; setup carries on and begin will still bind it.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(QBVRLog.TAG, "frame buffer bind to texture failure!!!");
        }
        
        // 恢复之前的帧缓冲
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
    }

    /**
     * The binding is read again after createFramebuffer has restored it, so end returns to
     * whatever was bound at this call.
     */
    public void begin() {
        createFramebuffer();

        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
    }

    public void end() {
        // Flushing submits the drawing queued into the texture before the previous framebuffer is
        // bound again.
        GLES20.glFlush();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
    }

    public int getTextureId() {
        return textureId[0];
    }

    /**
     * A zero texture id means nothing was created or release already ran; a texture given to the
     * constructor is left for its owner to delete.
     */
    public void release() {
        if(0 == textureId[0])
            return;

        if(!externalTexture)
            GLES20.glDeleteTextures(1, textureId, 0);

        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        
        // Zeroing both ids lets a later begin build the framebuffer again.
        textureId[0] = 0;
        framebuffer[0] = 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
