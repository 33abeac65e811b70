/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): one orientation packet: the quaternion (x, y, z, w) and its Euler angles in degrees.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class FourData {
    private float quat0, quat1, quat2, quat3;
    private float angle0, angle1, angle2;

    public FourData() {
    }

    FourData(float x, float y, float z, float w) {
        quat0 = x;
        quat1 = y;
        quat2 = z;
        quat3 = w;
        // Rotation about X, about Y and about Z (the vertical axis), in degrees.
        angle0 = (float) Math.toDegrees(Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + y * y)));
        angle1 = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, 2 * (w * y - z * x)))));
        angle2 = (float) Math.toDegrees(Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z)));
    }

    public float getQuat0() { return quat0; }
    public float getQuat1() { return quat1; }
    public float getQuat2() { return quat2; }
    public float getQuat3() { return quat3; }
    public float getAngle0() { return angle0; }
    public float getAngle1() { return angle1; }
    public float getAngle2() { return angle2; }
}
