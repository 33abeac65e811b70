package com.tencent.qbvr.sensor;

/**
 * A source of the head's view matrix (column-major, 16 floats from offset).
 */
public interface IQBVRTracker {
    void getHeadMatrix(float[] matrix, int offset);
}
