/*
 * Holds one replaceable GetGameByCateReq reference in a public field, which is null by default.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameByCateReqHolder {
    public GetGameByCateReq value;

    public GetGameByCateReqHolder() {
    }

    public GetGameByCateReqHolder(GetGameByCateReq value) {
        this.value = value;
    }
}
