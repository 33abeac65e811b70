/*
 * Mutable box around one LoginCommentReq reference; code sharing it sees the struct set.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class LoginCommentReqHolder {
	public LoginCommentReq loginCommentReq;

	public LoginCommentReqHolder() {
	}

	public LoginCommentReqHolder(LoginCommentReq loginCommentReq) {
		this.loginCommentReq = loginCommentReq;
	}
}
