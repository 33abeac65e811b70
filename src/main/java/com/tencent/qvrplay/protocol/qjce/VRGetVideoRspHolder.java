/*
 * Holds one video response in a public field that a callee can reassign.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoRspHolder {
    public VRGetVideoRspHolder() {
    }

    public VRGetVideoRspHolder(VRGetVideoRsp value) {
        this.value = value;
    }

    public VRGetVideoRsp value;
}
