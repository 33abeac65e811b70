/*
 * Mutable box holding one UserEventReportReq, which a callee may replace for its caller.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class UserEventReportReqHolder {
    public UserEventReportReq value;

    public UserEventReportReqHolder() {
    }

    public UserEventReportReqHolder(UserEventReportReq value) {
        this.value = value;
    }

}
