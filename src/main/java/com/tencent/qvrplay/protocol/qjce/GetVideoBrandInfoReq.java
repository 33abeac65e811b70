/*
 * Wraps a single int, iBrandId, as a JCE struct: writeTo stores it under tag 0 and readFrom
 * restores it from that tag, while equals compares only that field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoBrandInfoReq extends JceStruct implements
		Cloneable {

	public int iBrandId;

	public String className() {
		return "qjce.GetVideoBrandInfoReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoBrandInfoReq";
	}

	public GetVideoBrandInfoReq() {
		this.iBrandId = 0;
	}

	public GetVideoBrandInfoReq(int iBrandId) {
		this.iBrandId = iBrandId;
	}

	public int getIBrandId() {
		return iBrandId;
	}

	public void setIBrandId(int iBrandId) {
		this.iBrandId = iBrandId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetVideoBrandInfoReq))
			return false;

		GetVideoBrandInfoReq t = (GetVideoBrandInfoReq) o;

		return (JceUtil.equals(this.iBrandId, t.iBrandId));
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

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone copies the single int, so the clone is fully independent of the
			// original.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.iBrandId, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Tag 0 is optional here; passing the current field as the default means a stream without
		// it leaves iBrandId unchanged, for instance 0 after the no-argument constructor.
		this.iBrandId = _is.read(this.iBrandId, 0, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iBrandId, "iBrandId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With only one field there is nothing to separate, so false is passed.
		_ds.displaySimple(this.iBrandId, false);
	}

}
