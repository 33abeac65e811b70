/*
 * Holds the header that comes back with each response: request and command identifiers, a result
 * code, device and client identifiers, a server timestamp, and an optional ticket with its
 * lifetime. writeTo emits these fields at tags 0 to 7, and readFrom parses them back in the same
 * order, so the tag numbers must match on both sides and with the peer. The three leading ints are
 * required when reading, and the rest are optional. display and displaySimple render the same
 * fields as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RspHead  extends JceStruct implements Cloneable {

	/**
	 * Type template for reading the ticket at tag 6; one instance is shared across all headers.
	 */
	static Ticket cache_ticket = new Ticket();

	//请求ID
	public int requestId = 0;
	//命令ID
	public int cmdId = 0;
	//错误码
	public int ret = 0;
	//手机GUID
	public String phoneGuid = "";
	//客户端IP
	public String clientIp = "";
	//服务器时间戳
	public long svrTimestamp = 0;
	//TICKET认证
	public Ticket ticket = null;
	//ticket有效期
	public int ticketTTL = 0;

	public String className() {
		return "qjce.RspHead";
	}
	
	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.RspHead";
	}

	public RspHead() {
	}

	public RspHead(int requestId, int cmdId, int ret, String phoneGuid, String clientIp, long svrTimestamp, Ticket ticket, int ticketTTL) {
		this.requestId = requestId;
		this.cmdId = cmdId;
		this.ret = ret;
		this.phoneGuid = phoneGuid;
		this.clientIp = clientIp;
		this.svrTimestamp = svrTimestamp;
		this.ticket = ticket;
		this.ticketTTL = ticketTTL;
	}

	public int getRequestId() {
		return this.requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getCmdId() {
		return this.cmdId;
	}

	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}

	public int getRet() {
		return this.ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getPhoneGuid() {
		return this.phoneGuid;
	}

	public void setPhoneGuid(String phoneGuid) {
		this.phoneGuid = phoneGuid;
	}

	public String getClientIp() {
		return this.clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public long getSvrTimestamp() {
		return this.svrTimestamp;
	}

	public void setSvrTimestamp(long svrTimestamp) {
		this.svrTimestamp = svrTimestamp;
	}

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public int getTicketTTL() {
		return this.ticketTTL;
	}

	public void setTicketTTL(int ticketTTL) {
		this.ticketTTL = ticketTTL;
	}

	@Override
	public boolean equals(Object o) {
		// Compares all eight fields through JceUtil.equals, so two heads match only when every
		// field matches.
		if (!(o instanceof RspHead)) {
			return false;
		}

		RspHead t = (RspHead) o;
		return (
				  JceUtil.equals(this.requestId, t.requestId)
				&& JceUtil.equals(this.cmdId, t.cmdId)
				&& JceUtil.equals(this.ret, t.ret)
				&& JceUtil.equals(this.phoneGuid, t.phoneGuid)
				&& JceUtil.equals(this.clientIp, t.clientIp)
				&& JceUtil.equals(this.svrTimestamp, t.svrTimestamp)
				&& JceUtil.equals(this.ticket, t.ticket)
				&& JceUtil.equals(this.ticketTTL, t.ticketTTL)
		);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//浅拷贝
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	/**
	 * Primitive fields are always written, while the two strings and the ticket are skipped when
	 * null. For example, a head whose phoneGuid and ticket are both null emits tags 0, 1, 2, 4, 5
	 * and 7.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.requestId, 0);
		_os.write(this.cmdId, 1);
		_os.write(this.ret, 2);
		if (null != this.phoneGuid) {
			_os.write(this.phoneGuid, 3);
		}
		if (null != this.clientIp) {
			_os.write(this.clientIp, 4);
		}
		_os.write(this.svrTimestamp, 5);
		if (null != this.ticket) {
			_os.write(this.ticket, 6);
		}
		_os.write(this.ticketTTL, 7);
	}

	public void readFrom(JceInputStream _is) {
			// Each primitive read passes the current field value as its default, and that value is
			// kept when an optional tag is absent. Tags 0 to 2 are required, so the read fails if
			// any of them is missing.
			this.requestId = _is.read(this.requestId, 0, true);
			this.cmdId = _is.read(this.cmdId, 1, true);
			this.ret = _is.read(this.ret, 2, true);
			this.phoneGuid = _is.readString(3, false);
			this.clientIp = _is.readString(4, false);
			this.svrTimestamp = _is.read(this.svrTimestamp, 5, false);
			// Optional, so a header without tag 6 still parses.
			this.ticket = (Ticket) _is.read(cache_ticket, 6, false);
			this.ticketTTL = _is.read(this.ticketTTL, 7, false);
	}

	/**
	 * Writes each field with its name, at the indent given by _level.
	 */
	public void display(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			_ds.display(this.requestId, "requestId");
			_ds.display(this.cmdId, "cmdId");
			_ds.display(this.ret, "ret");
			_ds.display(this.phoneGuid, "phoneGuid");
			_ds.display(this.clientIp, "clientIp");
			_ds.display(this.svrTimestamp, "svrTimestamp");
			_ds.display(this.ticket, "ticket");
			_ds.display(this.ticketTTL, "ticketTTL");
	}

	public void displaySimple(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			// The boolean tells the displayer whether a separator follows the value, so only the
			// last field passes false.
			_ds.displaySimple(this.requestId, true);
			_ds.displaySimple(this.cmdId, true);
			_ds.displaySimple(this.ret, true);
			_ds.displaySimple(this.phoneGuid, true);
			_ds.displaySimple(this.clientIp, true);
			_ds.displaySimple(this.svrTimestamp, true);
			_ds.displaySimple(this.ticket, true);
			_ds.displaySimple(this.ticketTTL, false);
	}
}
