/*
 * Wraps one mutable LoginCommentRsp reference, which starts null unless passed to the constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoginCommentRspHolder {
    public LoginCommentRsp value;

    public LoginCommentRspHolder() {
    }

    public LoginCommentRspHolder(LoginCommentRsp value) {
        this.value = value;
    }
}
