/*
 * Wraps one mutable ReqHead reference, which is null until assigned.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class ReqHeadHolder
{
	public ReqHead value;

	public ReqHeadHolder()
	{
	}

	public ReqHeadHolder(ReqHead value)
	{
		this.value = value;
	}
}
