/*
 * Holds one video request in a public field that a callee can reassign.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoReqHolder {
    public VRGetVideoReqHolder() {
    }

    public VRGetVideoReqHolder(VRGetVideoReq value) {
        this.value = value;
    }

    public VRGetVideoReq value;
}
