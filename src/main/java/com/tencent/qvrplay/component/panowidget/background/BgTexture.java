/*
 * Loads an image from the app's assets into one OpenGL ES 2D texture, keeps its id and binds it to
 * texture unit 0 for a sampler uniform. The created flag makes load a no-op after success and lets
 * release delete the texture so a later load can reload it. load, release and bindToUniform need a
 * current GL context. getInstance returns one shared object that uses the default asset name.
 */
package com.tencent.qvrplay.component.panowidget.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.panowidget.common.Utils;

import java.io.IOException;
import java.io.InputStream;

public class BgTexture {

    private static final String logTag = BgTexture.class.getName();
    private static BgTexture instance;
    private static final String DEFAULT_FILE_NAME = "panorama_bg.png";
    private String fileName;
    private int textureId;
    private boolean created;

    public static BgTexture getInstance() {
        if (instance == null) {
            instance = new BgTexture();
        }
        return instance;
    }

    public BgTexture() {
        this(DEFAULT_FILE_NAME);
    }

    private BgTexture(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns true when the texture exists; if the asset is missing or cannot be decoded, created
     * stays false and the next call tries again.
     */
    public boolean load(Context context) {
        if (created == false) {
            QLog.debug(logTag, "create BgTexture");
            AssetManager am = context.getAssets();
            InputStream is = null;
            Bitmap bitmap = null;
            try {
                is = am.open(fileName);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (bitmap != null) {
                    QLog.debug(logTag, "decode texture bitmap success: " + bitmap.getByteCount());
                    uploadBitmap(bitmap);
                    created = true;
                } else {
                    QLog.error(logTag, "decode texture bitmap failed");
                }
            } catch (IOException e) {
                QLog.error(logTag, "decode texture bitmap exception: " + e);
            } finally {
                // The bitmap can be recycled once it is uploaded because texImage2D copies its
                // pixels into GL; this runs on every path that decoded one.
                if (bitmap != null) {
                    QLog.debug(logTag, "bitmap recycle");
                    bitmap.recycle();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        QLog.error(logTag, "Could not close input stream: " + e);
                    }
                }
            }
        }
        else {
            QLog.debug(logTag, "BgTexture already created");
        }
        return created;
    }

    /**
     * Always returns true; calling it before load only clears the flag.
     */
    public boolean release() {
        QLog.debug(logTag, "destory BgTexture");
        if (created == true) {
            int[] textures = new int[]{textureId};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        created = false;

        return true;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Both filters are GL_NEAREST and only level 0 is uploaded, so the texture is complete without
     * mipmaps.
     */
    private void uploadBitmap(Bitmap bitmap) {
        final int[] buffer = new int[1];
        GLES20.glGenTextures(1, buffer, 0);
        Utils.checkGlError("glGenTextures");
        textureId = buffer[0];

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        Utils.checkGlError("glBindTexture");

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        Utils.checkGlError("texImage2D");
    }

    /**
     * The sampler uniform gets 0 to match GL_TEXTURE0; nothing is bound if load has not succeeded.
     */
    public void bindToUniform(int textureUniformHandle) {
        if (created == true) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUniformHandle, 0);
        }
    }
}
