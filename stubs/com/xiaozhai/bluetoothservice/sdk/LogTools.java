/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the SDK's debug log.
 */
package com.xiaozhai.bluetoothservice.sdk;


import android.util.Log;

public class LogTools {
    public static void d(String msg) {
        Log.d("XiaozhaiSdk", msg);
    }
}
