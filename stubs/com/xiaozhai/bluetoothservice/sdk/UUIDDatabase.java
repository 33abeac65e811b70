/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): well-known GATT UUIDs; CLIENT_CHARACTERISTIC_CONFIG is the client characteristic
 * configuration descriptor.
 */
package com.xiaozhai.bluetoothservice.sdk;


import java.util.UUID;

public class UUIDDatabase {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
