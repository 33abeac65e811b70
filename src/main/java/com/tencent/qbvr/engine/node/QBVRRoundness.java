/*
 * Builds a flat circle in the z = 0 plane as segmentCount triangles fanning from the centre, and
 * draws it as a translucent green line loop. Drawing is off for every instance until the static
 * setDrawEnabled turns it on. onPrepare builds the client-side vertex array that drawMesh hands to
 * GL.
 */
package com.tencent.qbvr.engine.node;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 圆形
 */
public class QBVRRoundness extends QBVRShape {
    // 是否绘制
    private static boolean  drawEnabled = false;
    
    // 圆的半径
    private float radius            = 0.0f;
    // 圆的分段数
    private int   segmentCount = 0;
    

    // 顶点缓冲区
    protected FloatBuffer vertexBuffer = null;
    // 顶点数量
    protected int vertexCount = 0;

    /**
     * No vertices exist until onPrepare calls invalidateWorld.
     */
    public QBVRRoundness(float radius, int segmentCount){
        this.radius = radius;
        this.segmentCount = segmentCount;
    }

    /**
     * 构造顶点缓冲区
     */
    protected void invalidateWorld() {
        // Three vertices per segment, so 16 segments give 48 vertices, 144 floats and 576 bytes.
        vertexCount = segmentCount * 3;
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Each segment covers 2*PI/segmentCount radians. With 4 segments, segment 0 runs from
        // (radius, 0) to (0, radius).
        float angle = 2.0f * (float) Math.PI / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            float x0 = radius * (float) Math.cos(i * angle);
            float y0 = radius * (float) Math.sin(i * angle);

            float x1 = radius * (float) Math.cos((i + 1) * angle);
            float y1 = radius * (float) Math.sin((i + 1) * angle);

            // Vertices are written in the order next rim point, centre, current rim point.
            vertexBuffer.put(x1);
            vertexBuffer.put(y1);
            vertexBuffer.put(0);

            vertexBuffer.put(0);
            vertexBuffer.put(0);
            vertexBuffer.put(0);

            vertexBuffer.put(x0);
            vertexBuffer.put(y0);
            vertexBuffer.put(0);
        }
        vertexBuffer.position(0);
    }


    @Override
    protected void onPrepare(QBVRContext ctx) {
        invalidateWorld();

    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }

    /**
     * There is nothing GL-side to free, since the vertices live only in client memory.
     */
    @Override
    protected void onRelease(QBVRContext ctx){
    }

    @Override
    protected void drawMesh(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix, float visibility, int layerOrder, float alpha) {
        // drawEnabled is static, so a single setDrawEnabled call switches every circle on or off.
        if(!drawEnabled){
            return ;
        }

        QBVRProgram program = ctx.getProgramManager().getProgram(QBVRProgramManager.TYPE_COLOR_ALPHA);
        program.use();

        // 设置顶点缓冲区
        int aPosition = program.getAttributeLocation("a_Position");
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT,false,
                0 ,this.vertexBuffer);
        // 设置观察平面和投影平面变换矩阵
        int uLookMat = program.getUniformLocation("u_LookMat");
        GLES20.glUniformMatrix4fv( uLookMat, 1, false, lookMatrix.values, 0);
        int uWorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv( uWorldMat, 1, false, worldMatrix.values, 0);
        // 设置透明度
        int uAlpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f( uAlpha, visibility);

        // 设置颜色
        int uColor = program.getUniformLocation("u_Color");
        // The colour is pure green with alpha 85/255, about 0.33, given in the 0 to 1 range that
        // glUniform4f takes.
        GLES20.glUniform4f(uColor,
                0 / 255.0f, 255 / 255.0f, 0 / 255.0f, 85 / 255.0f);

        // GL_LINE_LOOP connects every vertex in buffer order, the centre included, and closes back
        // to the first, so the triangles are outlined rather than filled.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vertexCount);
    }

    public static void setDrawEnabled(boolean drawEnabled){
        QBVRRoundness.drawEnabled = drawEnabled;
    }
}
