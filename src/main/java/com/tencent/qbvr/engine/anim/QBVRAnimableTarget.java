/*
 * Properties an attribute animation can drive on its object: position, a single rotation value,
 * per-axis scale and alpha, each readable back.
 */
package com.tencent.qbvr.engine.anim;

import com.tencent.qbvr.engine.data.QBVRVector;

public interface QBVRAnimableTarget extends QBVRTarget {
    void setPosition(float x, float y, float z);
    QBVRVector.V3 getPosition();
    void setRotation(float degree);
    float getRotation();
    void setScale(float x, float y, float z);
    QBVRVector.V3 getScale();
    void setAlpha(float alpha);
    float getAlpha();
}
