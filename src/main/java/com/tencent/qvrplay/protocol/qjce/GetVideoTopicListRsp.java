/*
 * Holds a reply struct that Jce carries under tags 0 to 4: the int eRet, a list of VideoTopicInfo,
 * context bytes and the ints iVer and iHasNext. readFrom decodes the list against the static
 * cache_vTopicInfo sample, which the static block fills when the class loads. getVContextData and
 * getIHasNext return the paging fields that readFrom set.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoTopicListRsp extends JceStruct implements
		Cloneable {

	public int eRet = 0;
	public ArrayList<VideoTopicInfo> vTopicInfo = null;
	/** Paging, as in the other list replies (VideoTopicCollectionEngine). */
	public byte[] vContextData = null;
	public int iVer = 0;
	public int iHasNext = 0;

	public String className() {
		return "qjce.GetVideoTopicListRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoTopicListRsp";
	}

	public GetVideoTopicListRsp() {
	}

	/**
	 * This constructor leaves vContextData null and iVer and iHasNext at 0.
	 */
	public GetVideoTopicListRsp(int eRet, ArrayList<VideoTopicInfo> vTopicInfo) {
		this.eRet = eRet;
		this.vTopicInfo = vTopicInfo;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public byte[] getVContextData() {
		return vContextData;
	}
	public int getIHasNext() {
		return iHasNext;
	}
	public ArrayList<VideoTopicInfo> getVTopicInfo() {
		return vTopicInfo;
	}

	public void setVTopicInfo(ArrayList<VideoTopicInfo> vTopicInfo) {
		this.vTopicInfo = vTopicInfo;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoTopicListRsp))
			return false;

		GetVideoTopicListRsp std = (GetVideoTopicListRsp) o;
		return (JceUtil.equals(eRet, std.eRet) && JceUtil.equals(vTopicInfo,
				std.vTopicInfo));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(eRet, 0);
		// writeTo skips a null list or a null context array rather than writing it, so tags 1 and
		// 2 may be missing from the bytes. Tags 0, 3 and 4 are always written.
		if (null != vTopicInfo) {
			_os.write(vTopicInfo, 1);
		}
		if (null != vContextData) {
			_os.write(vContextData, 2);
		}
		_os.write(iVer, 3);
		_os.write(iHasNext, 4);
	}

	static int cache_eRet = 0;
	/**
	 * This is a one-element list whose VideoTopicInfo tells the Jce reader which type to build for
	 * each decoded entry, since the generic element type is not known at run time.
	 */
	static ArrayList<VideoTopicInfo> cache_vTopicInfo;
	static {
		cache_vTopicInfo = new ArrayList<VideoTopicInfo>();
		cache_vTopicInfo.add(new VideoTopicInfo());
	}

	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		// The list is decoded against the shared sample, not against this.vTopicInfo, so a list
		// this object held before is not reused.
		this.vTopicInfo = (ArrayList<VideoTopicInfo>) _is.read(cache_vTopicInfo,
				1, false);
		this.vContextData = _is.read(this.vContextData, 2, false);
		this.iVer = _is.read(this.iVer, 3, false);
		this.iHasNext = _is.read(this.iHasNext, 4, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vTopicInfo, "vTopicInfo");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vTopicInfo, false);
	}

}
