/*
 * Gives a flat quad a texture that a subclass paints with an Android Canvas. The bitmap is made on
 * the first draw. On each left-eye or single pass it is cleared, repainted by drawContent and
 * pushed into one GL texture, which both eyes then draw. onRelease deletes the texture and bitmap,
 * so the next draw builds them again.
 */
package com.tencent.qbvr.engine.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.util.QBVRUtil;

/**
 * A flat quad whose texture is painted with an Android Canvas by drawContent, at PIXELS_PER_UNIT
 * pixels per world unit, once per frame.
 */
public abstract class QBVRDrawView extends QBVRView {
    public static final int PIXELS_PER_UNIT = 100;

    /**
     * The bitmap and canvas are built together on the first draw, so while a bitmap exists the
     * canvas paints into it; onRelease drops the bitmap, which makes the next draw build both
     * again.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the GL texture name; 0 means none has been created yet, which decides between creating
     * a texture and re-uploading into it.
     */
    private final int[] textureIds = new int[1];

    public QBVRDrawView(float width, float height) {
        super(width, height);
    }

    protected abstract void drawContent(int width, int height, Canvas canvas, Paint paint);

    @Override
    protected void onRelease(QBVRContext ctx) {
        if (textureIds[0] != 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void drawMesh(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix,
                            float visibility, int layerOrder, float alpha) {
        if (bitmap == null) {
            // The size comes from the quad's world size, at least one pixel per side: a 2 by 1
            // unit view gets a 200 by 100 bitmap.
            bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * PIXELS_PER_UNIT)),
                    Math.max(1, (int) (height * PIXELS_PER_UNIT)), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // Only the first eye clears, repaints and uploads, so drawContent runs once per frame and
        // the second eye reuses the same texture.
        if (layerOrder == 0) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawContent(bitmap.getWidth(), bitmap.getHeight(), canvas, paint);
            if (textureIds[0] == 0) {
                textureIds[0] = QBVRUtil.createTextureFromBitmap(bitmap);
            } else {
                QBVRUtil.uploadBitmapToTexture(textureIds[0], bitmap);
            }
            invalidateTexture();
        }
        // The texture is still refreshed when no drawer is given; only the draw call itself is
        // skipped.
        if (drawer != null) {
            drawer.draw(this, vertexBuffer, texCoordBuffer, vertexCount, textureIds[0], bitmap.getWidth(),
                    bitmap.getHeight(), lookMatrix, worldMatrix, visibility);
        }
    }
}
