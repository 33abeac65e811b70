/*
 * Wraps one mutable Net reference, null unless given to the constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class NetHolder {
    public Net value;

    public NetHolder() {
    }

    public NetHolder(Net value) {
        this.value = value;
    }
}
