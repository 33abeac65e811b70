/*
 * Gaze controller that derives its pointer from the head pose on each update. It inverts the
 * context's view matrix to get the head's world transform, then maps the eye origin (0,0,0,1) and
 * forward (0,0,-1,0) through that transform.
 */
package com.tencent.qbvr.engine.input;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;

public class QBVRGazeController extends QBVRController {
    private final QBVRVector.V4 origin = new QBVRVector.V4(0, 0, 0, 1);
    /**
     * w = 0 makes forward a direction, so the inverse view's translation leaves it unchanged,
     * while origin's w = 1 picks the translation up.
     */
    private final QBVRVector.V4 forward = new QBVRVector.V4(0, 0, -1, 0);

    private QBVRVector.V4 worldOrigin;
    private QBVRVector.V4 worldForward;

    QBVRMatrix.M4x4 headMatrix = new QBVRMatrix.M4x4();

    public QBVRGazeController() {
        super();
        worldOrigin = new QBVRVector.V4();
        worldForward = new QBVRVector.V4();

        setMode(TYPE_GAZE);
    }

    @Override
    public boolean updateFromContext(QBVRContext context) {
        QBVRMatrix.M4x4 headView = context.getViewMatrix();
        QBVRMatrix.setInverse(headMatrix, headView);
        QBVRMatrix.multiplyVector(worldOrigin, headMatrix, origin);
        QBVRMatrix.multiplyVector(worldForward, headMatrix, forward);
        setPosition(worldOrigin);
        setDirection(worldForward);
        return true;
    }
}
