/*
 * Request for a video's play addresses: an integer video id, an optional list of integer clarity
 * values and the bReqAll flag, encoded under JCE tags 0, 1 and 2 in that order. writeTo always
 * emits the id and the flag but skips a null clarity list. readFrom reads the same tags back,
 * keeping the current id and flag when their tags are missing.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoPlayUrlReq extends JceStruct implements Cloneable {

	public GetVideoPlayUrlReq() {
	}

	public GetVideoPlayUrlReq(int iVideoId, ArrayList<Integer> vReqClarity,
			boolean bReqAll) {
		this.iVideoId = iVideoId;
		this.vReqClarity = vReqClarity;
		this.bReqAll = bReqAll;
	}

	public int iVideoId = 0;

	public ArrayList<Integer> vReqClarity = null;

	/**
	 * 请求所有清晰度
	 */
	public boolean bReqAll = true;

	public String className() {
		return "qjce.GetVideoPlayUrlReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoPlayUrlReq";
	}

	public int getIVideoId() {
		return iVideoId;
	}

	public void setIVideoId(int iVideoId) {
		this.iVideoId = iVideoId;
	}

	public ArrayList<Integer> getVReqClarity() {
		return vReqClarity;
	}

	public void setVReqClarity(ArrayList<Integer> vReqClarity) {
		this.vReqClarity = vReqClarity;
	}

	public boolean getBReqAll() {
		return bReqAll;
	}

	public void setBReqAll(boolean bReqAll) {
		this.bReqAll = bReqAll;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoPlayUrlReq))
			return false;
		GetVideoPlayUrlReq t = (GetVideoPlayUrlReq) o;
		return (JceUtil.equals(iVideoId, t.iVideoId)
				&& JceUtil.equals(vReqClarity, t.vReqClarity) && JceUtil.equals(
				bReqAll, t.bReqAll));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(iVideoId, 0);
		if (null != vReqClarity) {
			_os.write(vReqClarity, 1);
		}
		// bReqAll is written even at its default of true, so the receiver always gets an explicit
		// flag.
		_os.write(bReqAll, 2);
	}

	/**
	 * One-element template whose Integer entry tells the stream how to decode the clarity list at
	 * tag 1.
	 */
	static ArrayList<Integer> cache_vReqClarity;
	static {
		cache_vReqClarity = new ArrayList<Integer>();
		cache_vReqClarity.add(0);
	}

	public void readFrom(JceInputStream _is) {
		iVideoId = _is.read(iVideoId, 0, false);
		vReqClarity = (ArrayList<Integer>) _is.read(cache_vReqClarity, 1, false);
		// Required is false, so an encoded request without tag 2 leaves bReqAll at its current
		// value, which is true on a new instance.
		bReqAll = _is.read(bReqAll, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iVideoId, "iVideoId");
		_ds.display(vReqClarity, "vReqClarity");
		_ds.display(bReqAll, "bReqAll");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iVideoId, true);
		// Both the id and the clarity list pass true, so separators fall after each of them and
		// not after the final flag.
		_ds.displaySimple(vReqClarity, true);
		_ds.displaySimple(bReqAll, false);
	}

}
