/*
 * Groups request metadata for JCE encoding: request and command ids, phone GUID and QUA strings,
 * nested Net, Terminal and Ticket structs, server and client timestamps, and a version type. Tags
 * run 0, 1, 2, 4, 5, 7, 8, 9, 10 and 11, leaving 3 and 6 unused, and writeTo and readFrom must
 * agree on every number. Decoding requires tags 0, 1, 2, 4 and 5, and the other five are optional.
 * equals compares all ten fields, and clone is shallow, so nested structs are shared.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Description:请求包的包头
 */
public final class ReqHead extends JceStruct implements Cloneable
{
	/**
	 * These static instances are passed to readFrom's struct reads to tell the decoder which
	 * concrete type to produce for tags 5, 7 and 10.
	 */
	static Net cache_net = new Net();
	static Terminal cache_terminal = new Terminal();
	static Ticket cache_ticket = new Ticket();

	/**
	 * The strings start empty, while net, terminal and ticket start null and must be assigned by
	 * the caller.
	 */
	public ReqHead()
	{
		this.requestId = 0;
		this.cmdId = 0;
		this.phoneGuid = "";
		this.qua = "";
		this.net = null;
		this.terminal = null;
		this.svrTimestamp = 0;
		this.clientTimestamp = 0;
		this.ticket = null;
		this.versionType = 0;
	}

	public ReqHead(int requestId, int cmdId, String phoneGuid, String qua, Net net, Terminal terminal, long svrTimestamp, long clientTimestamp, Ticket ticket, int versionType)
	{
		this.requestId = requestId;
		this.cmdId = cmdId;
		this.phoneGuid = phoneGuid;
		this.qua = qua;
		this.net = net;
		this.terminal = terminal;
		this.svrTimestamp = svrTimestamp;
		this.clientTimestamp = clientTimestamp;
		this.ticket = ticket;
		this.versionType = versionType;
	}

	public String className()
	{
		return "qjce.ReqHead";
	}
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.ReqHead";
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ReqHead))
			return false;
		ReqHead rsp = (ReqHead) o;
		// All ten fields must match; the three nested structs are compared as objects.
		return JceUtil.equals(this.requestId, rsp.requestId) && JceUtil.equals(this.cmdId, rsp.cmdId) && JceUtil.equals(this.phoneGuid, rsp.phoneGuid) && JceUtil.equals(this.qua, rsp.qua) && JceUtil.equals(this.net, rsp.net) && JceUtil.equals(this.terminal, rsp.terminal) && JceUtil.equals(this.svrTimestamp, rsp.svrTimestamp) && JceUtil.equals(this.clientTimestamp, rsp.clientTimestamp) && JceUtil.equals(this.ticket, rsp.ticket) && JceUtil.equals(this.versionType, rsp.versionType);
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
			// Object.clone is shallow, so the clone shares the Net, Terminal and Ticket objects
			// with the original, and a change made through one header shows through the other.
			o = super.clone();

		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public int getRequestId()
	{
		return this.requestId;
	}

	public void setRequestId(int requestId)
	{
		this.requestId = requestId;
	}

	public int getCmdId()
	{
		return this.cmdId;
	}

	public void setCmdId(int cmdId)
	{
		this.cmdId = cmdId;
	}

	public String getPhoneGuid()
	{
		return this.phoneGuid;
	}

	public void setPhoneGuid(String phoneGuid)
	{
		this.phoneGuid = phoneGuid;
	}

	public String getQua()
	{
		return this.qua;
	}

	public void setQua(String qua)
	{
		this.qua = qua;
	}

	public Net getNet()
	{
		return this.net;
	}

	public void setNet(Net net)
	{
		this.net = net;
	}

	public Terminal getTerminal()
	{
		return this.terminal;
	}

	public void setTerminal(Terminal terminal)
	{
		this.terminal = terminal;
	}

	public long getSvrTimestamp()
	{
		return this.svrTimestamp;
	}

	public void setSvrTimestamp(long svrTimestamp)
	{
		this.svrTimestamp = svrTimestamp;
	}

	public long getClientTimestamp()
	{
		return this.clientTimestamp;
	}

	public void setClientTimestamp(long clientTimestamp)
	{
		this.clientTimestamp = clientTimestamp;
	}

	public Ticket getTicket()
	{
		return this.ticket;
	}

	public void setTicket(Ticket ticket)
	{
		this.ticket = ticket;
	}

	public int getVersionType()
	{
		return this.versionType;
	}

	public void setVersionType(int versionType)
	{
		this.versionType = versionType;
	}

	@Override
	public void writeTo(JceOutputStream jceos)
	{
		// phoneGuid, qua and net are written without a null check, matching readFrom, which
		// requires their tags. Only terminal and ticket are skipped when null.
		jceos.write(this.requestId, 0);
		jceos.write(this.cmdId, 1);
		jceos.write(this.phoneGuid, 2);
		jceos.write(this.qua, 4);
		jceos.write(this.net, 5);
		if (null != this.terminal)
		{
			jceos.write(this.terminal, 7);
		}
		jceos.write(this.svrTimestamp, 8);
		jceos.write(this.clientTimestamp, 9);
		if (null != this.ticket)
		{
			jceos.write(this.ticket, 10);
		}
		jceos.write(this.versionType, 11);
	}

	public int requestId;

	public int cmdId;

	public String phoneGuid;

	public String qua;

	public Net net;

	public Terminal terminal;

	public long svrTimestamp;

	public long clientTimestamp;

	public Ticket ticket;

	public int versionType;

	@Override
	public void readFrom(JceInputStream jceis)
	{
		// Tags 0, 1, 2, 4 and 5 are read with the required flag, so JCE decoding fails when any of
		// them is missing, while the remaining tags are optional.
		this.requestId = jceis.read(this.requestId, 0, true);
		this.cmdId = jceis.read(this.cmdId, 1, true);
		this.phoneGuid = jceis.readString(2, true);
		this.qua = jceis.readString(4, true);
		// The cast is needed because the struct overload of read returns the base JceStruct type.
		this.net = (Net) jceis.read(cache_net, 5, true);
		this.terminal = (Terminal) jceis.read(cache_terminal, 7, false);
		// Optional primitive tags fall back to the field's current value; for example, a header
		// without tag 8 keeps its existing svrTimestamp.
		this.svrTimestamp = jceis.read(this.svrTimestamp, 8, false);
		this.clientTimestamp = jceis.read(this.clientTimestamp, 9, false);
		this.ticket = (Ticket) jceis.read(cache_ticket, 10, false);
		this.versionType = jceis.read(this.versionType, 11, false);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.requestId, "requestId");
		jd.display(this.cmdId, "cmdId");
		jd.display(this.phoneGuid, "phoneGuid");
		jd.display(this.qua, "qua");
		jd.display(this.net, "net");
		jd.display(this.terminal, "terminal");
		jd.display(this.svrTimestamp, "svrTimestamp");
		jd.display(this.clientTimestamp, "clientTimestamp");
		jd.display(this.ticket, "ticket");
		jd.display(this.versionType, "versionType");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		// Values print in tag order with a separator after each one except versionType, the last.
		jd.displaySimple(this.requestId, true);
		jd.displaySimple(this.cmdId, true);
		jd.displaySimple(this.phoneGuid, true);
		jd.displaySimple(this.qua, true);
		jd.displaySimple(this.net, true);
		jd.displaySimple(this.terminal, true);
		jd.displaySimple(this.svrTimestamp, true);
		jd.displaySimple(this.clientTimestamp, true);
		jd.displaySimple(this.ticket, true);
		jd.displaySimple(this.versionType, false);
	}
}
