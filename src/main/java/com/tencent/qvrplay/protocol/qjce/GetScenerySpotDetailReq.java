/*
 * Request for details of one scenery spot, identified by an int written and read under JCE tag 0.
 * That id is the only state, and equals, encoding and display all use it alone. Because readFrom
 * treats the tag as optional, a stream without it leaves the id at its current value, 0 on a fresh
 * instance.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetScenerySpotDetailReq extends JceStruct implements
		Cloneable {
	/**
	 * Always written at tag 0, including the default 0, since writeTo has no guard for it.
	 */
	public int iScenerySpotId = 0;

	public String className() {
		return "qjce.GetScenerySpotDetailReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetScenerySpotDetailReq";
	}

	public GetScenerySpotDetailReq() {
	}

	public GetScenerySpotDetailReq(int iScenerySpotId) {
		this.iScenerySpotId = iScenerySpotId;
	}

	public int getIScenerySpotId() {
		return this.iScenerySpotId;
	}

	public void setIScenerySpotId(int iScenerySpotId) {
		this.iScenerySpotId = iScenerySpotId;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument or a different class returns false before the cast is reached.
		if (!(o instanceof GetScenerySpotDetailReq)) {
			return false;
		}
		GetScenerySpotDetailReq t = (GetScenerySpotDetailReq) o;
		return JceUtil.equals(this.iScenerySpotId, t.iScenerySpotId);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.iScenerySpotId, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The current id is passed as the default, so it is kept when tag 0 is missing.
		this.iScenerySpotId = _is.read(this.iScenerySpotId, 0, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iScenerySpotId, "iScenerySpotId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// False marks this single field as the last one printed.
		_ds.displaySimple(this.iScenerySpotId, false);
	}
}
