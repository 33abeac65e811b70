/*
 * Mutable box through which a call can hand back a GetGameTopicInfoRsp.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameTopicInfoRspHolder {
	public GetGameTopicInfoRsp rsp;

	public GetGameTopicInfoRspHolder() {
	}

	public GetGameTopicInfoRspHolder(GetGameTopicInfoRsp rsp) {
		this.rsp = rsp;
	}
}
