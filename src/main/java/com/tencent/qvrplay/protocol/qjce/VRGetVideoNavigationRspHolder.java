/*
 * Wraps one navigation response in a public mutable field so a callee can replace the caller's
 * instance.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRGetVideoNavigationRspHolder {
    public VRGetVideoNavigationRspHolder() {
    }

    public VRGetVideoNavigationRspHolder(VRGetVideoNavigationRsp value) {
        this.value = value;
    }

    public VRGetVideoNavigationRsp value;
}
