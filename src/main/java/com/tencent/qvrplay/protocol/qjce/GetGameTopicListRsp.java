/*
 * Reply for the game topic list: a result code under JCE tag 0 and a list of GameTopicInfo under
 * tag 1. The static template list gets one empty GameTopicInfo in the static block, and readFrom
 * passes that list to the JCE reader so it knows the element type to decode. writeTo omits the
 * list when it is null, and readFrom treats both tags as optional.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetGameTopicListRsp extends JceStruct implements Cloneable {
	static int cache_eRet = 0;
	/**
	 * Class-wide decoding template for tag 1, so it must contain at least one element; the static
	 * block supplies it.
	 */
	static ArrayList<GameTopicInfo> cache_vTopicInfo = new ArrayList();

	public int eRet = 0;
	public ArrayList<GameTopicInfo> vTopicInfo = null;

	public String className() {
		return "qjce.GetGameTopicListRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetGameTopicListRsp";
	}

	public GetGameTopicListRsp() {
	}

	public GetGameTopicListRsp(int eRet, ArrayList<GameTopicInfo> vTopicInfo) {
		this.eRet = eRet;
		this.vTopicInfo = vTopicInfo;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<GameTopicInfo> getVTopicInfo() {
		return this.vTopicInfo;
	}

	public void setVTopicInfo(ArrayList<GameTopicInfo> vTopicInfo) {
		this.vTopicInfo = vTopicInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetGameTopicListRsp)) {
			return false;
		}
		GetGameTopicListRsp t = (GetGameTopicListRsp) o;
		// The lists are compared through JceUtil, so two replies with the same code and matching
		// lists are equal.
		return (JceUtil.equals(this.eRet, t.eRet))
				&& (JceUtil.equals(this.vTopicInfo, t.vTopicInfo));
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
		_os.write(this.eRet, 0);
		// A null list is not written at all, which a reader can tell apart from an empty list
		// written at tag 1.
		if (this.vTopicInfo != null)
			_os.write(this.vTopicInfo, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		// The raw ArrayList cast is unchecked, and the element type actually built depends on the
		// template's first entry.
		this.vTopicInfo = ((ArrayList) _is.read(cache_vTopicInfo, 1, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.vTopicInfo, "vTopicInfo");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.vTopicInfo, false);
	}

	static {
		// Without this entry the template would be empty and carry no element type for the reader.
		cache_vTopicInfo.add(new GameTopicInfo());
	}
}
