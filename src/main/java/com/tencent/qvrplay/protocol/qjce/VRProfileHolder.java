/*
 * Mutable VRProfile reference for returning a value through an argument.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class VRProfileHolder {

    public VRProfile value;

    public VRProfileHolder() {
    }

    public VRProfileHolder(VRProfile profile) {
        value = profile;
    }

}
