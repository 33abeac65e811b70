/*
 * Callback interface for input device attach and detach events, button and touch presses and
 * releases by code, and two-value axis reports.
 */
package com.tencent.qvrplay.input;

public interface ZionInputCallBack {
    void onInputDeviceAttached(String description);

    void onInputDeviceDetached(String description);

    void onButtonDown(int keyCode);

    void onButtonUp(int keyCode);

    void onAxis(int axis, float x, float y);

    void onTouchDown(int keyCode);

    void onTouchUp(int keyCode);
}
