/*
 * Boxes one GetVideoLikeReq in a public field, null after the no-argument constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoLikeReqHolder {
    public GetVideoLikeReq likeReq;

    public GetVideoLikeReqHolder() {
    }

    public GetVideoLikeReqHolder(GetVideoLikeReq likeReq) {
        this.likeReq = likeReq;
    }
}
