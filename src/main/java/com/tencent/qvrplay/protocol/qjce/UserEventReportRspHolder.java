/*
 * Mutable box holding one UserEventReportRsp that a callee may replace for its caller.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class UserEventReportRspHolder {
    public UserEventReportRsp value;

    public UserEventReportRspHolder() {
    }

    public UserEventReportRspHolder(UserEventReportRsp value) {
        this.value = value;
    }

}
