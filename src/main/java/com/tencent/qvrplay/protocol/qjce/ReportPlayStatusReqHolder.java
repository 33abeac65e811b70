/*
 * Wraps one mutable ReportPlayStatusReq reference, which stays null unless passed to the
 * constructor.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportPlayStatusReqHolder {
    public ReportPlayStatusReq value;

    public ReportPlayStatusReqHolder() {
    }

    public ReportPlayStatusReqHolder(ReportPlayStatusReq value) {
        this.value = value;
    }
}
