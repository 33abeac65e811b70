package com.tencent.qbvr.engine.anim;

/**
 * Marker type letting the manager match animations by target identity.
 */
public interface QBVRTarget {
    // Flag interface
}
