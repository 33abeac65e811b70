/*
 * A mutable holder for one CommentInfo, so a callee can hand a comment back through it.
 */
package com.tencent.qvrplay.protocol.qjce;

public final class CommentInfoHolder
{
	public CommentInfo value;

	public CommentInfoHolder()
	{
	}

	public CommentInfoHolder(CommentInfo value)
	{
		this.value = value;
	}
}
