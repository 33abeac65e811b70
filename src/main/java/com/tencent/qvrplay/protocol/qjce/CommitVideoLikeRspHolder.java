/*
 * A mutable holder for one CommitVideoLikeRsp, so a callee can hand a response back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommitVideoLikeRspHolder
{
	public CommitVideoLikeRsp value;

	public CommitVideoLikeRspHolder()
	{
	}

	public CommitVideoLikeRspHolder(CommitVideoLikeRsp value)
	{
		this.value = value;
	}
}
