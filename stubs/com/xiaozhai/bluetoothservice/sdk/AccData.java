/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): one motion packet: acceleration x, y, z and angular rate x, y, z as raw readings.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class AccData {
    private final int[] values = new int[6];

    public AccData() {
    }

    AccData(int[] readings) {
        System.arraycopy(readings, 0, values, 0, 6);
    }

    public int getAcc0() { return values[0]; }
    public int getAcc1() { return values[1]; }
    public int getAcc2() { return values[2]; }
    public int getAcc3() { return values[3]; }
    public int getAcc4() { return values[4]; }
    public int getAcc5() { return values[5]; }
}
