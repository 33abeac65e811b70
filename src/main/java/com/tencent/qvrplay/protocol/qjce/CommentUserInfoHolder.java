/*
 * A mutable holder for one CommentUserInfo, so a callee can hand a user record back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommentUserInfoHolder
{
	public CommentUserInfo value;

	public CommentUserInfoHolder()
	{
	}

	public CommentUserInfoHolder(CommentUserInfo value)
	{
		this.value = value;
	}
}
