/*
 * Holds one GetVideoPlayUrlReq reference, set by the constructor or by assigning playUrlReq.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoPlayUrlReqHolder {
	public GetVideoPlayUrlReqHolder() {
	}

	public GetVideoPlayUrlReqHolder(GetVideoPlayUrlReq value) {
		this.playUrlReq = value;
	}

	public GetVideoPlayUrlReq playUrlReq;

}
