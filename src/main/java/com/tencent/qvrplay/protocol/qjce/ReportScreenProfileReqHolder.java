/*
 * Wraps one mutable ReportScreenProfileReq reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportScreenProfileReqHolder {
	public ReportScreenProfileReq value;

	public ReportScreenProfileReqHolder() {
	}

	public ReportScreenProfileReqHolder(ReportScreenProfileReq value) {
		this.value = value;
	}
}
