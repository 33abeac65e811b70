/*
 * Mutable box through which a GetPostCommentNumberReq can be passed by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetPostCommentNumberReqHolder {
	public GetPostCommentNumberReq req;

	public GetPostCommentNumberReqHolder() {
	}

	public GetPostCommentNumberReqHolder(GetPostCommentNumberReq req) {
		this.req = req;
	}
}
