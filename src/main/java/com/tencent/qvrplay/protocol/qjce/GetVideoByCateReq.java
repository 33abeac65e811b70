/*
 * Request struct with a short page size, a byte array vContextData and an int iCateId under JCE
 * tags 0, 1 and 2, laid out like GetVideoByBrandReq but keyed by iCateId. readFrom requires tag 0
 * and treats the other two as optional, and writeTo leaves out the byte array when it is null.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoByCateReq extends JceStruct implements
		Cloneable {

	/**
	 * Held as a short, so values above 32767 cannot be stored; narrowing an int before calling
	 * setIPageSize wraps it, so 40000 becomes -25536.
	 */
	public short iPageSize;
	public byte vContextData[];
	public int iCateId;

	public String className() {
		return "qjce.GetVideoByCateReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoByCateReq";
	}

	public GetVideoByCateReq() {
		this.iPageSize = 0;
		this.vContextData = null;
		this.iCateId = 0;
	}

	public GetVideoByCateReq(short iPageSize, byte[] vContextData, int iCateId) {
		this.iPageSize = iPageSize;
		this.vContextData = vContextData;
		this.iCateId = iCateId;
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
		if (!(o instanceof GetVideoByCateReq))
			return false;

		GetVideoByCateReq t = (GetVideoByCateReq) o;

		return (JceUtil.equals(this.iPageSize, t.iPageSize)
				&& JceUtil.equals(this.vContextData, t.vContextData) && JceUtil
					.equals(this.iCateId, t.iCateId));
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
			// Shallow copy, so the clone and the original share one vContextData array; changing a
			// byte through one changes it in the other.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.iPageSize, 0);
		// A null array is left out of the stream; readFrom reads tag 1 as optional, so its absence
		// is not an error.
		if (null != this.vContextData) {
			_os.write(this.vContextData, 1);
		}
		_os.write(this.iCateId, 2);
	}

	static byte[] cache_vContextData = new byte[] { 0 };

	@Override
	public void readFrom(JceInputStream _is) {
		// The true flag makes tag 0 required: decoding throws when the page size is missing,
		// unlike tags 1 and 2.
		this.iPageSize = _is.read(this.iPageSize, 0, true);
		this.vContextData = _is.read(cache_vContextData, 1, false);
		this.iCateId = _is.read(this.iCateId, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iPageSize, "iPageSize");
		_ds.display(this.vContextData, "vContextData");
		_ds.display(this.iCateId, "iCateId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.iPageSize, true);
		_ds.displaySimple(this.vContextData, true);
		_ds.displaySimple(this.iCateId, false);
	}

}
