/*
 * Static helpers for an OpenGL ES 2.0 renderer: they compile and link shader programs, create and
 * fill 2D and cube-map textures from bitmaps, raw RGBA bytes or a solid color, copy a framebuffer
 * region between textures, and render a bitmap through a caller-supplied drawer. Every 2D texture
 * path ends in uploadTextureBitmap or uploadTextureBuffer, which bind the texture on a chosen
 * unit, upload level 0 and set linear filtering with edge clamping. The GL helpers need a current
 * GL context on the calling thread, and renderToBitmap shares one static Canvas and Paint between
 * calls.
 */
package com.tencent.qbvr.engine.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class QBVRUtil {


    // 外部纹理的 GL target，GL_TEXTURE_EXTERNAL_OES
    public static final int EXTERNAL_TEXTURE_TARGET = 0x8D65;
    public static final int TEXTURE_3D_TARGET = 0x8072;


    /**
     * Returns the handle from glCreateShader whether or not compilation succeeded, so a failed
     * compile shows up only as the info log written to Log and later as a link failure in
     * createProgram; a handle of 0 means no shader object was created and compilation is skipped.
     */
    public static int compileShader(String sourceCode, int type) {
        int shader = GLES20.glCreateShader(type);
        if (shader > 0) {
            GLES20.glShaderSource(shader, sourceCode);
            GLES20.glCompileShader(shader);

            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("QBVR", GLES20.glGetShaderInfoLog(shader));
            }
        }

        return shader;
    }

    /**
     * Compiles both stages, links them, and returns the program handle, or 0 when creation or
     * linking fails, with the link log written to Log. The shaders are deleted right after
     * linking, which is allowed because GL only flags attached shaders and frees them along with
     * the program; this happens only when the program was created.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);

        int program = GLES20.glCreateProgram();
        if (program > 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);

            GLES20.glLinkProgram(program);

            final int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("QBVR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);

                program = 0;
            }

            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }

        return program;
    }

    /**
     * Copies the bitmap's pixels into a new array sized at 4 bytes per pixel, the ARGB_8888
     * layout, so a 2x3 bitmap gives 24 bytes.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        byte[] bytes = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        bitmap.copyPixelsToBuffer(buffer);
        buffer.position(0);

        return bytes;
    }

    /**
     * Generates one texture name and fills it on texture unit 0, leaving it bound to GL_TEXTURE_2D
     * on that unit.
     */
    public static int createTextureFromBitmap(Bitmap bitmap) {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);

        uploadTextureBitmap(0, textureHandle[0], bitmap);

        return textureHandle[0];
    }

    public static Bitmap createSolidColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The rectangle spans the whole bitmap, so every pixel takes the given color.
        canvas.drawRect(0, 0, width, height, paint);

        return bitmap;
    }

    public static int createTextureFromBytes(byte []bytes, int width, int height) {
        // GL reads pixel data from a direct buffer, so the bytes are copied into one sized w*h*4;
        // a 2x2 texture needs 16 bytes, and put throws if the array is longer than that. Rewinding
        // after put makes GL read from the first byte.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        buffer.put(bytes);
        buffer.position(0);

        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);

        uploadTextureBuffer(0, textureHandle[0], width, height, buffer);

        return textureHandle[0];
    }

    /**
     * Draws the same solid fill as createSolidColorBitmap, but sends the bitmap straight into a
     * new texture on unit 0.
     */
    public static int createSolidColorTexture(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, h, paint);

        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);

        uploadTextureBitmap(0, textureHandle[0], bitmap);

        return textureHandle[0];
    }

    public static void uploadBitmapToTexture(int texId, Bitmap bitmap) {
        uploadTextureBitmap(0, texId, bitmap);
    }

    /**
     * Allocates a fresh direct staging buffer on each call and re-specifies the whole level 0
     * image, so w and h may differ from the texture's previous size.
     */
    public static void uploadBytesToTexture(int texId, byte []bytes, int w, int h) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        buffer.put(bytes);
        buffer.position(0);

        uploadTextureBuffer(0, texId, w, h, buffer);
    }

    /**
     * Replaces the texture's image with a w by h bitmap of one color, uploaded on unit 0.
     */
    public static void fillTextureWithColor(int texId, int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, h, paint);

        uploadTextureBitmap(0, texId, bitmap);
    }

    /**
     * Each face is uploaded with its bitmap's own size and format, and GL treats the cube map as
     * complete only when all six faces are square and the same size. The new texture stays bound
     * to GL_TEXTURE_CUBE_MAP on the active unit.
     */
    public static int createCubeMapTexture(Bitmap left, Bitmap right, Bitmap top, Bitmap bottom, Bitmap front, Bitmap back) {
        int[] texHandles = new int[1];
        // 生成一个TextureObject
        GLES20.glGenTextures(1, texHandles, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texHandles[0]);

        // 往GPU申请图像存储空间与传输图像数据
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, left, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, right, 0);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, top, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, bottom, 0);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, front, 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, back, 0);

        // 缩小过滤方式：双线性过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
        // 放大过滤方式：双线性过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        // 针对纹理坐标S向在纹理边缘的处理：夹到纹理边缘处
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        // 针对纹理坐标T向在纹理边缘的处理：夹到纹理边缘处
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);


        return texHandles[0];
    }

    /**
     * Uploads w by h RGBA pixels, one unsigned byte per channel, read from the buffer's current
     * position. Setting MIN_FILTER to GL_LINEAR matters: the default filter samples mipmaps, and
     * with only level 0 present the texture would be incomplete and sample as black.
     */
    public static void uploadTextureBuffer(int texUnit, int texId, int w, int h, Buffer buffer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texUnit);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        // Set the filtering mode, linear texture filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Set the texture UV wrapping mode to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Bitmap counterpart of uploadTextureBuffer: GLUtils takes the GL format and type from the
     * bitmap's config, then the same filter and wrap settings follow.
     */
    public static void uploadTextureBitmap(int texUnit, int texId, Bitmap bitmap) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texUnit);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Set the filtering mode, linear texture filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Set the texture UV wrapping mode to CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Copies a w by h region starting at (x, y) of the source texture into the destination texture
     * at offset (tx, ty); with w=64, h=32, x=y=0, tx=10, ty=20, destination texels 10..73 across
     * and 20..51 up are replaced. The destination must already hold an image large enough for that
     * region. The current framebuffer binding is saved first so the caller's framebuffer is bound
     * again at the end.
     */
    public static void copyFramebufferToTexture(int srcGLTextureId, int dstGLTextureId, int w, int h, int x, int y, int tx, int ty) {
        int[] data = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, data, 0);

        int[] fboId = new int[1];
        GLES20.glGenFramebuffers(1, fboId, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);

        // attach framebuffer to source texture
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, srcGLTextureId, 0);

        // copy from that texture to the secondary texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstGLTextureId);
        // glCopyTexSubImage2D reads from the bound framebuffer, which is why the temporary one
        // holding the source texture is bound first; it writes into whatever is bound to
        // GL_TEXTURE_2D on the active unit, and the destination stays bound afterwards.
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, tx, ty, x, y, w, h);

        // restore the previous framebuffer and release the temporary FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, data[0]);
        GLES20.glDeleteFramebuffers(1, fboId, 0);
    }

    /**
     * Tries the SurfaceTexture(boolean) constructor by reflection with false; if looking it up or
     * calling it throws, it builds one on texture name 0 and, from API 16, detaches it from the GL
     * context so it can later be attached to a real texture with attachToGLContext.
     */
    @SuppressLint("NewApi")
    public static SurfaceTexture createSurfaceTexture() {
        SurfaceTexture surfaceTexture = null;

        try {
            Class<?> clazz = Class.forName("android.graphics.SurfaceTexture");
            surfaceTexture = (SurfaceTexture) clazz.getConstructor(boolean.class).newInstance(false);
        } catch (Exception e) {
            surfaceTexture = new SurfaceTexture(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                surfaceTexture.detachFromGLContext();
            }
        }

        return surfaceTexture;
    }

    /**
     * Shared by every renderToBitmap call, so those calls must not run on two threads at once;
     * after a call the canvas still targets the last returned bitmap.
     */
    static private Canvas scratchCanvas = new Canvas();
    static private Paint scratchPaint = new Paint();
    public static Bitmap renderToBitmap(int w, int h, Map<String, Object> dataSource, QBVRSyncDrawer syncDrawer) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        scratchCanvas.setBitmap(bitmap);

        // Clears color, style and other settings left behind by the previous drawer.
        scratchPaint.reset();

        syncDrawer.draw(w, h, dataSource, scratchCanvas, scratchPaint);

        return bitmap;
    }

    /**
     * Asks EGL for the calling thread's current context and reports whether the result is
     * non-null.
     */
    public static boolean hasCurrentEglContext() {
        EGL10 egl = (EGL10)EGLContext.getEGL();
        EGLContext eglContext = egl.eglGetCurrentContext();

        return eglContext != null;
    }

    /**
     * Drains the error queue: each glGetError returns and clears one recorded error, so the loop
     * logs all of them, each with the operation name and the code in hex.
     */
    public static void checkGlError(String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("QBVR", String.format("%s, glError:0x%X", glOperation, error));
        }
    }

}
