/*
 * Contract for an animation: returning false from update ends it.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.base.QBVRContext;

public interface QBVRAnimation {
    QBVRTarget getTarget();
    boolean update(QBVRContext context, float dt);
    void dispose();
}
