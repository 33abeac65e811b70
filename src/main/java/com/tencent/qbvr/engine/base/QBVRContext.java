/*
 * Declares what a scene context offers: per-frame update and release, queuing Runnable actions, a
 * set of shapes with one focus shape, and getters for the controller, frame time, view matrix,
 * animation manager, profile and the program, vertex and character managers.
 */
package com.tencent.qbvr.engine.base;

import com.tencent.qbvr.engine.anim.QBVRAnimationManager;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRCharacterManager;
import com.tencent.qbvr.engine.util.QBVRProfile;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRVertexManager;

import java.util.Set;

public interface QBVRContext
{
    void update();

    void release();

    void post(Runnable action);

    void setFocusShape(QBVRShape shape);

    void addShape(QBVRShape shape);

    void removeShape(QBVRShape shape);

    Set<QBVRShape> getShapes();

    QBVRShape getFocusShape();

    QBVRController getController();

    long getFrameTime();

    QBVRAnimationManager getAnimationManager();

    QBVRProfile getProfile();

    QBVRMatrix.M4x4 getViewMatrix();

    QBVRProgramManager getProgramManager();

    QBVRVertexManager getVertexManager();

    QBVRCharacterManager getCharacterManager();
}
