/*
 * Mutable box around one LoadConfigReq reference; code sharing it sees the struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadConfigReqHolder {
    public LoadConfigReq loadConfigReq;

    public LoadConfigReqHolder() {
    }

    public LoadConfigReqHolder(LoadConfigReq loadConfigReq) {
        this.loadConfigReq = loadConfigReq;
    }
}
