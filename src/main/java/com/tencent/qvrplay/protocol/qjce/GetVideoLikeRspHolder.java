/*
 * Wraps one mutable GetVideoLikeRsp reference, set through the constructor or the public likeRsp
 * field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoLikeRspHolder {
	public GetVideoLikeRspHolder() {
	}

	public GetVideoLikeRspHolder(GetVideoLikeRsp value) {
		this.likeRsp = value;
	}

	public GetVideoLikeRsp likeRsp;

}
