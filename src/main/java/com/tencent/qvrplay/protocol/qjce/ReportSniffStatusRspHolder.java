/*
 * Wraps one mutable ReportSniffStatusRsp reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReportSniffStatusRspHolder
{
	public ReportSniffStatusRsp value;

	public ReportSniffStatusRspHolder()
	{
	}

	public ReportSniffStatusRspHolder(ReportSniffStatusRsp value)
	{
		this.value = value;
	}
}
