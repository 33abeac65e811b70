/*
 * Boxes one GetVideoDetailReq in a public field that the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoDetailReqHolder {
    public GetVideoDetailReq detailReq;

    public GetVideoDetailReqHolder() {
    }

    public GetVideoDetailReqHolder(GetVideoDetailReq detailReq) {
        this.detailReq = detailReq;
    }
}
