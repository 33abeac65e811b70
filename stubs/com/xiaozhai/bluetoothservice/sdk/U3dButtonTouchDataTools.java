/*
 * Stand-in for the Xiaozhai Bluetooth controller SDK (not served by a registry; the device stays
 * absent): the latest buttons and touch pad state (area 0 none, 1..5), filled by the
 * app and read by the app and Unity.
 */
package com.xiaozhai.bluetoothservice.sdk;


public class U3dButtonTouchDataTools {
    private static final boolean[] buttons = new boolean[5];
    private static volatile int touchArea;
    private static volatile int touchX;
    private static volatile int touchY;

    public static void setButton0Pressed(boolean pressed) { buttons[0] = pressed; }
    public static void setButton1Pressed(boolean pressed) { buttons[1] = pressed; }
    public static void setButton2Pressed(boolean pressed) { buttons[2] = pressed; }
    public static void setButton3Pressed(boolean pressed) { buttons[3] = pressed; }
    public static void setButton4Pressed(boolean pressed) { buttons[4] = pressed; }
    public static boolean isButton0Pressed() { return buttons[0]; }
    public static boolean isButton1Pressed() { return buttons[1]; }
    public static boolean isButton2Pressed() { return buttons[2]; }
    public static boolean isButton3Pressed() { return buttons[3]; }
    public static boolean isButton4Pressed() { return buttons[4]; }

    public static void setTouchArea(int area) { touchArea = area; }
    public static int getTouchArea() { return touchArea; }
    public static void setTouchX(int x) { touchX = x; }
    public static int getTouchX() { return touchX; }
    public static void setTouchY(int y) { touchY = y; }
    public static int getTouchY() { return touchY; }
}
