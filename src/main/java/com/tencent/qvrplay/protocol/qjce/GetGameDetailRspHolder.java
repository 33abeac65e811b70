/*
 * Boxes one GetGameDetailRsp in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameDetailRspHolder {
    public GetGameDetailRsp value;

    public GetGameDetailRspHolder() {
        super();
    }

    public GetGameDetailRspHolder(GetGameDetailRsp value) {
        super();
        this.value = value;
    }
}
