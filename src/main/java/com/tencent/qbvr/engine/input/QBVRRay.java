/*
 * Controller ray drawn as one grey GL line from the context controller's world position. The line
 * ends at the focused shape's intersection point or, with no focus, one direction length ahead.
 * onPrepare allocates a two-vertex buffer whose coordinates onDraw overwrites before every draw.
 * onDraw passes look times view as the look matrix and an identity world matrix, so the endpoints
 * are given in world space.
 */
package com.tencent.qbvr.engine.input;

import android.opengl.GLES20;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRProgram;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QBVRRay extends QBVRNode {
    protected int vertexCount = 0;
    protected FloatBuffer vertexBuffer = null;
    private QBVRVector.V4 endPoint = new QBVRVector.V4();
    private QBVRVector.V4 startPoint = new QBVRVector.V4();
    private QBVRMatrix.M4x4 rayMatrix = new QBVRMatrix.M4x4();

    public QBVRRay() {
        resetLocalMatrix();
    }

    @Override
    protected void onPrepare(QBVRContext context) {
        vertexCount = 2;

        final float START = 0;
        final float END = -2;
        final float HEIGHT = -0.5f;

        // 2 vertices x 3 floats x 4 bytes = 24 bytes, direct and native-order for
        // glVertexAttribPointer.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();

        vertexBuffer.put(START);
        vertexBuffer.put(HEIGHT);
        vertexBuffer.put(0f);

        vertexBuffer.put(0f);
        vertexBuffer.put(2f);
        vertexBuffer.put(END);

        vertexBuffer.position(0);
    }

    @Override
    protected void onRelease(QBVRContext context) {

    }

    @Override
    protected void onUpdate(QBVRContext context, float time) {

    }

    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix, QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
        // Combines the view and look matrices into rayMatrix, which is sent as the look uniform;
        // this node's worldMatrix parameter is not used.
        QBVRMatrix.setIdentity(rayMatrix);
        QBVRMatrix.applyMultiplyLeft(rayMatrix, viewMatrix);
        QBVRMatrix.applyMultiplyLeft(rayMatrix, lookMatrix);

        // Reads the context's controller rather than this node's parent, so the ray follows
        // whichever controller the context holds.
        QBVRVector.V4 firstPoint = context.getController().getWorldPosition();

        vertexBuffer.position(0);
        vertexBuffer.put(firstPoint.values[0]);
        vertexBuffer.put(firstPoint.values[1]);
        vertexBuffer.put(firstPoint.values[2]);

        // the ray ends at the focused shape's intersection point, or one direction length ahead of the controller
        QBVRShape intersectShape = context.getFocusShape();
        if (intersectShape != null) {
            // The intersection point is given w = 1 and transformed by the shape's world matrix
            // (identity times it), so the shape's translation applies.
            QBVRVector.V3 intersectPoint = intersectShape.getIntersectPoint();
            startPoint.set(intersectPoint.values[0], intersectPoint.values[1], intersectPoint.values[2], 1f);
            QBVRMatrix.M4x4 ctrl = new QBVRMatrix.M4x4();
            QBVRMatrix.setIdentity(ctrl);
            QBVRMatrix.applyMultiplyRight(ctrl, intersectShape.getWorldMatrix());
            QBVRMatrix.multiplyVector(endPoint, ctrl, startPoint);
        } else {
            QBVRVector.V4 lineDirection = context.getController().getWorldDirection();
            // Without a focus, the end point is position plus direction; for example, position
            // (0,0,0) and direction (0,0,-1) end the line at (0,0,-1).
            QBVRMatrix.add(endPoint, firstPoint, lineDirection);
        }
        // Vertex 1 starts at float index 3.
        vertexBuffer.position(3);
        vertexBuffer.put(endPoint.values[0]);
        vertexBuffer.put(endPoint.values[1]);
        vertexBuffer.put(endPoint.values[2]);

        // Rewinds so the attribute pointer reads from vertex 0.
        vertexBuffer.position(0);

        QBVRProgram program = context.getProgramManager().getProgram(QBVRProgramManager.TYPE_COLOR_ALPHA);
        program.use();

        int a_Position = program.getAttributeLocation("a_Position");
        GLES20.glEnableVertexAttribArray(a_Position);
        GLES20.glVertexAttribPointer(a_Position, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        int u_LookMat = program.getUniformLocation("u_LookMat");
        GLES20.glUniformMatrix4fv(u_LookMat, 1, false, rayMatrix.values, 0);

        int u_WorldMat = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv(u_WorldMat, 1, false, QBVRMatrix.IDENTITY_4X4.values, 0);

        int u_Alpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f(u_Alpha, 1f);

        int u_Color = program.getUniformLocation("u_Color");
        // ARGB 0xffcccccc unpacks to r = g = b = 204/255 (about 0.8) and alpha 1.
        int col = 0xffcccccc;
        GLES20.glUniform4f(u_Color, ((col >> 16) & 0xff) / 255.f, ((col >> 8) & 0xff) / 255.f, (col & 0xff) / 255.f, ((col >> 24) & 0xff) / 255.f);

        GLES20.glLineWidth(3f);

        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
    }
}
