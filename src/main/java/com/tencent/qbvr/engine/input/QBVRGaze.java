/*
 * Gaze cursor drawn as a textured quad placed distance units straight ahead along -Z and scaled by
 * scale. onPrepare builds the quad's buffers and a 64x64 bitmap texture holding a white ring.
 * Whenever the focused shape's focus progress changes, onDraw redraws the bitmap with a green
 * progress arc and re-uploads it, then draws the quad with the texture-alpha program. onRelease
 * deletes the GL texture and recycles the bitmap.
 */
package com.tencent.qbvr.engine.input;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QBVRGaze extends QBVRNode {
    /**
     * Distance from the eye to the cursor quad; onDraw moves the quad by -distance on Z.
     */
    protected float distance = 50;
    /**
     * X/Y scale of the quad; the quad spans -1..1, so scale 1 gives a cursor 2 units wide.
     */
    protected float scale = 1;

    protected int vertexCount = 0;
    protected FloatBuffer vertexBuffer = null;
    protected FloatBuffer texCoordBuffer = null;

    protected Bitmap bitmap;
    protected Canvas canvas;
    protected Paint paint;
    protected int color = Color.WHITE;
    protected int[] textureIds = new int[1];
    /**
     * Progress last drawn into the bitmap. It starts at 0, matching the empty ring that
     * createTexture draws, so nothing is uploaded until the progress changes.
     */
    protected float lastProgress;
    protected QBVRMatrix.M4x4 cursorMatrix = new QBVRMatrix.M4x4();

    public QBVRGaze() {
        resetLocalMatrix();
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    protected void createBuffers() {
        vertexCount = 6;
        // Direct, native-order buffers are required by glVertexAttribPointer; 6 vertices x 3
        // floats x 4 bytes = 72 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Two triangles form the quad: top-left, bottom-left, bottom-right, then bottom-right,
        // top-right, top-left, all at z = 0.
        vertexBuffer.put(-1f);
        vertexBuffer.put(1f);
        vertexBuffer.put(0f);

        vertexBuffer.put(-1f);
        vertexBuffer.put(-1f);
        vertexBuffer.put(0f);

        vertexBuffer.put(1f);
        vertexBuffer.put(-1f);
        vertexBuffer.put(0f);

        vertexBuffer.put(1f);
        vertexBuffer.put(-1f);
        vertexBuffer.put(0f);

        vertexBuffer.put(1f);
        vertexBuffer.put(1f);
        vertexBuffer.put(0f);

        vertexBuffer.put(-1f);
        vertexBuffer.put(1f);
        vertexBuffer.put(0f);

        // Texture V is 0 along the quad's top edge (y = 1) and 1 along its bottom edge.
        texCoordBuffer.put(0f);
        texCoordBuffer.put(0f);

        texCoordBuffer.put(0f);
        texCoordBuffer.put(1f);

        texCoordBuffer.put(1f);
        texCoordBuffer.put(1f);

        texCoordBuffer.put(1f);
        texCoordBuffer.put(1f);

        texCoordBuffer.put(1f);
        texCoordBuffer.put(0f);

        texCoordBuffer.put(0f);
        texCoordBuffer.put(0f);

        vertexBuffer.position(0);
        texCoordBuffer.position(0);
    }

    protected void createTexture() {
        bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // Draws the empty ring before the texture is created, so the first upload already shows
        // it.
        drawProgress(0);
        textureIds[0] = QBVRUtil.createTextureFromBitmap(bitmap);
    }

    /**
     * Clears the bitmap to transparent and draws a white ring of radius 16 at its centre. For p >
     * 0 it adds a green arc on a rect inset by half the 4px stroke (2..62), starting at the top
     * (270 degrees) and sweeping 360 * p degrees clockwise; for example, p = 0.25 gives a quarter
     * arc. Does nothing until createTexture has made the bitmap.
     */
    public void drawProgress(float p) {
        if (bitmap != null) {
            paint.setColor(Color.WHITE);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawCircle(32, 32, 16, paint);
            if (p > 0) {
                paint.setColor(Color.GREEN);
                RectF rect = new RectF();
                rect.left = 0 + paint.getStrokeWidth() / 2;
                rect.top = 0 + paint.getStrokeWidth() / 2;
                rect.right = 64 - paint.getStrokeWidth() / 2;
                rect.bottom = 64 - paint.getStrokeWidth() / 2;
                canvas.drawArc(rect, 270, 360 * p, false, paint);
            }
        }
    }

    @Override
    protected void onPrepare(QBVRContext context) {
        createBuffers();
        createTexture();
    }

    @Override
    protected void onRelease(QBVRContext context) {
        // Deletes only when a texture exists; resetting the id to 0 makes a second release a
        // no-op.
        if (textureIds[0] > 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onUpdate(QBVRContext context, float time) {

    }

    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix, QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
        // Rebuilds the cursor matrix every frame from scale and the -distance push alone. The
        // worldMatrix and viewMatrix parameters are not used, so only lookMatrix places the
        // cursor.
        QBVRMatrix.setIdentity(cursorMatrix);
        QBVRMatrix.setScale(cursorMatrix, scale, scale, 1);
        QBVRMatrix.applyTranslateRight(cursorMatrix, 0, 0, -distance);

        QBVRShape focusShape = context.getFocusShape();
        // With no focused shape the progress counts as 0, which redraws the plain ring.
        float progress = focusShape != null ? focusShape.getFocusProgress() : 0;
        // The bitmap is re-rendered and re-uploaded only when the progress changes, which avoids a
        // texture upload every frame.
        if (lastProgress != progress) {
            lastProgress = progress;
            // draw to bitmap
            drawProgress(progress);
            // bitmap to texture
            QBVRUtil.uploadBitmapToTexture(textureIds[0], bitmap);
        }

        QBVRProgram program = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_TEXTURE_ALPHA);
        program.use();

        int a_Position = program.getAttributeLocation("a_Position");
        GLES20.glEnableVertexAttribArray(a_Position);
        GLES20.glVertexAttribPointer(a_Position, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        int a_texCoord = program.getAttributeLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(a_texCoord);
        GLES20.glVertexAttribPointer(a_texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        int u_LookMat = program.getUniformLocation("u_LookMat");
        GLES20.glUniformMatrix4fv(u_LookMat, 1, false, lookMatrix.values, 0);

        int u_WorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv(u_WorldMat, 1, false, cursorMatrix.values, 0);

        int u_Sampler = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(u_Sampler, 0);

        int u_Alpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f(u_Alpha, 1.0f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
