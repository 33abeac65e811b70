/*
 * Holds one replaceable GetCommentListRsp reference in a public field, which is null by default.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetCommentListRspHolder {
    public GetCommentListRsp value;

    public GetCommentListRspHolder() {
    }

    public GetCommentListRspHolder(GetCommentListRsp value) {
        this.value = value;
    }
}
