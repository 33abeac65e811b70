/*
 * Wraps one mutable WriteCommentRsp reference so callers can pass and replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class WriteCommentRspHolder {
    public WriteCommentRsp value;

    public WriteCommentRspHolder() {
    }

    public WriteCommentRspHolder(WriteCommentRsp value) {
        this.value = value;
    }
}
