/*
 * Translates device key codes into ZionInputKey values through one shared instance. The
 * constructor gets a SourceInput from SourceInput.createSource and copies each of its set fields
 * into a HashMap, so several codes can map to one key. getInstance rebuilds the instance only when
 * the source name differs, otherwise it just updates the device name; getKey returns null for an
 * unmapped code.
 */
package com.tencent.qbvr.porting.input;

import android.util.Log;

import java.util.HashMap;

public class ZionInputMapper {
	private static final String logTag = "ZionInputMapper";

	private SourceInput sourceInput;
	private HashMap<Integer, ZionInputKey> keyMap;

	static private ZionInputMapper instance;
	
	private String deviceName;
	
	private ZionInputMapper(String srcName) {
		sourceInput = SourceInput.createSource(srcName);
		keyMap = new HashMap<Integer, ZionInputKey>();
		mapKeys();
	}

	/**
	 * A code seen twice keeps the key from the later call, because put replaces the earlier value.
	 */
	private void mapKey(int code, ZionInputKey ourKey) {
		if (code != SourceInput.unset) {
			this.keyMap.put(code, ourKey);
		}
	}
	
	/**
	 * Order matters only on duplicate codes; for GenericInput, KEYCODE_A (buttonA) and
	 * KEYCODE_BUTTON_START both map to Enter and KEYCODE_BACK to Back.
	 */
	private void mapKeys() {
		mapKey(sourceInput.dpadUp, ZionInputKey.DpadUp);
		mapKey(sourceInput.dpadDown, ZionInputKey.DpadDown);
		mapKey(sourceInput.dpadLeft, ZionInputKey.DpadLeft);
		mapKey(sourceInput.dpadRight, ZionInputKey.DpadRight);
		
		// Enter
		mapKey(sourceInput.buttonStart, ZionInputKey.Enter);
		mapKey(sourceInput.buttonA, ZionInputKey.Enter);
		
		mapKey(sourceInput.buttonX, ZionInputKey.Enter);
		mapKey(sourceInput.buttonThumbL, ZionInputKey.Enter);
		mapKey(sourceInput.buttonThumbR, ZionInputKey.Enter);
		
		// Back
		mapKey(sourceInput.buttonB, ZionInputKey.Back);
		mapKey(sourceInput.buttonY, ZionInputKey.Back);
		mapKey(sourceInput.keyBack, ZionInputKey.Back); // back
		
		// Menu
		mapKey(sourceInput.keyMenu, ZionInputKey.Menu);
		
		// System
		mapKey(sourceInput.keyHome, ZionInputKey.System);
		
		// Trigger
		mapKey(sourceInput.buttonL1, ZionInputKey.Trigger);
		mapKey(sourceInput.buttonL2, ZionInputKey.Trigger);
		mapKey(sourceInput.buttonR1, ZionInputKey.Trigger);
		mapKey(sourceInput.buttonR2, ZionInputKey.Trigger);
		
		mapKey(sourceInput.touchpadKey1, ZionInputKey.Touchpad);
		mapKey(sourceInput.touchpadKey2, ZionInputKey.Touchpad);
		mapKey(sourceInput.touchpadKey3, ZionInputKey.Touchpad);
		mapKey(sourceInput.touchpadKey4, ZionInputKey.Touchpad);

		mapKey(sourceInput.triggerAxisKey1, ZionInputKey.TriggerAxis);
		mapKey(sourceInput.triggerAxisKey2, ZionInputKey.TriggerAxis);
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public ZionInputKey getKey(int code) {
		return this.keyMap.get(code);
	}

	public SourceInput getSourceInput() {
		return this.sourceInput;
	}
	
	/**
	 * Synchronized so concurrent callers see one instance; switching from "Mojing" to "VR-BOX"
	 * builds a new mapper, while calling again with "VR-BOX" reuses it.
	 */
	public synchronized static ZionInputMapper getInstance(String srcName, String deviceName) {
		if (ZionInputMapper.instance == null || ZionInputMapper.instance.sourceInput == null
				|| !srcName.equals(ZionInputMapper.instance.sourceInput.sourceName)) {
			Log.d(logTag, ZionInputMapper.instance == null ? "init mapper." : "recreate mapper because SourceInput changed");
			ZionInputMapper.instance = new ZionInputMapper(srcName);
		}
		// The device name is stored on every call, including when the instance is reused.
		instance.setDeviceName(deviceName);
		return ZionInputMapper.instance;
	}
}
