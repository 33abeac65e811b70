/*
 * A mutable holder for one CommitPlayRecordReq, so a callee can hand a request back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommitPlayRecordReqHolder
{
	public CommitPlayRecordReq value;

	public CommitPlayRecordReqHolder()
	{
	}

	public CommitPlayRecordReqHolder(CommitPlayRecordReq value)
	{
		this.value = value;
	}
}
