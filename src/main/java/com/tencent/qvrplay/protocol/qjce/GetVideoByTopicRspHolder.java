/*
 * Boxes one GetVideoByTopicRsp in a public field that the no-argument constructor leaves null.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetVideoByTopicRspHolder {
    public GetVideoByTopicRsp topicRsp;

    public GetVideoByTopicRspHolder() {
    }

    public GetVideoByTopicRspHolder(GetVideoByTopicRsp topicRsp) {
        this.topicRsp = topicRsp;
    }
}
