/*
 * Boxes one GetVideoDetailRsp in a public field that the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoDetailRspHolder {
    public GetVideoDetailRsp detailRsp;

    public GetVideoDetailRspHolder() {
    }

    public GetVideoDetailRspHolder(GetVideoDetailRsp detailRsp) {
        this.detailRsp = detailRsp;
    }
}
