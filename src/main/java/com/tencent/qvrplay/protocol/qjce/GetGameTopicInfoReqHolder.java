/*
 * Boxes one GetGameTopicInfoReq in a public mutable field, which stays null after the no-argument
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class GetGameTopicInfoReqHolder {
    public GetGameTopicInfoReq value;

    public GetGameTopicInfoReqHolder() {
        super();
    }

    public GetGameTopicInfoReqHolder(GetGameTopicInfoReq value) {
        super();
        this.value = value;
    }
}
