/*
 * A mutable holder for one CommitVideoLikeReq, so a callee can hand a request back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommitVideoLikeReqHolder
{
	public CommitVideoLikeReq value;

	public CommitVideoLikeReqHolder()
	{
	}

	public CommitVideoLikeReqHolder(CommitVideoLikeReq value)
	{
		this.value = value;
	}
}
