/*
 * Wraps one mutable WriteCommentReq reference so callers can pass and replace it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class WriteCommentReqHolder {
    public WriteCommentReq value;

    public WriteCommentReqHolder() {
    }

    public WriteCommentReqHolder(WriteCommentReq value) {
        this.value = value;
    }
}
