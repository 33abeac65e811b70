/*
 * Boxes one GetVideoByTopicReq in a public field that the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByTopicReqHolder {
    public GetVideoByTopicReq topicReq;

    public GetVideoByTopicReqHolder() {
    }

    public GetVideoByTopicReqHolder(GetVideoByTopicReq topicReq) {
        this.topicReq = topicReq;
    }
}
