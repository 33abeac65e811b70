/*
 * Boxes one GetGameDetailReq in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameDetailReqHolder {
    public GetGameDetailReq value;

    public GetGameDetailReqHolder() {
        super();
    }

    public GetGameDetailReqHolder(GetGameDetailReq value) {
        super();
        this.value = value;
    }
}
