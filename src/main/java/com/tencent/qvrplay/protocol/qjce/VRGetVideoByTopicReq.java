/*
 * Encodes a request made of a short iPageSize, a byte array vContextData and an int iTopicId under
 * JCE tags 0, 1 and 2. writeTo always writes the two numbers but writes the array only when it is
 * non-null. readFrom requires only tag 0 and lets the other tags be absent. equals compares the
 * three fields through JceUtil.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoByTopicReq extends JceStruct implements Cloneable {

	public short iPageSize = 0;
	public byte[] vContextData = null;
	public int iTopicId = 0;

	public VRGetVideoByTopicReq() {
	}

	public VRGetVideoByTopicReq(short iPageSize, byte[] vContextData,
			int iTopicId) {
		this.iPageSize = iPageSize;
		this.vContextData = vContextData;
		this.iTopicId = iTopicId;
	}

	public String className() {
		return "qjce.VRGetVideoByTopicReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRGetVideoByTopicReq";
	}

	public short getIPageSize() {
		return iPageSize;
	}

	public void setIPageSize(short iPageSize) {
		this.iPageSize = iPageSize;
	}

	public byte[] getVContextData() {
		return vContextData;
	}

	public void setVContextData(byte[] vContextData) {
		this.vContextData = vContextData;
	}

	public int getITopicId() {
		return iTopicId;
	}

	public void setITopicId(int iTopicId) {
		this.iTopicId = iTopicId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VRGetVideoByTopicReq)) {
			return false;
		}
		VRGetVideoByTopicReq t = (VRGetVideoByTopicReq) o;
		// The arrays are compared through JceUtil, so two requests whose arrays are distinct
		// objects can still be equal.
		return (JceUtil.equals(iPageSize, t.iPageSize))
				&& (JceUtil.equals(vContextData, t.vContextData))
				&& (JceUtil.equals(iTopicId, t.iTopicId));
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
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iPageSize, 0);
		// The null check leaves tag 1 off the wire entirely, which matches the optional read of
		// that tag in readFrom.
		if (this.vContextData != null) {
			_os.write(vContextData, 1);
		}
		_os.write(iTopicId, 2);
	}

	/**
	 * A one-element array used only as the decode template for tag 1. It is static and shared by
	 * all instances.
	 */
	static byte[] cache_vContextData = null;

	static {
		cache_vContextData = new byte[1];
		cache_vContextData[0] = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// A stream without tag 0 fails to decode because that tag is required. Tags 1 and 2 are
		// optional.
		iPageSize = _is.read(iPageSize, 0, true);
		vContextData = _is.read(cache_vContextData, 1, false);
		// A missing tag 2 returns the current iTopicId, so a newly constructed request keeps 0.
		iTopicId = _is.read(iTopicId, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iPageSize, "iPageSize");
		_ds.display(vContextData, "vContextData");
		_ds.display(iTopicId, "iTopicId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iPageSize, true);
		_ds.displaySimple(vContextData, true);
		// The final field passes false so no separator is appended after it.
		_ds.displaySimple(iTopicId, false);
	}

}
