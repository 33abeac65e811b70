/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the connection state (0 disconnected, 1 connected, 2 services found, 3 ready)
 * and the latest raw packet, kept for Unity to read.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class AndroidToUnityBleState {
    private static volatile int state;
    private static volatile byte[] data;

    public static int getState() { return state; }
    public static void setState(int value) { state = value; }
    public static byte[] getData() { return data; }
    public static void setData(byte[] value) { data = value; }
}
