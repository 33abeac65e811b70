/*
 * Holds the eye, target and up vectors of a look-at view, defaulting to the origin looking toward
 * (0,0,-1000) with +Y up. The getters return the stored vectors, so callers edit them in place,
 * and reset restores the defaults on the same objects.
 */
package com.tencent.qbvr.engine.util;

import com.tencent.qbvr.engine.data.QBVRVector;

public class QBVRLookAt {
    protected QBVRVector.V3 eye = new QBVRVector.V3();
    protected QBVRVector.V3 center = new QBVRVector.V3();
    protected QBVRVector.V3 up = new QBVRVector.V3();
    
    public QBVRLookAt() {
        reset();
    }
    
    public void reset() {
        eye.values[0] = 0;
        eye.values[1] = 0;
        eye.values[2] = 0;
        
        center.values[0] = 0;
        center.values[1] = 0;
        center.values[2] = -1000;
        
        up.values[0] = 0;
        up.values[1] = 1;
        up.values[2] = 0;
    }
    
    public QBVRVector.V3 getEye() {
        return eye;
    }
    
    public QBVRVector.V3 getCenter() {
        return center;
    }
    
    public QBVRVector.V3 getUp() {
        return up;
    }
}
