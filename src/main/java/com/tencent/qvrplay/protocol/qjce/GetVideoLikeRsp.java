/*
 * Carries a result code and an optional list of integer video ids, and converts them to and from
 * the JCE tagged binary format. writeTo and readFrom must use the same tags, 0 for eRet and 1 for
 * vVideoId, so that a struct written by one side decodes field by field on the other. display and
 * displaySimple render the same two fields as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoLikeRsp extends JceStruct implements Cloneable {

	public GetVideoLikeRsp() {
	}

	public GetVideoLikeRsp(int eRet, ArrayList<Integer> vVideoId) {
		this.eRet = eRet;
		this.vVideoId = vVideoId;
	}

	public int eRet = 0;

	public ArrayList<Integer> vVideoId = null;

	public String className() {
		return "qjce.GetVideoLikeRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoLikeRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<Integer> getVVideoId() {
		return vVideoId;
	}

	public void setVVideoId(ArrayList<Integer> vVideoId) {
		this.vVideoId = vVideoId;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoLikeRsp))
			return false;
		GetVideoLikeRsp t = (GetVideoLikeRsp) o;
		return (JceUtil.equals(eRet, t.eRet) && JceUtil.equals(vVideoId, t.vVideoId));
	}

	/**
	 * Every call prints a stack trace and returns 0, so the hash never depends on eRet or vVideoId
	 * and equal objects still get equal hash codes.
	 */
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
		_os.write(eRet, 0);
		// A null list is left out of the stream entirely, so the reader finds tag 1 absent rather
		// than an empty list.
		if (null != vVideoId) {
			_os.write(vVideoId, 1);
		}
	}

	static int cache_eRet = 0;
	/**
	 * Single-element template list; the stream uses its Integer element to know how to decode each
	 * item under tag 1.
	 */
	static ArrayList<Integer> cache_vVideoId;
	static {
		cache_vVideoId = new ArrayList<Integer>();
		cache_vVideoId.add(0);
	}

	public void readFrom(JceInputStream _is) {
		eRet = _is.read(eRet, 0, false);
		vVideoId = (ArrayList<Integer>) _is.read(cache_vVideoId, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vVideoId, "vVideoId");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vVideoId, false);
	}

}
