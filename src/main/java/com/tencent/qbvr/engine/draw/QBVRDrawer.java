/*
 * Common contract for shape renderers: callers pass each shape's geometry, texture and matrices to
 * draw, and usesBatching tells whether that call renders now or only records data for a later
 * pass.
 */
package com.tencent.qbvr.engine.draw;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.node.QBVRShape;

import java.nio.FloatBuffer;

public interface QBVRDrawer {
    boolean usesBatching();
    void draw(QBVRShape shape, FloatBuffer verticeBuffer,
              FloatBuffer texCoordBuffer, int vertexCount,
              int textureId, int texWidth, int texHeight,
              QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix,
              float alpha);
}
