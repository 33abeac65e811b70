/*
 * Carries a category as a Jce struct with an id, a name and an int type code. writeTo encodes them
 * under tags 0 to 2, and readFrom decodes them in the same order. equals compares all three fields
 * through JceUtil.equals, and display and displaySimple render them as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CategoryInfo extends JceStruct implements Cloneable {

	public int iId = 0;

	public java.lang.String sName = "";

	/**
	 * enum
	 */
	public int eType = 0;

	public java.lang.String className() {
		return "qjce.CategoryInfo";
	}

	public java.lang.String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.CategoryInfo";
	}

	public CategoryInfo() {
	}

	public CategoryInfo(int iId, java.lang.String sName, int eType) {
		this.iId = iId;
		this.sName = sName;
		this.eType = eType;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument or one of another class gives false. Otherwise iId, sName and eType must
		// all match.
		if (!(o instanceof CategoryInfo))
			return false;
		CategoryInfo other = (CategoryInfo) o;
		return (JceUtil.equals(iId, other.iId) && JceUtil.equals(sName, other.sName) && JceUtil.equals(eType, other.eType));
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
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	/**
	 * iId and eType are always written, and sName only when it is non-null, so a null name drops
	 * tag 1.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iId, 0);
		if (null != sName) {
			_os.write(sName, 1);
		}
		_os.write(eType, 2);
	}

	static int cache_eType = 0;

	@Override
	public void readFrom(JceInputStream _is) {
		// All three tags are optional. The int reads take the current field value as their
		// default, so a missing id or type keeps its prior value.
		this.iId = _is.read(this.iId, 0, false);
		this.sName = _is.readString(1, false);
		this.eType = _is.read(this.eType, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iId, "iId");
		_ds.display(sName, "sName");
		_ds.display(eType, "eType");
	}

	/**
	 * eType closes the line, so only it passes false and gets no trailing separator.
	 */
	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iId, true);
		_ds.displaySimple(sName, true);
		_ds.displaySimple(eType, false);
	}

	public int getIId() {
		return iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	public java.lang.String getSName() {
		return sName;
	}

	public void setSName(java.lang.String sName) {
		this.sName = sName;
	}

	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

}
