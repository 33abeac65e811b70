/*
 * Boxes one GetVideoByCateRsp in a public field that the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByCateRspHolder {
    public GetVideoByCateRsp cateRsp;

    public GetVideoByCateRspHolder() {
    }

    public GetVideoByCateRspHolder(GetVideoByCateRsp cateRsp) {
        this.cateRsp = cateRsp;
    }
}
