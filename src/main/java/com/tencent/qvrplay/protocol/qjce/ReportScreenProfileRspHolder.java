/*
 * Wraps one mutable ReportScreenProfileRsp reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportScreenProfileRspHolder {
	public ReportScreenProfileRsp value;

	public ReportScreenProfileRspHolder() {
	}

	public ReportScreenProfileRspHolder(ReportScreenProfileRsp value) {
		this.value = value;
	}
}
