/*
 * Holds a single GetVideoTopicInfoReq reference that callers can replace through the public
 * topicInfoReq field.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoTopicInfoReqHolder {
	public GetVideoTopicInfoReqHolder() {
	}

	public GetVideoTopicInfoReqHolder(GetVideoTopicInfoReq value) {
		this.topicInfoReq = value;
	}

	public GetVideoTopicInfoReq topicInfoReq;

}
