/*
 * A mutable holder for one CheckSelfAppUpdateRsp, so a callee can hand a response back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CheckSelfAppUpdateRspHolder
{
	public CheckSelfAppUpdateRsp value;

	public CheckSelfAppUpdateRspHolder()
	{
	}

	public CheckSelfAppUpdateRspHolder(CheckSelfAppUpdateRsp value)
	{
		this.value = value;
	}
}
