/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the latest motion readings, filled by the app and read by Unity.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class U3dAccDataTools {
    private static final int[] acc = new int[6];

    public static void setAcc0(int v) { acc[0] = v; }
    public static void setAcc1(int v) { acc[1] = v; }
    public static void setAcc2(int v) { acc[2] = v; }
    public static void setAcc3(int v) { acc[3] = v; }
    public static void setAcc4(int v) { acc[4] = v; }
    public static void setAcc5(int v) { acc[5] = v; }

    public static int getAcc(int index) { return acc[index]; }
}
