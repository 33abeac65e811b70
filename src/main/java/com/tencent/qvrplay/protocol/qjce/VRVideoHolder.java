/*
 * Mutable box holding a single VRVideo reference, null until set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRVideoHolder {
    public VRVideo value;

    public VRVideoHolder() {}

    public VRVideoHolder(VRVideo value) {
        this.value = value;
    }
}
