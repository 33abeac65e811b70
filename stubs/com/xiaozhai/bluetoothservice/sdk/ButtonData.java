/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the buttons of a motion packet (the app parses them into U3dButtonTouchDataTools).
 */
package com.xiaozhai.bluetoothservice.sdk;


public class ButtonData {
}
