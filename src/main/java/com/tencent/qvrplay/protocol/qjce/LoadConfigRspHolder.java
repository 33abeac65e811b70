/*
 * Mutable box around one LoadConfigRsp reference; code sharing it sees the struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadConfigRspHolder {
    public LoadConfigRsp loadConfigRsp;

    public LoadConfigRspHolder() {
    }

    public LoadConfigRspHolder(LoadConfigRsp loadConfigRsp) {
        this.loadConfigRsp = loadConfigRsp;
    }
}
