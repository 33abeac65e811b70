/*
 * Boxes one GetGameByTopicRsp in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameByTopicRspHolder {
    public GetGameByTopicRsp value;

    public GetGameByTopicRspHolder() {
        super();
    }

    public GetGameByTopicRspHolder(GetGameByTopicRsp value) {
        super();
        this.value = value;
    }
}
