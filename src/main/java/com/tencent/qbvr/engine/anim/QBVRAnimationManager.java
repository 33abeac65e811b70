/*
 * Keeps a list of running animations and advances them each frame; every access locks the list so
 * adds and removals from other threads do not interleave with updateAll. Animations leave the list
 * and are disposed when update returns false, when removed singly or by target, or on clearAll.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.base.QBVRContext;

import java.util.ArrayList;
import java.util.List;

public class QBVRAnimationManager {
    private List<QBVRAnimation> animations;

    public QBVRAnimationManager() {
        animations = new ArrayList<QBVRAnimation>();
    }

    public void addAnimation(QBVRAnimation anim) {
        synchronized (animations) {
            animations.add(anim);
        }
    }

    /**
     * Disposes the animation even when it was not in the list.
     */
    public void removeAnimation(QBVRAnimation anim) {
        synchronized (animations) {
            animations.remove(anim);
            anim.dispose();
        }
    }

    public void removeAnimationsForTarget(QBVRTarget target) {
        if (target == null) {
            return;
        }
        synchronized (animations) {
            // Walks backwards so removing index i leaves the unvisited lower indices in place;
            // targets are compared by identity.
            for (int i = animations.size() - 1; i >= 0; i--) {
                QBVRAnimation anim = animations.get(i);
                if (anim.getTarget() == target) {
                    animations.remove(i).dispose();
                }
            }
        }
    }

    public void updateAll(QBVRContext context, float dt) {
        synchronized (animations) {
            for (int i = animations.size() - 1; i >= 0; i--) {
                QBVRAnimation anim = animations.get(i);
                if (!anim.update(context, dt)) {
                    animations.remove(i);
                    anim.dispose();
                }
            }
        }
    }

    public void clearAll() {
        synchronized (animations) {
            for (QBVRAnimation anim : animations) {
                anim.dispose();
            }
            animations.clear();
        }
    }

}
