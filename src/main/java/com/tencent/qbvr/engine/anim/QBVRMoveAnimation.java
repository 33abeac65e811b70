/*
 * Moves a target in a straight line between a start and an end position, linearly in cycleTime.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.data.QBVRVector;

public class QBVRMoveAnimation extends QBVRAttributeAnimation {
    private QBVRVector.V3 startPosition = new QBVRVector.V3(0f, 0f, 0f);
    private QBVRVector.V3 endPosition = new QBVRVector.V3(0f, 0f, 0f);

    public QBVRMoveAnimation(float delay, float duration) {
        super(delay, duration);
    }

    public QBVRMoveAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Copies the target's current position component by component so later moves of the target do
     * not shift the start; the other constructors leave the start at the origin unless it is set.
     */
    public QBVRMoveAnimation(float delay, float duration, QBVRAnimableTarget target) {
        super(delay, duration, target);
        QBVRVector.V3 pos = target.getPosition();
        startPosition.values[0] = pos.values[0];
        startPosition.values[1] = pos.values[1];
        startPosition.values[2] = pos.values[2];
    }


    /**
     * Keeps the given vector itself, so later edits to it change the path.
     */
    public void setEndPosition(QBVRVector.V3 endPosition) {
        this.endPosition = endPosition;
    }

    public void setStartPosition(QBVRVector.V3 startPosition) {
        this.startPosition = startPosition;
    }

    public QBVRVector.V3 getEndPosition() {
        return endPosition;
    }

    public QBVRVector.V3 getStartPosition() {
        return startPosition;
    }

    @Override
    protected void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime) {
        // Example: start x 0, end x 10, duration 2 and cycleTime 0.5 give x 2.5.
        float x = startPosition.values[0] + (endPosition.values[0] - startPosition.values[0]) * cycleTime / duration;
        float y = startPosition.values[1] + (endPosition.values[1] - startPosition.values[1]) * cycleTime / duration;
        float z = startPosition.values[2] + (endPosition.values[2] - startPosition.values[2]) * cycleTime / duration;
        target.setPosition(x, y, z);
    }
}
