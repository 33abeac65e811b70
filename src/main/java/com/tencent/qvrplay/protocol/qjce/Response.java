/*
 * Wraps a response head and an opaque byte body as a JCE struct at tags 0 and 1. Unlike a request,
 * both tags are required when parsing, and writeTo emits the body without checking it for null, so
 * a body is expected to be set before serializing. readFrom reads through the static cache
 * templates.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Response  extends JceStruct implements Cloneable {

	/**
	 * Type templates handed to the input stream during readFrom; a single instance is shared by
	 * every Response.
	 */
	static RspHead cache_head = new RspHead();
	static byte[] cache_body;
	static {
		cache_body = new byte[1];
		cache_body[0] = 0;
	}

	//响应头
	public RspHead head = null;
	//响应包
	public byte[] body = null;

	public String className() {
		return "qjce.Response";
	}
	
	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.Response";
	}

	public Response() {
	}

	public Response(RspHead head, byte[] body) {
		this.head = head;
		this.body = body;
	}

	public RspHead getHead() {
		return this.head;
	}

	public void setHead(RspHead head) {
		this.head = head;
	}

	public byte[] getBody() {
		return this.body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Response)) {
			return false;
		}

		Response t = (Response) o;
		return (
				  JceUtil.equals(this.head, t.head)
				&& JceUtil.equals(this.body, t.body)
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

	public void writeTo(JceOutputStream _os) {
		_os.write(this.head, 0);
		// Always written at tag 1; readFrom requires this tag, so output without it could not be
		// parsed back.
		_os.write(this.body, 1);
	}

	public void readFrom(JceInputStream _is) {
			this.head = (RspHead) _is.read(cache_head, 0, true);
			// Both tags are required here, so input missing either the head or the body makes the
			// read fail.
			this.body = _is.read(cache_body, 1, true);
	}

	public void display(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			_ds.display(this.head, "head");
			_ds.display(this.body, "body");
	}

	public void displaySimple(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			_ds.displaySimple(this.head, true);
			_ds.displaySimple(this.body, false);
	}
}
