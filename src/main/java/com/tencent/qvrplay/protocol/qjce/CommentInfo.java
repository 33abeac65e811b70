/*
 * Carries one comment (its id, poster, posting time and text) and converts it to and from the JCE
 * tagged binary format. writeTo emits the fields under tags 0 to 3, and readFrom reads them back
 * under the same tags, so the tag numbers in both methods must stay in step with each other and
 * with the peer. Tags 0 to 2 are required on read. The text at tag 3 is optional and is left out
 * on write when it is null. The poster is a nested CommentUserInfo struct, decoded with the help
 * of a shared static prototype.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 评论列表评论信息结构
 */
public final class CommentInfo extends JceStruct implements Cloneable
{
	/**
	 * 评论ID
	 */
	public String sCommentId;
	/**
	 * 评论用户信息
	 */
	public CommentUserInfo stPostUser;
	/**
	 * 发表时间
	 */
	public int iTime;
	/**
	 * 评论内容
	 */
	public String sText;

	/**
	 * The defaults give empty strings and a zero time, but the poster stays null until it is
	 * assigned.
	 */
	public CommentInfo()
	{
		this.sCommentId = "";

		this.stPostUser = null;

		this.iTime = 0;

		this.sText = "";
	}

	public CommentInfo(String sCommentId, CommentUserInfo stPostUser, int iTime, String sText)
	{
		this.sCommentId = sCommentId;
		this.stPostUser = stPostUser;
		this.iTime = iTime;
		this.sText = sText;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommentInfo";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommentInfo";
	}

	public String getSCommentId()
	{
		return sCommentId;
	}
	public void setSCommentId(String sCommentId)
	{
		this.sCommentId = sCommentId;
	}

	public CommentUserInfo getStPostUser()
	{
		return stPostUser;
	}
	public void setStPostUser(CommentUserInfo stPostUser)
	{
		this.stPostUser = stPostUser;
	}

	public int getITime()
	{
		return iTime;
	}
	public void setITime(int iTime)
	{
		this.iTime = iTime;
	}

	public String getSText()
	{
		return sText;
	}
	public void setSText(String sText)
	{
		this.sText = sText;
	}
	/**
	 * Compares the fields one by one and recurses into the poster through CommentUserInfo.equals.
	 * A null argument or an object of another type yields false.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof CommentInfo))
		{
			return false;
		}
		else
		{
			CommentInfo t = (CommentInfo) o;
			return ((com.qq.taf.jce.JceUtil.equals(sCommentId, t.sCommentId)))
					&& (com.qq.taf.jce.JceUtil.equals(stPostUser, t.stPostUser))
					&& (com.qq.taf.jce.JceUtil.equals(iTime, t.iTime))
					&& (com.qq.taf.jce.JceUtil.equals(sText, t.sText));
		}
	}
	

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same poster object and strings
	 * with this one.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false; // impossible
		}
		return o;
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(sCommentId, 0);
		// The poster is written as a nested struct under tag 1, and its own fields are encoded
		// inside it with their own tags.
		_os.write(stPostUser, 1);
		_os.write(iTime, 2);
		// A null text is left out of the stream, which readFrom accepts because tag 3 is read as
		// optional.
		if (null != sText)
		{
			_os.write(sText, 3);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// Each read marked true is required, so decoding fails if the stream lacks that tag.
		this.sCommentId = _is.readString(0, true);
		// cache_stPostUser only tells the stream which struct type to build for tag 1, and the
		// result is cast back to CommentUserInfo.
		this.stPostUser = (CommentUserInfo) _is.read(cache_stPostUser, 1, true);
		// The current iTime is passed in as the fallback value for the read.
		this.iTime = _is.read(this.iTime, 2, true);
		this.sText = _is.readString(3, false);
	}
	/**
	 * The prototype is shared by all instances and is only consulted for its type during decoding.
	 */
	static CommentUserInfo cache_stPostUser;
	static
	{
		cache_stPostUser = new CommentUserInfo();
	}
	/**
	 * Writes each value labelled with its field name, in the same order as the tags.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sCommentId, "sCommentId");
		_ds.display(stPostUser, "stPostUser");
		_ds.display(iTime, "iTime");
		_ds.display(sText, "sText");

	}
	/**
	 * Writes the bare values. The flag is false only for the last field, so no separator follows
	 * it.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sCommentId, true);
		_ds.displaySimple(stPostUser, true);
		_ds.displaySimple(iTime, true);
		_ds.displaySimple(sText, false);

	}
}
