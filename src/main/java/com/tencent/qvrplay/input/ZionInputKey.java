/*
 * Logical controller keys onto which ZionInputMapper maps raw device key codes and axis ids.
 */
package com.tencent.qvrplay.input;

public enum ZionInputKey
{
    DpadUp,
    DpadDown,
    DpadLeft,
    DpadRight,
    Enter,
    Back,
    System,
    Menu,
    Grip,
    Trigger,
    Touchpad,
    TriggerAxis;
}
