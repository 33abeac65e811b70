/*
 * Wraps one mutable ReportSniffStatusReq reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportSniffStatusReqHolder
{
	public ReportSniffStatusReq value;

	public ReportSniffStatusReqHolder()
	{
	}

	public ReportSniffStatusReqHolder(ReportSniffStatusReq value)
	{
		this.value = value;
	}
}
