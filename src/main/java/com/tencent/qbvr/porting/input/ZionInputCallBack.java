/*
 * Receives input device attach and detach by name, plus touch, button and axis events by int id.
 */
package com.tencent.qbvr.porting.input;

public interface ZionInputCallBack {
	void onInputDeviceAttached(String name);
	void onInputDeviceDetached(String name);
	void onTouchDown(int oid);	
	void onTouchUp(int oid);
	void onButtonDown(int oid);
	void onButtonUp(int oid);
	void onAxis(int oid, float x, float y);
}
