/*
 * Decodes video through a TbsMediaPlayer into a SurfaceTexture backed by an external OES texture.
 * On request it copies the latest frame into an ordinary GL_TEXTURE_2D by drawing a full-viewport
 * quad into an offscreen framebuffer. The constructor creates the player and a detached
 * SurfaceTexture. setupTextures must then run with the GL context current to attach the texture
 * and build the program, vertex buffers and framebuffer. render is called on that context and
 * draws only after onFrameAvailable has set frameAvailable. Each call saves and restores the bound
 * program and framebuffer, and render also restores the active texture unit. release frees the
 * player and the GL objects this class created.
 */
package com.tencent.qbvr.extension.vrplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;

import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.smtt.sdk.TbsMediaPlayer;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.TbsVideoUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 将播放器输出的OES视频纹理渲染到普通2D纹理上
 * The Unity player's native video player: ZionGenericVRActivity hands it to Unity, which draws the
 * 2D texture.
 */
public class TbsUnityPlayer implements SurfaceTexture.OnFrameAvailableListener {

    private static final String LOG_TAG = "TbsPlayerProxy";

    /**
     * Adds onFrameReady to the player callbacks; onFrameAvailable calls it each time the
     * SurfaceTexture receives a decoded frame.
     */
    public interface SharedTexturePlayerListener extends TbsMediaPlayer.TbsMediaPlayerListener {
        void onFrameReady();
    }

    /**
     * Positions pass through unchanged, so the quad in VERTEX_COORDS is already in clip space and
     * covers the whole viewport.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 aPosition;" +
            "attribute vec2 aTextureCoord;" +
            "varying vec2 vTextureCoord;" +
            "void main() {" +
            "  gl_Position = aPosition;" +
            "  vTextureCoord = aTextureCoord;" +
            "}";
    /**
     * Sampling an external OES texture needs the GL_OES_EGL_image_external extension and the
     * samplerExternalOES type instead of sampler2D.
     */
    private static final String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require \n" +
            "precision mediump float;" +
            "varying vec2 vTextureCoord;" +
            "uniform samplerExternalOES uImageTexture;" +
            "void main() {" +
            "  gl_FragColor = texture2D(uImageTexture, vTextureCoord);" +
            "}";

    private TbsVideo video = null;
    private TbsMediaPlayer player = null;
    /**
     * Holds the two names generated in setupTextures. Index 0 always becomes the OES texture, and
     * index 1 becomes the 2D target only when the caller passes 0.
     */
    private int[] oesTextures = null;
    private int oesTexture = 0;
    private int texture2d = 0;
    private int width = 0;
    private int height = 0;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Set by onFrameAvailable; render does nothing while it is false.
     */
    private boolean frameAvailable;
    private android.content.Context context = null;
    // 程序句柄
    private int program = 0;
    // 顶点坐标句柄
    private int positionLocation = 0;
    // 纹理坐标句柄
    private int texCoordLocation = 0;
    // 纹理采样器句柄
    private int textureLocation = 0;
    // 顶点坐标Buffer
    private FloatBuffer vertexBuffer = null;
    // 纹理坐标Buffer
    private FloatBuffer texCoordBuffer = null;
    private int[] vboIds = null;
    private int vertexVbo = 0;
    private int texCoordVbo = 0;
    private int[] fboIds = null;
    private int fbo = 0;
    /**
     * One-element scratch array used by setupTextures and render to remember the framebuffer the
     * caller had bound.
     */
    private int[] oldFbo = null;

