/*
 * Holds one replaceable GetGameByCateRsp reference in a public field, which is null by default.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameByCateRspHolder {
    public GetGameByCateRsp value;

    public GetGameByCateRspHolder() {
    }

    public GetGameByCateRspHolder(GetGameByCateRsp value) {
        this.value = value;
    }
}
