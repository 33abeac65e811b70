/*
 * Mutable box around one LoadBasicDataRsp reference; code sharing the box sees whatever struct is
 * set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoadBasicDataRspHolder {
    public LoadBasicDataRsp loadBasicDataRsp;

    public LoadBasicDataRspHolder() {
    }

    public LoadBasicDataRspHolder(LoadBasicDataRsp loadBasicDataRsp) {
        this.loadBasicDataRsp = loadBasicDataRsp;
    }
}
