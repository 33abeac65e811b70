/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the touch pad of a motion packet (the app parses it into U3dButtonTouchDataTools).
 */
package com.xiaozhai.bluetoothservice.sdk;


public class TouchData {
}
