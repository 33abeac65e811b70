/*
 * Wraps one replaceable VRCategoryInfo reference, letting a callee hand a new value back to its
 * caller.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRCategoryInfoHolder {
    public VRCategoryInfo value;

    public VRCategoryInfoHolder() {
    }

    public VRCategoryInfoHolder(VRCategoryInfo value) {
        this.value = value;
    }
}
