/*
 * Holds one replaceable GetCommentListReq reference in a public field, which is null by default.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetCommentListReqHolder {
    public GetCommentListReq value;

    public GetCommentListReqHolder() {
    }

    public GetCommentListReqHolder(GetCommentListReq value) {
        this.value = value;
    }
}
