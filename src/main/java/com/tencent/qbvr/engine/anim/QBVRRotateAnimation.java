/*
 * Sets the target's rotation on each update by linear interpolation from startRotation to
 * endRotation. The base class works out the time inside the current cycle, reversing odd cycles
 * when repeat and reverse are both set. Both angles default to zero, so the target stays at the
 * start angle until an end rotation is set.
 */
package com.tencent.qbvr.engine.anim;

/**
 * Rotates the target linearly between two angles each cycle.
 */
public class QBVRRotateAnimation extends QBVRAttributeAnimation {
    protected float startRotation = 0.0f;
    protected float endRotation = 0.0f;

    public QBVRRotateAnimation(float delay, float duration) {
        super(delay, duration);
    }

    public QBVRRotateAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Starts from the target's current rotation; target must be non-null.
     */
    public QBVRRotateAnimation(float delay, float duration, QBVRAnimableTarget target) {
        super(delay, duration, target);
        startRotation = target.getRotation();
    }

    public float getStartRotation() {
        return startRotation;
    }

    public void setStartRotation(float startRotation) {
        this.startRotation = startRotation;
    }

    public float getEndRotation() {
        return endRotation;
    }

    public void setEndRotation(float endRotation) {
        this.endRotation = endRotation;
    }

    @Override
    protected void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime) {
        // Example: start 0, end 90, cycleTime 0.5 of duration 2 gives 22.5; the value is passed on
        // without wrapping.
        float rot = startRotation + (endRotation - startRotation) * cycleTime / duration;
        target.setRotation(rot);
    }
}
