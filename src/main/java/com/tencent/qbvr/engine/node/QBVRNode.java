package com.tencent.qbvr.engine.node;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene graph node: a local matrix, children drawn after the node itself, and four hooks. A node
 * is prepared once on the GL thread (onPrepare) before it is first drawn, and releaseAll undoes
 * that for the whole subtree (onRelease).
 */
public abstract class QBVRNode {
    // The node's own opacity; draw passes parent opacity times this to the children.
    protected float opacity = 1.0f;

    private QBVRNode parent;
    private final List<QBVRNode> children = new ArrayList<QBVRNode>();
    private final QBVRMatrix.M4x4 localMatrix = new QBVRMatrix.M4x4();
    private final QBVRMatrix.M4x4 worldMatrix = new QBVRMatrix.M4x4();
    private final QBVRMatrix.M4x4 drawMatrix = new QBVRMatrix.M4x4();
    private boolean visible = true;
    private boolean prepared;
    protected QBVRContext context;

    public void resetLocalMatrix() {
        QBVRMatrix.setIdentity(localMatrix);
    }

    /** local = m * local */
    public void premultiply(QBVRMatrix.M4x4 m) {
        QBVRMatrix.applyMultiplyLeft(localMatrix, m);
    }

    /** local = local * m */
    public void postmultiply(QBVRMatrix.M4x4 m) {
        QBVRMatrix.applyMultiplyRight(localMatrix, m);
    }

    /** The parent's world matrix times the local one; the local one for a node without parent. */
    public QBVRMatrix.M4x4 getWorldMatrix() {
        if (parent == null) {
            QBVRMatrix.copy(worldMatrix, localMatrix);
        } else {
            QBVRMatrix.multiply(worldMatrix, parent.getWorldMatrix(), localMatrix);
        }
        return worldMatrix;
    }

    public QBVRNode getParent() {
        return parent;
    }

    public void addChild(QBVRNode child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void addChildIfAbsent(QBVRNode child) {
        if (!children.contains(child)) {
            addChild(child);
        }
    }

    public void removeChild(QBVRNode child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Prepares this node and its subtree once; nodes added later are prepared on the next call. */
    public void attachContext(QBVRContext ctx) {
        if (!prepared) {
            context = ctx;
            onPrepare(ctx);
            prepared = true;
        }
        for (int i = 0; i < children.size(); i++) {
            children.get(i).attachContext(ctx);
        }
    }

    public void releaseAll(QBVRContext ctx) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).releaseAll(ctx);
        }
        if (prepared) {
            onRelease(ctx);
            prepared = false;
        }
    }

    /**
     * Draws this node with world = parentWorld * local, then its children. visibility is this
     * node's opacity; layerOrder is the eye (0 left or single, 1 right); time is the frame's
     * elapsed seconds.
     */
    public void draw(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix,
                     QBVRMatrix.M4x4 parentWorld, float alpha, float visibility, int layerOrder, float time) {
        if (!visible) {
            return;
        }
        if (!prepared) {
            attachContext(ctx);
        }
        QBVRMatrix.multiply(drawMatrix, parentWorld, localMatrix);
        if (layerOrder == 0) {
            onUpdate(ctx, time);
        }
        onDraw(ctx, drawer, lookMatrix, viewMatrix, drawMatrix, alpha, visibility, layerOrder, time);
        for (int i = 0; i < children.size(); i++) {
            QBVRNode child = children.get(i);
            child.draw(ctx, drawer, lookMatrix, viewMatrix, drawMatrix, alpha, visibility * child.opacity, layerOrder, time);
        }
    }

    protected abstract void onPrepare(QBVRContext context);

    protected abstract void onRelease(QBVRContext context);

    protected abstract void onUpdate(QBVRContext context, float time);

    protected abstract void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix,
                                   QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time);
}
