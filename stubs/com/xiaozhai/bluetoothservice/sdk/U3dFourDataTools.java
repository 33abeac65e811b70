/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the latest orientation (quaternion x, y, z, w and Euler angles in degrees),
 * filled by the app and read by the app and Unity.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class U3dFourDataTools {
    private static final float[] quat = new float[4];
    private static final String[] quatText = new String[4];
    private static final float[] angle = new float[3];

    public static void setQuat0(float v) { quat[0] = v; }
    public static void setQuat1(float v) { quat[1] = v; }
    public static void setQuat2(float v) { quat[2] = v; }
    public static void setQuat3(float v) { quat[3] = v; }
    public static float getQuat0() { return quat[0]; }
    public static float getQuat1() { return quat[1]; }
    public static float getQuat2() { return quat[2]; }
    public static float getQuat3() { return quat[3]; }
    public static void setQuat0Text(String v) { quatText[0] = v; }
    public static void setQuat1Text(String v) { quatText[1] = v; }
    public static void setQuat2Text(String v) { quatText[2] = v; }
    public static void setQuat3Text(String v) { quatText[3] = v; }
    public static void setAngle0(float v) { angle[0] = v; }
    public static void setAngle1(float v) { angle[1] = v; }
    public static void setAngle2(float v) { angle[2] = v; }
    public static float getAngle0() { return angle[0]; }
    public static float getAngle1() { return angle[1]; }
    public static float getAngle2() { return angle[2]; }
}
