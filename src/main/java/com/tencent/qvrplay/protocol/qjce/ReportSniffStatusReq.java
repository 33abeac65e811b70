/*
 * Reports a sniff result for one video as five integers: video id and type, domain id,
 * iSniffExpend and an error code, mapped to JCE tags 0 to 4 in declaration order. writeTo always
 * writes all five because int fields cannot be null. readFrom reads each as optional and keeps the
 * current value for any missing tag. equals requires all five to match.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportSniffStatusReq extends JceStruct implements Cloneable
{
	/**
	 * Zeroes every field, and a decoded message missing a tag keeps the zero for that field.
	 */
	public ReportSniffStatusReq()
	{
		this.iVideoId = 0;
		this.iVideoType = 0;
		this.iSniffDomainId = 0;
		this.iSniffExpend = 0;
		this.iErrorCode = 0;
	}

	public ReportSniffStatusReq(int iVideoId, int iVideoType, int iSniffDomainId, int iSniffExpend, int iErrorCode)
	{
		this.iVideoId = iVideoId;
		this.iVideoType = iVideoType;
		this.iSniffDomainId = iSniffDomainId;
		this.iSniffExpend = iSniffExpend;
		this.iErrorCode = iErrorCode;
	}

	public String className()
	{
		return "qjce.ReportSniffStatusReq";
	}
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.ReportSniffStatusReq";
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ReportSniffStatusReq))
			return false;
		ReportSniffStatusReq rsp = (ReportSniffStatusReq) o;
		// The instanceof check rejects null and other types before the five field comparisons run.
		return JceUtil.equals(this.iVideoId, rsp.iVideoId) && JceUtil.equals(this.iVideoType, rsp.iVideoType) && JceUtil.equals(this.iSniffDomainId, rsp.iSniffDomainId) && JceUtil.equals(this.iSniffExpend, rsp.iSniffExpend) && JceUtil.equals(this.iErrorCode, rsp.iErrorCode);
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
			// All fields are primitives, so the shallow copy from Object.clone shares no state
			// with the original.
			o = super.clone();

		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public int getIVideoId()
	{
		return this.iVideoId;
	}

	public void setIVideoId(int iVideoId)
	{
		this.iVideoId = iVideoId;
	}

	public int getIVideoType()
	{
		return this.iVideoType;
	}

	public void setIVideoType(int iVideoType)
	{
		this.iVideoType = iVideoType;
	}

	public int getISniffDomainId()
	{
		return this.iSniffDomainId;
	}

	public void setISniffDomainId(int iSniffDomainId)
	{
		this.iSniffDomainId = iSniffDomainId;
	}

	public int getISniffExpend()
	{
		return this.iSniffExpend;
	}

	public void setISniffExpend(int iSniffExpend)
	{
		this.iSniffExpend = iSniffExpend;
	}

	public int getIErrorCode()
	{
		return this.iErrorCode;
	}

	public void setIErrorCode(int iErrorCode)
	{
		this.iErrorCode = iErrorCode;
	}

	@Override
	public void writeTo(JceOutputStream jceos)
	{
		// Tag numbers must stay aligned with readFrom; for example, iSniffExpend travels as tag 3
		// in both.
		jceos.write(this.iVideoId, 0);
		jceos.write(this.iVideoType, 1);
		jceos.write(this.iSniffDomainId, 2);
		jceos.write(this.iSniffExpend, 3);
		jceos.write(this.iErrorCode, 4);
	}

	public int iVideoId;
	public int iVideoType;
	public int iSniffDomainId;
	public int iSniffExpend;
	public int iErrorCode;

	@Override
	public void readFrom(JceInputStream jceis)
	{
		// Each field passes itself as the default, so a message holding only tags 0 and 4 leaves
		// iVideoType, iSniffDomainId and iSniffExpend at whatever values the instance already had.
		this.iVideoId = jceis.read(this.iVideoId, 0, false);
		this.iVideoType = jceis.read(this.iVideoType, 1, false);
		this.iSniffDomainId = jceis.read(this.iSniffDomainId, 2, false);
		this.iSniffExpend = jceis.read(this.iSniffExpend, 3, false);
		this.iErrorCode = jceis.read(this.iErrorCode, 4, false);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.iVideoId, "iVideoId");
		jd.display(this.iVideoType, "iVideoType");
		jd.display(this.iSniffDomainId, "iSniffDomainId");
		jd.display(this.iSniffExpend, "iSniffExpend");
		jd.display(this.iErrorCode, "iErrorCode");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		// Values print in tag order, and only iErrorCode, the last, passes false so no separator
		// trails the line.
		jd.displaySimple(this.iVideoId, true);
		jd.displaySimple(this.iVideoType, true);
		jd.displaySimple(this.iSniffDomainId, true);
		jd.displaySimple(this.iSniffExpend, true);
		jd.displaySimple(this.iErrorCode, false);
	}
}
