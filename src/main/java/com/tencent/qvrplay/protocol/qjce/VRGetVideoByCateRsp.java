/*
 * Encodes a response under JCE tags 0 to 5: an int eRet, a list of VRVideo, a byte array
 * vContextData, and the ints iVer, iHasNext and iTotalNum. writeTo always writes the four ints but
 * writes the list and the array only when they are non-null. readFrom treats every tag as
 * optional, so a stream that has only some fields still decodes. Static template objects tell the
 * stream which types to build for the list and the array. equals compares all six fields through
 * JceUtil.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VRGetVideoByCateRsp extends JceStruct implements Cloneable {

	public int eRet = 0;
	public ArrayList<VRVideo> vVideoInfo = null;
	public byte[] vContextData = null;
	public int iVer = 0;
	public int iHasNext = 0;
	public int iTotalNum = 0;

	public VRGetVideoByCateRsp() {
	}

	public VRGetVideoByCateRsp(int eRet, ArrayList<VRVideo> vVideoInfo,
			byte[] vContextData, int iVer, int iHasNext, int iTotalNum) {
		this.eRet = eRet;
		this.vVideoInfo = vVideoInfo;
		this.vContextData = vContextData;
		this.iVer = iVer;
		this.iHasNext = iHasNext;
		this.iTotalNum = iTotalNum;
	}

	public String className() {
		return "qjce.VRGetVideoByCateRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRGetVideoByCateRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<VRVideo> getVVideoInfo() {
		return vVideoInfo;
	}

	public void setVVideoInfo(ArrayList<VRVideo> vVideoInfo) {
		this.vVideoInfo = vVideoInfo;
	}

	public byte[] getVContextData() {
		return vContextData;
	}

	public void setVContextData(byte[] vContextData) {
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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VRGetVideoByCateRsp)) {
			return false;
		}
		VRGetVideoByCateRsp t = (VRGetVideoByCateRsp) o;
		// Equality needs all six fields to match. The list is compared through JceUtil, so its
		// elements are compared as well.
		return (JceUtil.equals(eRet, t.eRet))
				&& (JceUtil.equals(vVideoInfo, t.vVideoInfo))
				&& (JceUtil.equals(vContextData, t.vContextData))
				&& (JceUtil.equals(iVer, t.iVer))
				&& (JceUtil.equals(iHasNext, t.iHasNext))
				&& (JceUtil.equals(iTotalNum, t.iTotalNum));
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
		_os.write(eRet, 0);
		// The list and the array are the only fields that can be left off the wire. The scalar
		// fields at tags 0 and 3 to 5 are written every time.
		if (this.vVideoInfo != null) {
			_os.write(vVideoInfo, 1);
		}
		if (this.vContextData != null) {
			_os.write(vContextData, 2);
		}
		_os.write(iVer, 3);
		_os.write(iHasNext, 4);
		_os.write(iTotalNum, 5);
	}

	static int cache_eRet = 0;
	/**
	 * Holds one empty VRVideo so the stream knows the element type when it decodes tag 1. The list
	 * is static and shared by all instances.
	 */
	static ArrayList<VRVideo> cache_vVideoInfo = new ArrayList<VRVideo>();

	static {
		cache_vVideoInfo.add(new VRVideo());
	}

	static byte[] cache_vContextData = null;

	static {
		// A one-element array that serves only as the type template for decoding tag 2.
		cache_vContextData = new byte[1];
		cache_vContextData[0] = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Every tag is read with the required flag clear. A missing scalar keeps its current
		// value, so a freshly constructed response keeps 0.
		eRet = _is.read(eRet, 0, false);
		// The unchecked cast depends on the stream building a list shaped like cache_vVideoInfo,
		// whose element is a VRVideo.
		vVideoInfo = (ArrayList<VRVideo>) (_is.read(cache_vVideoInfo, 1, false));
		vContextData = _is.read(cache_vContextData, 2, false);
		iVer = _is.read(iVer, 3, false);
		iHasNext = _is.read(iHasNext, 4, false);
		// The read order follows the tag order 0 to 5 used in writeTo, so both sides must change
		// together when a field is added or renumbered.
		iTotalNum = _is.read(iTotalNum, 5, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vVideoInfo, "vVideoInfo");
		_ds.display(vContextData, "vContextData");
		_ds.display(iVer, "iVer");
		_ds.display(iHasNext, "iHasNext");
		_ds.display(iTotalNum, "iTotalNum");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vVideoInfo, true);
		_ds.displaySimple(vContextData, true);
		_ds.displaySimple(iVer, true);
		_ds.displaySimple(iHasNext, true);
		// The last field passes false so no separator follows it.
		_ds.displaySimple(iTotalNum, false);
	}

}
