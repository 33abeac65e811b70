/*
 * Carries an int eRet and a nested VideoBrandInfo struct, encoded under JCE tags 0 and 1. writeTo
 * skips the nested struct when it is null, and readFrom reads both tags as optional, so a response
 * that holds only eRet still round-trips.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoBrandInfoRsp extends JceStruct implements
		Cloneable {

	public int eRet;
	public VideoBrandInfo stBrandInfo;

	public String className() {
		return "qjce.GetVideoBrandInfoRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoBrandInfoRsp";
	}

	public GetVideoBrandInfoRsp() {
		this.eRet = 0;
		this.stBrandInfo = null;
	}

	public GetVideoBrandInfoRsp(int eRet, VideoBrandInfo stBrandInfo) {
		this.eRet = eRet;
		this.stBrandInfo = stBrandInfo;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public VideoBrandInfo getStBrandInfo() {
		return stBrandInfo;
	}

	public void setStBrandInfo(VideoBrandInfo stBrandInfo) {
		this.stBrandInfo = stBrandInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetVideoBrandInfoRsp))
			return false;

		GetVideoBrandInfoRsp t = (GetVideoBrandInfoRsp) o;

		// Two responses match only when their nested structs are equal by VideoBrandInfo's own
		// equals, not merely when they point at the same object.
		return (JceUtil.equals(this.eRet, t.eRet)
				&& JceUtil.equals(this.stBrandInfo, t.stBrandInfo));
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
			// Shallow copy: the clone points at the same VideoBrandInfo as the original, so a
			// change made through one is seen through the other.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eRet, 0);
		if (null != this.stBrandInfo) {
			_os.write(this.stBrandInfo, 1);
		}
	}

	static int cache_eRet = 0;
	/**
	 * Shared static instance handed to the stream as the type to decode tag 1 into; the cast in
	 * readFrom relies on it being a VideoBrandInfo.
	 */
	static VideoBrandInfo cache_stBrandInfo = new VideoBrandInfo();

	@Override
	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		this.stBrandInfo = (VideoBrandInfo) _is
				.read(cache_stBrandInfo, 1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.stBrandInfo, "stBrandInfo");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.stBrandInfo, false);
	}

}
