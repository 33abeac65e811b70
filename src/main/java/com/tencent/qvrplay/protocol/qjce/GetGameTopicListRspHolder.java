/*
 * Mutable box through which a call can hand back a GetGameTopicListRsp.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameTopicListRspHolder {
	public GetGameTopicListRsp rsp;

	public GetGameTopicListRspHolder() {
	}

	public GetGameTopicListRspHolder(GetGameTopicListRsp rsp) {
		this.rsp = rsp;
	}
}
