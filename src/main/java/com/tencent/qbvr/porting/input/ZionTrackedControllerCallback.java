/*
 * Listener for tracked-controller events: it adds pose and velocity callbacks to the attach and
 * detach callbacks inherited from ZionInputCallBack.
 */
package com.tencent.qbvr.porting.input;

/**
 *  listener interface for receiving tracked controller events.
 */

public interface ZionTrackedControllerCallback extends ZionInputCallBack {

    void onTransform(float posX, float posY, float posZ, float rotX, float rotY, float rotZ, float rotW);
    void onVelocity(float velX, float velY, float velZ, float angularVelX, float angularVelY, float angularZ);
}
