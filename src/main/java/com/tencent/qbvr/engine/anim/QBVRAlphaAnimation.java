/*
 * Sets a target's alpha on each update by linear interpolation from startAlpha to endAlpha. The
 * base class handles delay, cycles and reversal, then calls applyToTarget with the time inside the
 * current cycle. The defaults are 0.5 to 1.0 unless the target constructor replaces the start.
 */
package com.tencent.qbvr.engine.anim;

/**
 * Interpolates target alpha linearly from startAlpha to endAlpha over each cycle.
 */
public class QBVRAlphaAnimation extends QBVRAttributeAnimation {
    private float startAlpha = 0.5f;
    private float endAlpha = 1.0f;

    public QBVRAlphaAnimation(float delay, float duration) {
        super(delay, duration);
    }

    public QBVRAlphaAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Starts from the target's current alpha, so target must be non-null.
     */
    public QBVRAlphaAnimation(float delay, float duration, QBVRAnimableTarget target) {
        super(delay, duration, target);
        startAlpha = target.getAlpha();
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    public void setStartAlpha(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    public float getEndAlpha() {
        return endAlpha;
    }

    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }

    @Override
    protected void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime) {
        // Example: start 0.5, end 1.0, cycleTime 1 of duration 2 gives 0.5 + 0.5 * 0.5 = 0.75;
        // when a non-repeating run ends, cycleTime equals duration and the result is exactly
        // endAlpha.
        float alpha = startAlpha + (endAlpha - startAlpha) * cycleTime / duration;
        target.setAlpha(alpha);
    }
}
