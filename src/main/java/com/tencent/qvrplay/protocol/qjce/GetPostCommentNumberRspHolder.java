/*
 * Mutable box through which a call can hand back a GetPostCommentNumberRsp.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetPostCommentNumberRspHolder {
	public GetPostCommentNumberRsp rsp;

	public GetPostCommentNumberRspHolder() {
	}

	public GetPostCommentNumberRspHolder(GetPostCommentNumberRsp rsp) {
		this.rsp = rsp;
	}
}
