/*
 * Interpolates a target's per-axis scale linearly from a start to an end vector over each cycle.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.data.QBVRVector;

public class QBVRScaleAnimation extends QBVRAttributeAnimation {
    /**
     * Both default to unit scale, so without editing the end vector the animation changes nothing.
     */
    private QBVRVector.V3 startScale = new QBVRVector.V3(1,1,1);
    private QBVRVector.V3 endScale = new QBVRVector.V3(1,1,1);

    public QBVRScaleAnimation(float delay, float duration) {
        super(delay, duration);
    }

    public QBVRScaleAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Starts from the target's current scale, copied by value.
     */
    public QBVRScaleAnimation(float delay, float duration, QBVRAnimableTarget target) {
        super(delay, duration, target);
        QBVRVector.V3 scale = target.getScale();
        startScale.values[0] = scale.values[0];
        startScale.values[1] = scale.values[1];
        startScale.values[2] = scale.values[2];
    }

    /**
     * No setters exist; callers change the returned vectors' values in place.
     */
    public QBVRVector.V3 getStartScale() {
        return startScale;
    }

    public QBVRVector.V3 getEndScale() {
        return endScale;
    }

    @Override
    protected void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime) {
        // Example: start 1, end 3, duration 4 and cycleTime 1 give 1.5.
        float x = startScale.values[0] + (endScale.values[0] - startScale.values[0]) * cycleTime / duration;
        float y = startScale.values[1] + (endScale.values[1] - startScale.values[1]) * cycleTime / duration;
        float z = startScale.values[2] + (endScale.values[2] - startScale.values[2]) * cycleTime / duration;
        target.setScale(x, y, z);
    }
}
