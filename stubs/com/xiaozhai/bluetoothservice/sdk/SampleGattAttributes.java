/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): names of known GATT UUIDs. HEART_RATE_MEASUREMENT is the standard heart rate
 * measurement characteristic.
 */
package com.xiaozhai.bluetoothservice.sdk;


import java.util.HashMap;

public class SampleGattAttributes {
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    private static final HashMap<String, String> names = new HashMap<>();

    static {
        names.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
        names.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        names.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = names.get(uuid);
        return name == null ? defaultName : name;
    }
}
