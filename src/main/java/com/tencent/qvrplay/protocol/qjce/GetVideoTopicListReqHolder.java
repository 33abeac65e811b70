/*
 * Wraps one mutable GetVideoTopicListReq reference so a callee can hand one back.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoTopicListReqHolder {
	public GetVideoTopicListReq value;

	public GetVideoTopicListReqHolder() {
	}

	public GetVideoTopicListReqHolder(GetVideoTopicListReq value) {
		this.value = value;
	}

}
