/*
 * Encodes a request made of a short iPageSize, a byte array vContextData and an int iCateId under
 * JCE tags 0, 1 and 2. writeTo always writes the two numbers but writes the array only when it is
 * non-null. readFrom requires only tag 0, so a stream that lacks tag 1 or tag 2 still decodes.
 * equals compares the fields through JceUtil.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoByCateReq extends JceStruct implements Cloneable {

	public short iPageSize = 0;
	public byte[] vContextData = null;
	public int iCateId = 0;

	public VRGetVideoByCateReq() {
	}

	public VRGetVideoByCateReq(short iPageSize, byte[] vContextData, int iCateId) {
		this.iPageSize = iPageSize;
		this.vContextData = vContextData;
		this.iCateId = iCateId;
	}

	public String className() {
		return "qjce.VRGetVideoByCateReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRGetVideoByCateReq";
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

	public int getICateId() {
		return iCateId;
	}

	public void setICateId(int iCateId) {
		this.iCateId = iCateId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VRGetVideoByCateReq)) {
			return false;
		}
		VRGetVideoByCateReq t = (VRGetVideoByCateReq) o;
		// The byte arrays are compared through JceUtil rather than with ==, so two requests whose
		// arrays are separate objects can still be equal.
		return (JceUtil.equals(iPageSize, t.iPageSize))
				&& (JceUtil.equals(vContextData, t.vContextData))
				&& (JceUtil.equals(iCateId, t.iCateId));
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
		// Tag 1 is written only when vContextData is non-null, which is why readFrom reads it as
		// optional.
		if (this.vContextData != null) {
			_os.write(vContextData, 1);
		}
		_os.write(iCateId, 2);
	}

	/**
	 * A one-element array used in readFrom as the type template for tag 1. It is static and shared
	 * by every instance.
	 */
	static byte[] cache_vContextData = null;

	static {
		cache_vContextData = new byte[1];
		cache_vContextData[0] = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Only the page size is required. A stream that lacks tag 0 fails to decode, while tags 1
		// and 2 may be absent.
		iPageSize = _is.read(iPageSize, 0, true);
		vContextData = _is.read(cache_vContextData, 1, false);
		// If tag 2 is absent, the current iCateId is returned unchanged, so a newly constructed
		// request keeps 0.
		iCateId = _is.read(iCateId, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iPageSize, "iPageSize");
		_ds.display(vContextData, "vContextData");
		_ds.display(iCateId, "iCateId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iPageSize, true);
		_ds.displaySimple(vContextData, true);
		// The last field gets false so no separator is added after it.
		_ds.displaySimple(iCateId, false);
	}

}
