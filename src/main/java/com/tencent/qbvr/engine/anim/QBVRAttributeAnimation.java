/*
 * Drives one target property from elapsed frame time: each update adds dt, waits out the delay,
 * then splits the remaining time into whole cycles of duration and a position within the current
 * cycle, which the subclass applies through applyToTarget. Start and end listener callbacks are
 * handed to context.post rather than called directly. Returning false tells the caller the
 * animation is finished.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.base.QBVRContext;

/**
 * Base for animations that interpolate one target property over duration, after delay.
 */
public abstract class QBVRAttributeAnimation implements QBVRAnimation {
    protected float delay = 0.0f;
    protected float duration = 0.0f;
    protected float cycleTime = 0.0f;
    protected boolean repeat = false;
    protected boolean reverse = false;
    
    protected float elapsed = 0.0f;
    protected QBVRAnimableTarget target = null;

    private QBVRAnimationListener listener = null;
    /**
     * Set on the first update so onStart is posted once; the listener is read when the posted
     * runnable runs, not when it is posted.
     */
    private boolean started = false;

    public QBVRAttributeAnimation(float delay, float duration) {
        this.delay = delay;
        this.duration = duration;
        repeat = false;
        reverse = false;
    }

    public QBVRAttributeAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        this.delay = delay;
        this.duration = duration;
        this.repeat = repeat;
        this.reverse = reverse;
    }

    public QBVRAttributeAnimation(float delay, float duration, QBVRAnimableTarget target) {
        this.delay = delay;
        this.duration = duration;
        repeat = false;
        reverse = false;
        this.target = target;
    }

    @Override
    public QBVRTarget getTarget() {
        return getAnimableTarget();
    }

    public QBVRAnimableTarget getAnimableTarget() {
        return target;
    }

    public void setAnimableTarget(QBVRAnimableTarget animableTarget) {
        target = animableTarget;
    }

    public void setListener(QBVRAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean update(QBVRContext context, float dt) {
        // callback on start.
        if (!started) {
            context.post(new Runnable() {
               @Override
               public void run() {
                   if (listener != null) {
                       listener.onStart();
                   }
               }
            });
            started = true;
        }

        elapsed += dt;
        float actualTime = elapsed - delay;
        if (actualTime <= 0) {
            return true;
        }
        // Example: delay 1, duration 2 and elapsed 6 give actualTime 5, cycleCount 2 and cycleTime
        // 1.
        int cycleCount = (int) (actualTime / duration);
        cycleTime = actualTime - cycleCount * duration;

        // Without repeat, the first finished cycle snaps the property to its end value, posts
        // onEnd and returns false, so reverse never applies here.
        if (!repeat && cycleCount >= 1) {
            cycleTime = duration;
            if (target != null) {
                applyToTarget(target, duration, cycleTime);
            }
            // call on end.
            context.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
            return false;
        }

        // Odd cycles run backwards when reverse is set: actualTime 2.5 with duration 2 is cycle 1,
        // so cycleTime 0.5 becomes 1.5.
        if ((cycleCount % 2 > 0) && reverse) {
            cycleTime = duration - cycleTime;
        }
        if (target != null) {
            applyToTarget(target, duration, cycleTime);
        }
        return true;
    }

    @Override
    public void dispose() {

    }

    /**
     * Receives cycleTime between 0 and duration; with a null target this is skipped while time
     * still advances.
     */
    protected abstract void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime);


    public interface QBVRAnimationListener {
        void onStart();
        void onEnd();
    }

}
