/*
 * Abstract scene node that holds a pointer's position and direction in both local and world form,
 * and owns a QBVRGaze cursor child. Subclasses implement updateFromContext to feed setPosition and
 * setDirection. Each of these copies the local value and transforms it by the node's current world
 * matrix into the world copy. attach, release and drawAt hand the node's subtree to the base
 * node's context, release and draw routines. drawAt draws with no drawer, an identity parent
 * matrix and visibility 1.
 */
package com.tencent.qbvr.engine.input;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.node.QBVREmptyNode;

public abstract class QBVRController extends QBVREmptyNode {
    public static final int TYPE_GAZE = 0;
    public static final int TYPE_DEVICE = 1;

    private int mode;
    private boolean active;

    private QBVRVector.V4 localPosition;
    private QBVRVector.V4 localDirection;

    private QBVRVector.V4 worldPosition;
    private QBVRVector.V4 worldDirection;

    /**
     * Created once in the constructor and added as a child, so it is attached, released and drawn
     * together with this controller.
     */
    private final QBVRGaze gaze;

    public QBVRController() {
        mode = TYPE_GAZE;
        localPosition = new QBVRVector.V4();
        localDirection = new QBVRVector.V4();
        worldPosition = new QBVRVector.V4();
        worldDirection = new QBVRVector.V4();

        gaze = new QBVRGaze();

        resetLocalMatrix();
        addChildIfAbsent(gaze);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Getters return the live vectors rather than copies, so a caller that changes them changes
     * the controller's state.
     */
    public QBVRVector.V4 getLocalPosition() {
        return localPosition;
    }

    public QBVRVector.V4 getWorldPosition() {
        return worldPosition;
    }

    /**
     * The world value is computed once here from the controller's current world matrix (its
     * parent's, if any, times its own), so it does not follow later moves.
     */
    public void setPosition(QBVRVector.V4 position) {
        localPosition.set(position.values);
        QBVRMatrix.M4x4 world = getWorldMatrix();
        QBVRMatrix.multiplyVector(worldPosition, world, localPosition);
    }

    public QBVRVector.V4 getLocalDirection() {
        return localDirection;
    }

    public QBVRVector.V4 getWorldDirection() {
        return worldDirection;
    }

    /**
     * Works like setPosition, so the world direction is fixed at the moment of the call.
     */
    public void setDirection(QBVRVector.V4 direction) {
        localDirection.set(direction.values);
        QBVRMatrix.M4x4 world = getWorldMatrix();
        QBVRMatrix.multiplyVector(worldDirection, world, localDirection);
    }

    public QBVRGaze getGaze() {
        return gaze;
    }

    /**
     * Returns null here; QBVRInputDeviceController overrides it to pass on its device's event.
     */
    public QBVRKeyEvent getKeyEvent() {
        return null;
    }

    public void setScale(float scale) {
    }

    public void attach(QBVRContext context) {
        attachContext(context);
    }

    public void release(QBVRContext context) {
        releaseAll(context);
    }

    public void drawAt(QBVRContext context, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix, float alpha, int layerOrder, float time) {
        draw(context, null, lookMatrix, viewMatrix, QBVRMatrix.IDENTITY_4X4, alpha, 1.0f, layerOrder, time);
    }

    public abstract boolean updateFromContext(QBVRContext context);
}
