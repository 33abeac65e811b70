/*
 * Wraps one mutable GetVideoTopicListRsp reference so a callee can hand one back.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoTopicListRspHolder {
	public GetVideoTopicListRsp value;

	public GetVideoTopicListRspHolder() {
	}

	public GetVideoTopicListRspHolder(GetVideoTopicListRsp value) {
		this.value = value;
	}

}
