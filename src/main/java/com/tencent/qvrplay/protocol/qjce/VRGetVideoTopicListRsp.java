/*
 * Carries a six-field response (an int result code, a list of VRVideoTopicInfo entries, a byte
 * blob and three ints) through the Jce tagged binary format. writeTo emits each field under a
 * fixed tag from 0 to 5, and readFrom reads the same tags back, so the two methods must keep
 * matching numbers and types. The static cache fields give readFrom the list element type and
 * array type to decode into. display and displaySimple print the fields in tag order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRGetVideoTopicListRsp extends JceStruct
		implements Cloneable {

	public int eRet = 0;

	public java.util.ArrayList<VRVideoTopicInfo> vTopicInfo = null;

	public byte vContextData[] = null;

	public int iVer = 0;

	public int iHasNext = 0;

	public int iTotalNum = 0;

	public VRGetVideoTopicListRsp() {
	}

	/**
	 * Stores the given list and array references directly, so later changes the caller makes to
	 * them show through this object.
	 */
	public VRGetVideoTopicListRsp(int eRet,
			java.util.ArrayList<VRVideoTopicInfo> vTopicInfo, byte vContextData[],
			int iVer, int iHasNext, int iTotalNum) {
		this.eRet = eRet;
		this.vTopicInfo = vTopicInfo;
		this.vContextData = vContextData;
		this.iVer = iVer;
		this.iHasNext = iHasNext;
		this.iTotalNum = iTotalNum;
	}

	public String className() {
		return "qjce.VRGetVideoTopicListRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRGetVideoTopicListRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public java.util.ArrayList<VRVideoTopicInfo> getVTopicInfo() {
		return vTopicInfo;
	}

	public void setVTopicInfo(java.util.ArrayList<VRVideoTopicInfo> vTopicInfo) {
		this.vTopicInfo = vTopicInfo;
	}

	public byte[] getVContextData() {
		return vContextData;
	}

	public void setVContextData(byte vContextData[]) {
		this.vContextData = vContextData;
	}

	public int getIVer() {
		return iVer;
	}

	public void setIVer(int iVer) {
		this.iVer = iVer;
	}

	public int getIHasNext() {
		return iHasNext;
	}

	public void setIHasNext(int iHasNext) {
		this.iHasNext = iHasNext;
	}

	public int getITotalNum() {
		return iTotalNum;
	}

	public void setITotalNum(int iTotalNum) {
		this.iTotalNum = iTotalNum;
	}

	public boolean equals(Object o) {
		if (!(o instanceof VRGetVideoTopicListRsp)) {
			return false;
		}
		VRGetVideoTopicListRsp t = (VRGetVideoTopicListRsp) o;
		return (JceUtil.equals(eRet, t.eRet)
				&& JceUtil.equals(vTopicInfo, t.vTopicInfo)
				&& JceUtil.equals(vContextData, t.vContextData)
				&& JceUtil.equals(iVer, t.iVer)
				&& JceUtil.equals(iHasNext, t.iHasNext) && JceUtil.equals(iTotalNum,
				t.iTotalNum));
	}

	/**
	 * Every call prints a stack trace and returns 0, so all instances share one hash code, which
	 * stays consistent with equals.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same vTopicInfo list and
	 * vContextData array with this instance.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // should not happen
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(eRet, 0);
		// Tags 1 and 2 are left out of the stream when their field is null, which readFrom
		// tolerates because it reads both as optional.
		if (vTopicInfo != null) {
			_os.write(vTopicInfo, 1);
		}
		if (vContextData != null) {
			_os.write(vContextData, 2);
		}
		_os.write(iVer, 3);
		_os.write(iHasNext, 4);
		_os.write(iTotalNum, 5);
	}

	static int cache_eRet = 0;
	/**
	 * Its single default element only tells the stream which struct type to decode each tag 1 list
	 * entry into.
	 */
	static java.util.ArrayList<VRVideoTopicInfo> cache_vTopicInfo = new java.util.ArrayList<VRVideoTopicInfo>();
	static {
		cache_vTopicInfo.add(new VRVideoTopicInfo());
	}

	/**
	 * One-element array that only signals to readFrom that tag 2 holds bytes.
	 */
	static byte cache_vContextData[];
	static {
		cache_vContextData = new byte[1];
		cache_vContextData[0] = 0;
	}

	public void readFrom(JceInputStream _is) {
		// Every read passes false for required, and each int read hands in the current value as
		// the fallback, so a stream without tag 5 leaves iTotalNum at 0 on a new object.
		eRet = _is.read(eRet, 0, false);
		vTopicInfo = (java.util.ArrayList<VRVideoTopicInfo>) _is.read(cache_vTopicInfo,
				1, false);
		vContextData = _is.read(cache_vContextData, 2, false);
		iVer = _is.read(iVer, 3, false);
		iHasNext = _is.read(iHasNext, 4, false);
		iTotalNum = _is.read(iTotalNum, 5, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vTopicInfo, "vTopicInfo");
		_ds.display(vContextData, "vContextData");
		_ds.display(iVer, "iVer");
		_ds.display(iHasNext, "iHasNext");
		_ds.display(iTotalNum, "iTotalNum");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The boolean tells the displayer whether to append a separator after the value, so only
		// the final field passes false.
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vTopicInfo, true);
		_ds.displaySimple(vContextData, true);
		_ds.displaySimple(iVer, true);
		_ds.displaySimple(iHasNext, true);
		_ds.displaySimple(iTotalNum, false);
	}

}
