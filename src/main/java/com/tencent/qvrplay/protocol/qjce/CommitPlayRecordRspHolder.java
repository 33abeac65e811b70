/*
 * A mutable holder for one CommitPlayRecordRsp, so a callee can hand a response back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommitPlayRecordRspHolder
{
	public CommitPlayRecordRsp value;

	public CommitPlayRecordRspHolder()
	{
	}

	public CommitPlayRecordRspHolder(CommitPlayRecordRsp value)
	{
		this.value = value;
	}
}
