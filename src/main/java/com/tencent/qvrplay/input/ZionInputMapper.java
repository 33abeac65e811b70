/*
 * Translates the raw key codes and axis ids of one input source into ZionInputKey values.
 * getInputMapper keeps one shared static instance, rebuilds it only when a different source name
 * is requested, and stores the latest descriptor on it. Building the mapper takes the source's
 * codes from SourceInput.create and fills a HashMap from each code to a logical key. Several
 * physical codes can share one logical key, and callers resolve codes with getZionKey.
 */
package com.tencent.qvrplay.input;

import android.util.Log;

import java.util.HashMap;

public class ZionInputMapper {

    private SourceInput sourceInput;

    private HashMap<Integer, ZionInputKey> keyMap;

    private String descriptor;

    private static ZionInputMapper instance;

    private ZionInputMapper(SourceInput sourceInput) {
        this.sourceInput = sourceInput;
        this.keyMap = new HashMap<>();
        mapAllKeys();
    }

    private static ZionInputMapper create(String sourceName) {
        SourceInput sourceInput = SourceInput.create(sourceName);
        ZionInputMapper mapper = null;
        if (sourceInput != null) {
            mapper = new ZionInputMapper(sourceInput);
        }
        return mapper;
    }

    /**
     * Call order matters when two fields hold the same code, because HashMap.put keeps the later
     * call. For example, if keyCode_A and keyCode_B were both 96, then 96 would map to Back, not
     * Enter.
     */
    private void mapAllKeys() {
        mapKey(sourceInput.keyCode_DpadUp, ZionInputKey.DpadUp);
        mapKey(sourceInput.keyCode_DpadDown, ZionInputKey.DpadDown);
        mapKey(sourceInput.keyCode_DpadLeft, ZionInputKey.DpadLeft);
        mapKey(sourceInput.keyCode_DpadRight, ZionInputKey.DpadRight);
        mapKey(sourceInput.keyCode_Start, ZionInputKey.Enter);
        mapKey(sourceInput.keyCode_A, ZionInputKey.Enter);
        mapKey(sourceInput.keyCode_X, ZionInputKey.Enter);
        mapKey(sourceInput.keyCode_LStick, ZionInputKey.Enter);
        mapKey(sourceInput.keyCode_RStick, ZionInputKey.Enter);
        mapKey(sourceInput.keyCode_B, ZionInputKey.Back);
        mapKey(sourceInput.keyCode_Y, ZionInputKey.Back);
        mapKey(sourceInput.keyCode_Back, ZionInputKey.Back);
        mapKey(sourceInput.keyCode_Menu, ZionInputKey.Menu);
        mapKey(sourceInput.keyCode_Home, ZionInputKey.System);
        mapKey(sourceInput.keyCode_LShoulder, ZionInputKey.Trigger);
        mapKey(sourceInput.keyCode_RShoulder, ZionInputKey.Trigger);
        mapKey(sourceInput.keyCode_LTrigger, ZionInputKey.Trigger);
        mapKey(sourceInput.keyCode_RTrigger, ZionInputKey.Trigger);

        // Axis ids share this map with button codes. Because they are mapped last, they replace
        // any button that has the same number.
        mapKey(sourceInput.axis_LStick_X, ZionInputKey.Touchpad);
        mapKey(sourceInput.axis_LStick_Y, ZionInputKey.Touchpad);
        mapKey(sourceInput.axis_RStick_X, ZionInputKey.Touchpad);
        mapKey(sourceInput.axis_RStick_Y, ZionInputKey.Touchpad);
        mapKey(sourceInput.axis_LTrigger, ZionInputKey.TriggerAxis);
        mapKey(sourceInput.axis_RTrigger, ZionInputKey.TriggerAxis);
    }

    private void mapKey(int keyCode, ZionInputKey zionInputKey) {
        if (keyCode != SourceInput.KEY_CODE_NONE) {
            keyMap.put(keyCode, zionInputKey);
        }
    }

    /**
     * Synchronized because it reads and replaces the static instance. sourceName must be non-null
     * for the equals test. If no record matches, instance becomes null and null is returned, so
     * the next call tries to create the mapper again.
     */
    public static synchronized ZionInputMapper getInputMapper(String sourceName, String descriptor) {
        // This compares against the query string stored in SourceInput, so repeating the same
        // query reuses the existing mapper.
        if (instance == null || (!sourceName.equals(instance.sourceInput.sourceName))) {
            Log.d("ZionInputMapper",
                    instance == null ? "init mapper."
                            : "recreate mapper because SourceInput changed");
            instance = ZionInputMapper.create(sourceName);
        }
        ZionInputMapper mapper;
        if (instance == null) {
            mapper = null;
        } else {
            // The descriptor is overwritten on every non-null result, including when the mapper is
            // reused.
            instance.setDescriptor(descriptor);
            mapper = instance;
        }
        return mapper;
    }

    public SourceInput getSourceInput() {
        return sourceInput;
    }

    /**
     * Returns null for a code that was never mapped, including KEY_CODE_NONE.
     */
    public ZionInputKey getZionKey(int keyCode) {
        return keyMap.get(keyCode);
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }
}
