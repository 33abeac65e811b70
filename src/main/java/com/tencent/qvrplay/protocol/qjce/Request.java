/*
 * Wraps a request head and an opaque byte body as a JCE struct that serializes to tags 0 and 1 and
 * parses back from them. writeTo and readFrom must use the same tag numbers, and readFrom reads
 * through the static cache objects as type templates. The head is required on the wire, while the
 * body may be absent.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Request  extends JceStruct implements Cloneable {

	/**
	 * Type templates handed to the input stream in readFrom; a single static instance is shared by
	 * every Request.
	 */
	static ReqHead cache_head = new ReqHead();
	static byte[] cache_body;
	static {
		cache_body = new byte[1];
		cache_body[0] = 0;
	}

	//请求头
	public ReqHead head = null;
	//请求包
	public byte[] body = null;

	public String className() {
		return "qjce.Request";
	}
	
	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.Request";
	}

	public Request() {
	}

	public Request(ReqHead head, byte[] body) {
		this.head = head;
		this.body = body;
	}

	public ReqHead getHead() {
		return this.head;
	}

	public void setHead(ReqHead head) {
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
		if (!(o instanceof Request)) {
			return false;
		}

		Request t = (Request) o;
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
		// A null body is skipped rather than written, which matches readFrom treating tag 1 as
		// optional.
		if (null != this.body) {
			_os.write(this.body, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
			// Tag 0 is required, so input without a head makes this read fail.
			this.head = (ReqHead) _is.read(cache_head, 0, true);
			this.body = _is.read(cache_body, 1, false);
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
