/*
 * Boxes one GetGameNavigationRsp in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameNavigationRspHolder {
    public GetGameNavigationRsp value;

    public GetGameNavigationRspHolder() {
        super();
    }

    public GetGameNavigationRspHolder(GetGameNavigationRsp value) {
        super();
        this.value = value;
    }
}
