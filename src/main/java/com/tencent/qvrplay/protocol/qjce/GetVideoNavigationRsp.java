/*
 * Carries a result code and an optional list of CategoryInfo entries, and serializes them in the
 * JCE tagged format. eRet uses tag 0 and vVideoCate uses tag 2, with tag 1 unused. writeTo and
 * readFrom must agree on these numbers, or the list written by one side will not be found by the
 * other. display and displaySimple print the same two fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVideoNavigationRsp extends JceStruct implements
		Cloneable {

	public GetVideoNavigationRsp() {
	}

	public GetVideoNavigationRsp(int eRet, ArrayList<CategoryInfo> vVideoCate) {
		this.eRet = eRet;
		this.vVideoCate = vVideoCate;
	}

	public int eRet = 0;

	public ArrayList<CategoryInfo> vVideoCate = null;

	public String className() {
		return "qjce.GetVideoNavigationRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoNavigationRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<CategoryInfo> getVVideoCate() {
		return vVideoCate;
	}

	public void setVVideoCate(ArrayList<CategoryInfo> vVideoCate) {
		this.vVideoCate = vVideoCate;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoNavigationRsp))
			return false;
		GetVideoNavigationRsp t = (GetVideoNavigationRsp) o;
		return (JceUtil.equals(eRet, t.eRet) && JceUtil
				.equals(vVideoCate, t.vVideoCate));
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
		_os.write(eRet, 0);
		// When vVideoCate is null nothing is written for tag 2, so a decoder sees the field as
		// absent.
		if (null != vVideoCate) {
			_os.write(vVideoCate, 2);
		}
	}

	static int cache_eRet = 0;
	/**
	 * Template list holding one default CategoryInfo, from which the stream learns the element
	 * type to decode under tag 2.
	 */
	static ArrayList<CategoryInfo> cache_vVideoCate;
	static {
		cache_vVideoCate = new ArrayList<CategoryInfo>();
		cache_vVideoCate.add(new CategoryInfo());
	}

	public void readFrom(JceInputStream _is) {
		eRet = _is.read(eRet, 0, false);
		vVideoCate = (ArrayList<CategoryInfo>) _is.read(cache_vVideoCate, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vVideoCate, "vVideoCate");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The true flag follows every field but the last, so a separator goes between eRet and the
		// list but not after the list.
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vVideoCate, false);
	}

}
