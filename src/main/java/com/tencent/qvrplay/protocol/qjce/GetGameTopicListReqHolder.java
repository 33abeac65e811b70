/*
 * Mutable box through which a GetGameTopicListReq can be passed by reference.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameTopicListReqHolder {
	public GetGameTopicListReq req;

	public GetGameTopicListReqHolder() {
	}

	public GetGameTopicListReqHolder(GetGameTopicListReq req) {
		this.req = req;
	}
}