    /**
     * 顶点坐标
     * x, y, z
     */
    private final float VERTEX_COORDS[] = {
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,

            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    /**
     * 纹理坐标
     */
    public final float TEX_COORDS[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };
    private SharedTexturePlayerListener listener = null;

    public TbsUnityPlayer(Context context) {
        this.context = context.getApplicationContext();

        // 创建一个没有和GL Context绑定的SurfaceTexture提供给播放器输出
        surfaceTexture = new SurfaceTexture(0);
        // A SurfaceTexture needs a texture name at construction, so it is built with 0 and
        // detached right away. setupTextures later attaches it with attachToGLContext to the OES
        // texture it generates on the GL thread.
        surfaceTexture.detachFromGLContext();
        surfaceTexture.setOnFrameAvailableListener(this);

        // 初始化视频服务
        TbsVideoUtils.init(this.context);

        // 创建播放器
        video = new TbsVideo(this.context);
        player = video.createPlayer();
        player.setSurfaceTexture(surfaceTexture);

        // 创建Buffer
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS);
        ((Buffer) vertexBuffer).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEX_COORDS);
        ((Buffer) texCoordBuffer).position(0);
    }

    /**
     * The same listener receives the player's callbacks and onFrameReady. This class registers no
     * player listener until this is called.
     */
    public void setListener(SharedTexturePlayerListener listener) {
        this.listener = listener;
        player.setPlayerListener(this.listener);
    }

    public void startPlay(String url, Bundle bundle) {
        MyLog.debug(LOG_TAG, "play:" + url);
        if (player != null) {
            player.startPlay(url, bundle);
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * The player is nulled, so later startPlay, play and pause calls do nothing. Only GL names
     * this class generated are deleted, and these deletions need the same GL context current. A
     * texture2d supplied by the caller is left to its owner.
     */
    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        if (oesTextures != null) {
            GLES20.glDeleteTextures(oesTextures.length, oesTextures, 0);
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        if (vboIds != null) {
            GLES20.glDeleteBuffers(vboIds.length, vboIds, 0);
            vboIds = null;
        }
        if (fboIds != null) {
            GLES20.glDeleteFramebuffers(fboIds.length, fboIds, 0);
            fboIds = null;
        }
    }

    /**
     * Pass 0 as texture2d to have a width×height RGBA target allocated here, or a nonzero existing
     * 2D texture name to render into that instead. Either way two names are generated, and index 0
     * becomes the OES texture. Returns the 2D texture that frames will be copied into. Throws
     * RuntimeException on a GL error in any checked step, or if the framebuffer is incomplete.
     */
    public int setupTextures(int texture2d, int width, int height) {
        this.width = width;
        this.height = height;
        if (texture2d == 0) {
            oesTextures = new int[2];
            GLES20.glGenTextures(2, oesTextures, 0);

            // 配置2D纹理
            this.texture2d = oesTextures[1];
            // 绑定纹理对象
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture2d);
            // 定义2D纹理图像
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
            // 缩小过滤
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // 放大过滤
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // 包裹模式
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // 解绑定
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            checkGlError("setup texture2d", true);
        }
        else {
            // 使用用户纹理
            this.texture2d = texture2d;
            oesTextures = new int[2];
            GLES20.glGenTextures(2, oesTextures, 0);
        }

        // 配置OES纹理
        oesTexture = oesTextures[0];
        // 绑定纹理对象
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        // 缩小过滤
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // 放大过滤
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 包裹模式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 解绑定
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        checkGlError("setup oes texture", true);
        // 绑定到GL Context
        surfaceTexture.attachToGLContext(oesTexture);

        // 保存当前shader
        int[] oldProgram = {0};
        // The caller's program is read here so it can be put back after glUseProgram switches to
        // ours below.
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, oldProgram, 0);

        // 编译顶点/片段着色器
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        checkGlError("load shader", true);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting shaders once they are attached and linked only marks them; GL frees them
        // together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        checkGlError("program", true);

        // 切换成我们自己的shader
        GLES20.glUseProgram(program);

        // Looked up once and reused by every render call; the names must match the shader sources
        // above.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(program, "uImageTexture");
        checkGlError("program params", true);

        // 恢复之前的shader
        GLES20.glUseProgram(oldProgram[0]);

        //create vbo
        vboIds = new int[2];
        GLES20.glGenBuffers(2, vboIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        // The size is in bytes while capacity() counts floats: 18 floats × 4 = 72 bytes for
        // positions, and 12 × 4 = 48 for texture coordinates.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        checkGlError("init bind buffer", true);

        vertexVbo = vboIds[0];
        texCoordVbo = vboIds[1];

        //create fbo
        fboIds = new int[1];
        // Generate framebuffer name.
        GLES20.glGenFramebuffers(1, fboIds, 0);

        fbo = fboIds[0];

        // save old fbo
        oldFbo = new int[1];
        // The caller's framebuffer is re-bound at the end, so setup leaves the host's render
        // target unchanged.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFbo, 0);
        checkGlError("save old fbo", false);

        // Bind to our framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        checkGlError("bind fbo", true);

        // bind texture to frame buffer
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.texture2d, 0);
        checkGlError("render to texture2d", true);

        // The 2D texture is the framebuffer's only color attachment; if GL reports the framebuffer
        // incomplete, setup stops with an exception.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(LOG_TAG, "frame buffer bind to texture failure!!!");
            throw new RuntimeException("bind texture to frame buffer failed");
        }

        // restore old fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFbo[0]);
        checkGlError("restore old fbo", false);

        return this.texture2d;
    }

    /**
     * Copies the current video frame into texture2d and needs the context used by setupTextures.
     * The viewport and clear color are set for this player's width and height and are not
     * restored. The OES binding on unit 0 is reset to 0 afterwards.
     */
    public void render() {
        if (frameAvailable) {
            // save old fbo
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFbo, 0);
            checkGlError("save old fbo", false);

            //bind to fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
            checkGlError("bind fbo", true);

            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // save old shader
            int[] oldProgram = {0};
            GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, oldProgram, 0);
            checkGlError("set position param", false);

            GLES20.glUseProgram(program);
            //set vbo1
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo);
            GLES20.glEnableVertexAttribArray(positionLocation);
            // 第二个参数决定输入坐标参数个数
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            checkGlError("set position param", true);

            //set vbo2
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            // 第二个参数决定输入坐标参数个数
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            checkGlError("set texture coord param", true);

            //move to active texture 0
            int[] oldActiveTexture = {0};
            GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, oldActiveTexture, 0);

            // Unit 0 is used, and the sampler uniform is set to 0 to match. The caller's active
            // unit is restored after drawing.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            // upload texture0 uniform to shader
            GLES20.glUniform1i(textureLocation, 0);
            checkGlError("bind oes texture for rendering", true);

            // Latch the latest frame.  If there isn't anything new, we'll just re-use whatever was there before.
            surfaceTexture.updateTexImage();

            // real rending to buffer
            // Draw texture
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            checkGlError("draw triangles", true);

            // glFlush submits the queued draw without waiting for it to finish.
            GLES20.glFlush();

            // Disabling both attribute arrays keeps our vertex setup from carrying over into the
            // caller's draws.
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glActiveTexture(oldActiveTexture[0]);

            // restore old fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFbo[0]);
            checkGlError("restore old fbo", false);
            // 恢复当前shader
            GLES20.glUseProgram(oldProgram[0]);
        }
    }

    // 编译着色器shader
    private static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    // 测试GL函数执行是否有异常，抛出异常是可选操作
    private static void checkGlError(String op, boolean throwIfError) {
        // Reads every queued GL error and logs each one. With throwIfError set, the first error
        // throws, and any later ones stay queued.
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(LOG_TAG, op + ": glError " + error);
            if (throwIfError) {
                throw new RuntimeException(op + ": glError " + error);
            }
        }
    }

    /**
     * The SurfaceTexture calls this when a new frame arrives, possibly on a thread other than the
     * one running render. It only sets the flag and notifies; render latches the frame with
     * updateTexImage.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;

        if (listener != null) {
            listener.onFrameReady();
        }
    }
}
