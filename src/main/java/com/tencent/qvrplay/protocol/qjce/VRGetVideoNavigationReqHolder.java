/*
 * Wraps one request in a public mutable field so a callee can replace the instance the caller
 * sees.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoNavigationReqHolder {
    public VRGetVideoNavigationReqHolder() {
    }

    public VRGetVideoNavigationReqHolder(VRGetVideoNavigationReq value) {
        this.value = value;
    }

    public VRGetVideoNavigationReq value;
}
