/*
 * Logical input keys that ZionInputMapper maps device key codes onto.
 */
package com.tencent.qbvr.porting.input;

public enum ZionInputKey {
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
	TriggerAxis,
}
