/*
 * Wraps one GetVideoPlayUrlRsp reference in the public playUrlRsp field, set directly or by the
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoPlayUrlRspHolder {
	public GetVideoPlayUrlRspHolder() {
	}

	public GetVideoPlayUrlRspHolder(GetVideoPlayUrlRsp value) {
		this.playUrlRsp = value;
	}

	public GetVideoPlayUrlRsp playUrlRsp;

}
