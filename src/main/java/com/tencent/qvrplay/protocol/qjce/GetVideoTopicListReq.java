/*
 * Holds a request struct that Jce writes and reads as three tagged fields: an int under tag 0, the
 * short page size under tag 1 and an optional byte array under tag 2. writeTo and readFrom must
 * keep the same tag numbers, because the tags, not the field order, tie each value in the bytes to
 * its field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoTopicListReq extends JceStruct implements
		Cloneable {

	public int iPlaceholder = 0;
	/** Paging, as in the other list requests (VideoTopicCollectionEngine). */
	public short iPageSize = 0;
	/**
	 * When this is null, writeTo leaves tag 2 out entirely, so a reader keeps its own default for
	 * it.
	 */
	public byte[] vContextData = null;

	public String className() {
		return "qjce.GetVideoTopicListReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoTopicListReq";
	}

	public GetVideoTopicListReq() {
	}

	public GetVideoTopicListReq(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	public int getIPlaceholder() {
		return iPlaceholder;
	}

	public void setIPlaceholder(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoTopicListReq))
			return false;

		GetVideoTopicListReq std = (GetVideoTopicListReq) o;
		return (JceUtil.equals(iPlaceholder, std.iPlaceholder));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * super.clone copies field by field, so the clone shares the same vContextData array with this
	 * object.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(iPlaceholder, 0);
		_os.write(iPageSize, 1);
		if (null != vContextData) {
			_os.write(vContextData, 2);
		}
	}

	public void readFrom(JceInputStream _is) {
		// Each read passes the current value as its fallback; because required is false, a missing
		// tag leaves that value as it was.
		this.iPlaceholder = _is.read(this.iPlaceholder, 0, false);
		this.iPageSize = _is.read(this.iPageSize, 1, false);
		this.vContextData = _is.read(this.vContextData, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iPlaceholder, "iPlaceholder");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iPlaceholder, false);
	}

}
