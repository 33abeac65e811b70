/*
 * Holds six values as a Jce struct: package name, version name, version code, a channel number, a
 * release type and a beacon UUId string. They are encoded under tags 0 to 5, and writeTo and
 * readFrom must keep the same tag for each field. equals compares all six fields with
 * JceUtil.equals, and the display methods render them as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckSelfAppUpdateReq extends JceStruct implements Cloneable {

	public java.lang.String sPackageName = "";

	public java.lang.String sVersionName = "";

	public java.lang.String sVersionCode = "";

	public int iChannel = 0;

	public java.lang.String sReleaseType = "";

	public java.lang.String sBeaconUUId = "";

	public java.lang.String className() {
		return "qjce.CheckSelfAppUpdateReq";
	}

	public java.lang.String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.CheckSelfAppUpdateReq";
	}

	public CheckSelfAppUpdateReq() {
	}

	/**
	 * sVersionCode is a String here, not an int. Every argument is stored as given, including
	 * null.
	 */
	public CheckSelfAppUpdateReq(java.lang.String sPackageName, java.lang.String sVersionName,
			java.lang.String sVersionCode, int iChannel, java.lang.String sReleaseType, java.lang.String sBeaconUUId) {
		this.sPackageName = sPackageName;
		this.sVersionName = sVersionName;
		this.sVersionCode = sVersionCode;
		this.iChannel = iChannel;
		this.sReleaseType = sReleaseType;
		this.sBeaconUUId = sBeaconUUId;
	}

	/**
	 * A null argument or one of another class gives false. Otherwise each of the six fields must
	 * match, with iChannel compared as an int.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CheckSelfAppUpdateReq))
			return false;
		CheckSelfAppUpdateReq other = (CheckSelfAppUpdateReq) o;
		return (JceUtil.equals(sPackageName, other.sPackageName) && JceUtil.equals(sVersionName, other.sVersionName)
				&& JceUtil.equals(sVersionCode, other.sVersionCode) && JceUtil.equals(iChannel, other.iChannel)
				&& JceUtil.equals(sReleaseType, other.sReleaseType) && JceUtil.equals(sBeaconUUId, other.sBeaconUUId));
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

	/**
	 * Makes a shallow copy via Object.clone. Since Cloneable is implemented, the catch branch is
	 * not reached in practice.
	 */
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
	 * Only iChannel is written unconditionally. Each of the five String fields is skipped when
	 * null, so its tag is absent from the stream. For example, with only sPackageName null, the
	 * first tag written is 1.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != sPackageName) {
			_os.write(sPackageName, 0);
		}
		if (null != sVersionName) {
			_os.write(sVersionName, 1);
		}
		if (null != sVersionCode) {
			_os.write(sVersionCode, 2);
		}
		_os.write(iChannel, 3);
		if (null != sReleaseType) {
			_os.write(sReleaseType, 4);
		}
		if (null != sBeaconUUId) {
			_os.write(sBeaconUUId, 5);
		}
	}

	/**
	 * Reads tags 0 to 5 in ascending order, all as optional. iChannel passes its current value as
	 * the default, so it stays unchanged when tag 3 is missing.
	 */
	@Override
	public void readFrom(JceInputStream _is) {
		this.sPackageName = _is.readString(0, false);
		this.sVersionName = _is.readString(1, false);
		this.sVersionCode = _is.readString(2, false);
		this.iChannel = _is.read(this.iChannel, 3, false);
		this.sReleaseType = _is.readString(4, false);
		this.sBeaconUUId = _is.readString(5, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sPackageName, "sPackageName");
		_ds.display(sVersionName, "sVersionName");
		_ds.display(sVersionCode, "sVersionCode");
		_ds.display(iChannel, "iChannel");
		_ds.display(sReleaseType, "sReleaseType");
		_ds.display(sBeaconUUId, "sBeaconUUId");
	}

	/**
	 * Only sBeaconUUId, the last field, passes false, so no separator follows it.
	 */
	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sPackageName, true);
		_ds.displaySimple(sVersionName, true);
		_ds.displaySimple(sVersionCode, true);
		_ds.displaySimple(iChannel, true);
		_ds.displaySimple(sReleaseType, true);
		_ds.displaySimple(sBeaconUUId, false);
	}

	public java.lang.String getSPackageName() {
		return sPackageName;
	}

	public void setSPackageName(java.lang.String sPackageName) {
		this.sPackageName = sPackageName;
	}

	public java.lang.String getSVersionName() {
		return sVersionName;
	}

	public void setSVersionName(java.lang.String sVersionName) {
		this.sVersionName = sVersionName;
	}

	public java.lang.String getSVersionCode() {
		return sVersionCode;
	}

	public void setSVersionCode(java.lang.String sVersionCode) {
		this.sVersionCode = sVersionCode;
	}

	public int getIChannel() {
		return iChannel;
	}

	public void setIChannel(int iChannel) {
		this.iChannel = iChannel;
	}

	public java.lang.String getSReleaseType() {
		return sReleaseType;
	}

	public void setSReleaseType(java.lang.String sReleaseType) {
		this.sReleaseType = sReleaseType;
	}

	public java.lang.String getSBeaconUUId() {
		return sBeaconUUId;
	}

	public void setSBeaconUUId(java.lang.String sBeaconUUId) {
		this.sBeaconUUId = sBeaconUUId;
	}

}
