/*
 * Describes a commenting user (account type, user id, nickname and avatar address) and converts it
 * to and from the JCE tagged binary format. writeTo and readFrom use the same tags 0 to 3 in the
 * same order, and that numbering must match the peer's definition. The account type and user id
 * are required on read and always written. The nickname and avatar are optional and are skipped on
 * write when they are null. CommentInfo embeds this struct as its poster, so changing these tags
 * also changes how comments decode.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 用户基本信息
 */
public final class CommentUserInfo extends JceStruct implements Cloneable
{
	/**
	 * 账号类型
	 */
	public int eAccountType;
	/**
	 * 用户ID
	 */
	public String sUserId;
	/**
	 * 用户昵称
	 */
	public String sNickname;
	/**
	 * 用户头像地址
	 */
	public String sFaceIcon;

	/**
	 * The account type defaults to AccountType's unknown constant, and the strings default to
	 * empty rather than null.
	 */
	public CommentUserInfo()
	{
		this.eAccountType = AccountType.ACCOUNT_UNKNOWN.value();

		this.sUserId = "";

		this.sNickname = "";

		this.sFaceIcon = "";
	}

	public CommentUserInfo(int eAccountType, String sUserId, String sNickname, String sFaceIcon)
	{
		this.eAccountType = eAccountType;
		this.sUserId = sUserId;
		this.sNickname = sNickname;
		this.sFaceIcon = sFaceIcon;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommentUserInfo";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommentUserInfo";
	}

	public int getEAccountType()
	{
		return eAccountType;
	}
	public void setEAccountType(int eAccountType)
	{
		this.eAccountType = eAccountType;
	}

	public String getSUserId()
	{
		return sUserId;
	}
	public void setSUserId(String sUserId)
	{
		this.sUserId = sUserId;
	}

	public String getSNickname()
	{
		return sNickname;
	}
	public void setSNickname(String sNickname)
	{
		this.sNickname = sNickname;
	}

	public String getSFaceIcon()
	{
		return sFaceIcon;
	}
	public void setSFaceIcon(String sFaceIcon)
	{
		this.sFaceIcon = sFaceIcon;
	}
	/**
	 * Compares all four fields, so two users with the same id but different nicknames are not
	 * equal.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof CommentUserInfo))
		{
			return false;
		}
		else
		{
			CommentUserInfo t = (CommentUserInfo) o;
			return ((com.qq.taf.jce.JceUtil.equals(eAccountType, t.eAccountType)))
					&& ((com.qq.taf.jce.JceUtil.equals(sUserId, t.sUserId)))
					&& ((com.qq.taf.jce.JceUtil.equals(sNickname, t.sNickname)))
					&& ((com.qq.taf.jce.JceUtil.equals(sFaceIcon, t.sFaceIcon)));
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
	 * This is a shallow copy made by Object.clone, and the copy shares the same string references.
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
	/**
	 * The account type and user id are written unconditionally. The nickname and icon are written
	 * only when they are non-null, which matches their optional reads.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(eAccountType, 0);
		_os.write(sUserId, 1);
		if (null != sNickname)
		{
			_os.write(sNickname, 2);
		}
		if (null != sFaceIcon)
		{
			_os.write(sFaceIcon, 3);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// Required: a stream without tag 0 fails to decode instead of keeping the current account
		// type.
		this.eAccountType = _is.read(this.eAccountType, 0, true);
		this.sUserId = _is.readString(1, true);
		// Optional tags: an encoder that drops a null nickname or icon still produces a struct
		// this method can read.
		this.sNickname = _is.readString(2, false);
		this.sFaceIcon = _is.readString(3, false);
	}
	static int cache_eAccountType;
	static
	{
		cache_eAccountType = 0;
	}
	/**
	 * Writes each value labelled with its field name, in tag order.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eAccountType, "eAccountType");
		_ds.display(sUserId, "sUserId");
		_ds.display(sNickname, "sNickname");
		_ds.display(sFaceIcon, "sFaceIcon");

	}
	/**
	 * Writes the bare values. Only the last value passes false, so the output has no trailing
	 * separator.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eAccountType, true);
		_ds.displaySimple(sUserId, true);
		_ds.displaySimple(sNickname, true);
		_ds.displaySimple(sFaceIcon, false);

	}
}
