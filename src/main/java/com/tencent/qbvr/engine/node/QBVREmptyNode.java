/*
 * Gives the scene graph a node with no content of its own. All four hooks are empty, so
 * QBVRNode.draw still composes its matrix and opacity and draws its children.
 */
package com.tencent.qbvr.engine.node;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;

/**
 * A node that draws nothing itself: it only places and groups its children.
 */
public class QBVREmptyNode extends QBVRNode {
    @Override
    protected void onPrepare(QBVRContext context) {
    }

    @Override
    protected void onRelease(QBVRContext context) {
    }

    @Override
    protected void onUpdate(QBVRContext context, float time) {
    }

    /**
     * There is nothing to draw here; the children are drawn by QBVRNode.draw after this returns.
     */
    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix,
                          QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
    }
}
