/*
 * Holds a single integer result code, eRet, serialised as JCE tag 0 by writeTo and read back by
 * readFrom. The display methods print it, and equals compares only that field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportSniffStatusRsp extends JceStruct implements Cloneable
{
	static int cache_eRet = 0;

	/**
	 * Sets eRet to 0, the same value readFrom keeps when tag 0 is absent on a fresh instance.
	 */
	public ReportSniffStatusRsp()
	{
		this.eRet = 0;
	}

	public ReportSniffStatusRsp(int eRet)
	{
		this.eRet = eRet;
	}

	public String className()
	{
		return "qjce.ReportSniffStatusRsp";
	}
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.ReportSniffStatusRsp";
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ReportSniffStatusRsp))
			return false;
		ReportSniffStatusRsp rsp = (ReportSniffStatusRsp) o;
		return JceUtil.equals(this.eRet, rsp.eRet);
	}

	@Override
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

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();

		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public int getERet()
	{
		return this.eRet;
	}

	public void setERet(int eRet)
	{
		this.eRet = eRet;
	}

	@Override
	public void writeTo(JceOutputStream jceos)
	{
		jceos.write(this.eRet, 0);
	}

	public int eRet;

	@Override
	public void readFrom(JceInputStream jceis)
	{
		// Optional read: the current eRet is the fallback, so a message without tag 0 does not
		// change the field.
		this.eRet = jceis.read(this.eRet, 0, false);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.eRet, "eRet");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		// false marks this as the last field, so no separator is appended.
		jd.displaySimple(this.eRet, false);
	}
}
