/*
 * Boxes one GetGameByTopicReq in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameByTopicReqHolder {
    public GetGameByTopicReq value;

    public GetGameByTopicReqHolder() {
        super();
    }

    public GetGameByTopicReqHolder(GetGameByTopicReq value) {
        super();
        this.value = value;
    }
}
