/*
 * Holds child animations in a list that can be added to, removed from and read by index, and it
 * keeps the inherited delay, cycle and listener timing. Its applyToTarget does nothing, so
 * updating the group by itself changes no target.
 */
package com.tencent.qbvr.engine.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds child animations in insertion order; its own applyToTarget changes nothing.
 */
public class QBVRGroupAnimation extends QBVRAttributeAnimation {
    /**
     * Kept in insertion order, and the ArrayList accepts the same animation more than once.
     */
    private List<QBVRAnimation> children;

    public QBVRGroupAnimation(float delay, float duration) {
        super(delay, duration);
        children = new ArrayList<QBVRAnimation>();
    }

    public QBVRGroupAnimation(float delay, float duration, boolean repeat, boolean reverse) {
        super(delay, duration, repeat, reverse);
        children = new ArrayList<QBVRAnimation>();
    }

    @Override
    protected void applyToTarget(QBVRAnimableTarget target, float duration, float cycleTime) {

    }

    public void addChild(QBVRAnimation animation) {
        children.add(animation);
    }

    public void removeChild(QBVRAnimation animation) {
        // Removes only the first match found by equals; an animation not in the list leaves it
        // unchanged.
        children.remove(animation);
    }

    /**
     * Index follows List rules, so out of range throws.
     */
    public void removeChildAt(int index) {
        children.remove(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public QBVRAnimation getChild(int index) {
        return children.get(index);
    }

}
