/*
 * Boxes one GetGameNavigationReq in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameNavigationReqHolder {
    public GetGameNavigationReq value;

    public GetGameNavigationReqHolder() {
        super();
    }

    public GetGameNavigationReqHolder(GetGameNavigationReq value) {
        super();
        this.value = value;
    }
}
