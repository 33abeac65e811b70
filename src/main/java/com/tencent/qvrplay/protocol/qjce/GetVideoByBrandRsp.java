/*
 * Response struct that pairs an int eRet with a list of VideoInfo structs, a byte array
 * vContextData and the ints iVer and iHasNext, under JCE tags 0 to 4. writeTo leaves out the list
 * and the array when they are null, and readFrom reads all five tags as optional, so a partly
 * filled response still decodes and any absent int keeps its current value.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoByBrandRsp extends JceStruct implements
		Cloneable {

	public int eRet;
	public ArrayList<VideoInfo> vVideoInfo;
	public byte vContextData[];
	public int iVer;
	public int iHasNext;

	public String className() {
		return "qjce.GetVideoByBrandRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoByBrandRsp";
	}

	public GetVideoByBrandRsp() {
		this.eRet = 0;
		this.vVideoInfo = null;
		this.vContextData = null;
		this.iVer = 0;
		this.iHasNext = 0;
	}

	public GetVideoByBrandRsp(int eRet, ArrayList<VideoInfo> vVideoInfo,
			byte[] vContextData, int iVer, int iHasNext) {
		this.eRet = eRet;
		this.vVideoInfo = vVideoInfo;
		this.vContextData = vContextData;
		this.iVer = iVer;
		this.iHasNext = iHasNext;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<VideoInfo> getVVideoInfo() {
		return vVideoInfo;
	}

	public void setVVideoInfo(ArrayList<VideoInfo> vVideoInfo) {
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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetVideoByBrandRsp))
			return false;

		GetVideoByBrandRsp t = (GetVideoByBrandRsp) o;

		// All five fields must match; the list is compared through its own equals, element by
		// element.
		return (JceUtil.equals(this.eRet, t.eRet)
				&& JceUtil.equals(this.vVideoInfo, t.vVideoInfo)
				&& JceUtil.equals(this.vContextData, t.vContextData)
				&& JceUtil.equals(this.iVer, t.iVer) && JceUtil.equals(this.iHasNext,
				t.iHasNext));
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
			// Shallow copy: the clone shares both the vVideoInfo list and the vContextData array
			// with the original.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Tags 0 to 4 here must stay in step with readFrom; because of the two null checks, a
		// written stream may hold only tags 0, 3 and 4.
		_os.write(this.eRet, 0);
		if (null != this.vVideoInfo) {
			_os.write(this.vVideoInfo, 1);
		}
		if (null != this.vContextData) {
			_os.write(this.vContextData, 2);
		}
		_os.write(this.iVer, 3);
		_os.write(this.iHasNext, 4);
	}

	static int cache_eRet = 0;
	/**
	 * Prototype list, seeded with one VideoInfo in the static block below, from which the stream
	 * learns which element type to build for tag 1; clearing it would leave no element to learn
	 * that from.
	 */
	static ArrayList<VideoInfo> cache_vVideoInfo = new ArrayList<VideoInfo>();
	static {
		cache_vVideoInfo.add(new VideoInfo());
	}

	/**
	 * Type argument for decoding the tag 2 byte array; like the list prototype, it is static and
	 * shared by all instances.
	 */
	static byte[] cache_vContextData = new byte[] { 0 };

	@Override
	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		this.vVideoInfo = (ArrayList<VideoInfo>) _is.read(
				cache_vVideoInfo, 1, false);
		this.vContextData = _is
				.read(cache_vContextData, 2, false);
		this.iVer = _is.read(this.iVer, 3, false);
		this.iHasNext = _is.read(this.iHasNext, 4, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.vVideoInfo, "vVideoInfo");
		_ds.display(this.vContextData, "vContextData");
		_ds.display(this.iVer, "iVer");
		_ds.display(this.iHasNext, "iHasNext");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.vVideoInfo, true);
		_ds.displaySimple(this.vContextData, true);
		_ds.displaySimple(this.iVer, true);
		// Only the final field, iHasNext, passes false, so no separator follows it; a field
		// appended after it must take false and give true back to iHasNext.
		_ds.displaySimple(this.iHasNext, false);
	}

}
