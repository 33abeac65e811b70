/*
 * Request holding a single integer topic id, written to JCE tag 0 by writeTo and read back from
 * tag 0 by readFrom; equals and the two display methods use only that field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoTopicInfoReq extends JceStruct implements Cloneable {

	public GetVideoTopicInfoReq() {
	}

	public GetVideoTopicInfoReq(int iTopicId) {
		this.iTopicId = iTopicId;
	}

	public int iTopicId = 0;

	public String className() {
		return "qjce.GetVideoTopicInfoReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoTopicInfoReq";
	}

	public int getITopicId() {
		return iTopicId;
	}

	public void setITopicId(int iTopicId) {
		this.iTopicId = iTopicId;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoTopicInfoReq))
			return false;
		GetVideoTopicInfoReq t = (GetVideoTopicInfoReq) o;
		return (JceUtil.equals(iTopicId, t.iTopicId));
	}

	/**
	 * Every call prints a stack trace and returns 0, so the hash code is the same for all requests
	 * whatever their topic id.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		// If super.clone throws CloneNotSupportedException, the assertion fails only when
		// assertions are enabled; otherwise null is returned.
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(iTopicId, 0);
	}

	public void readFrom(JceInputStream _is) {
		iTopicId = _is.read(iTopicId, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iTopicId, "iTopicId");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iTopicId, false);
	}

}
