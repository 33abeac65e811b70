/*
 * Holds perspective settings with defaults of a π/2 field of view, a near plane of 0.01 and a far
 * plane of 2000; each setter stores its value without checks.
 */
package com.tencent.qbvr.engine.util;

public class QBVRFrustum {
    protected float fov = (float) (Math.PI / 2);
    protected float near = 0.01f;
    protected float far = 2000;
    
    public float getFov() {
        return fov;
    }
    
    public void setFov(float fov) {
        this.fov = fov;
    }
    
    public float getNear() {
        return near;
    }
    
    public void setNear(float near) {
        this.near = near;
    }
    
    public float getFar() {
        return far;
    }
    
    public void setFar(float far) {
        this.far = far;
    }
}
