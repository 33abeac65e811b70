/*
 * Wraps one replaceable VRDevSourceKeyCode reference, letting a callee hand a new value back to
 * its caller.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRDevSourceKeyCodeHolder {
    public VRDevSourceKeyCode value;

    public VRDevSourceKeyCodeHolder() {
    }

    public VRDevSourceKeyCodeHolder(VRDevSourceKeyCode value) {
        this.value = value;
    }
}
