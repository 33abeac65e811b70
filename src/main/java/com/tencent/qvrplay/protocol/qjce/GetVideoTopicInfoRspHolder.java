/*
 * Wraps one GetVideoTopicInfoRsp reference, assigned through the constructor or the public
 * topicInfoRsp field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoTopicInfoRspHolder {
	public GetVideoTopicInfoRspHolder() {
	}

	public GetVideoTopicInfoRspHolder(GetVideoTopicInfoRsp value) {
		this.topicInfoRsp = value;
	}

	public GetVideoTopicInfoRsp topicInfoRsp;

}
