/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the GATT attributes the app has used, by UUID (put(uuid, name) records one).
 */
package com.xiaozhai.bluetoothservice.sdk;


import java.util.HashMap;
import java.util.UUID;

public class GattAttributes {
    private static final HashMap<UUID, String> attributes = new HashMap<>();

    public static void put(UUID uuid, String name) {
        synchronized (attributes) {
            attributes.put(uuid, name);
        }
    }
}
