/*
 * Wraps one mutable ReportPlayStatusRsp reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportPlayStatusRspHolder {
	public ReportPlayStatusRsp value;

	public ReportPlayStatusRspHolder() {
	}

	public ReportPlayStatusRspHolder(ReportPlayStatusRsp value) {
		this.value = value;
	}
}
