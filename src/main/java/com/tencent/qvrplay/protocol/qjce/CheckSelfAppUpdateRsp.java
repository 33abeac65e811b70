/*
 * Holds the answer to a self-update check and converts it to and from the Jce binary format, one
 * field per numeric tag. writeTo and readFrom walk the same twelve tags in the same order, so
 * adding a field means touching both, plus equals, display and displaySimple, at the same
 * position. Callers usually build an instance with the no-argument constructor, call readFrom on a
 * stream, then read the public fields or the getters.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response struct with twelve fields on tags 0 to 11 in declaration order. eRet is a plain int,
 * and bUpdate is the only boolean.
 */
public final class CheckSelfAppUpdateRsp extends JceStruct implements Cloneable {

	/**
	 * Int at tag 0, written on every call to writeTo, even when it still holds its initial 0.
	 */
	public int eRet = 0;

	/**
	 * The only boolean field, written at tag 1 through the boolean overload of the stream writer.
	 */
	public boolean bUpdate = false;

	public java.lang.String sPackageName = "";

	public java.lang.String sVersionName = "";

	public java.lang.String sVersionCode = "";

	public int iChannel = 0;

	public java.lang.String sDescriptionUrl = "";

	public java.lang.String sDownloadUrl = "";

	public java.lang.String sMD5 = "";

	public int iSize = 0;

	public java.lang.String sUpdateTime = "";

	public int iNotifyInterval = 0;

	public java.lang.String className() {
		return "qjce.CheckSelfAppUpdateRsp";
	}

	public java.lang.String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.CheckSelfAppUpdateRsp";
	}

	/**
	 * The field initialisers leave no string null, so writeTo on a fresh instance emits all twelve
	 * tags, with 0, false and empty strings.
	 */
	public CheckSelfAppUpdateRsp() {
	}

	/**
	 * Arguments follow tag order, 0 to 11. Strings are kept as given, null included.
	 */
	public CheckSelfAppUpdateRsp(int eRet, boolean bUpdate, java.lang.String sPackageName,
			java.lang.String sVersionName, java.lang.String sVersionCode, int iChannel,
			java.lang.String sDescriptionUrl, java.lang.String sDownloadUrl, java.lang.String sMD5, int iSize,
			java.lang.String sUpdateTime, int iNotifyInterval) {
		this.eRet = eRet;
		this.bUpdate = bUpdate;
		this.sPackageName = sPackageName;
		this.sVersionName = sVersionName;
		this.sVersionCode = sVersionCode;
		this.iChannel = iChannel;
		this.sDescriptionUrl = sDescriptionUrl;
		this.sDownloadUrl = sDownloadUrl;
		this.sMD5 = sMD5;
		this.iSize = iSize;
		this.sUpdateTime = sUpdateTime;
		this.iNotifyInterval = iNotifyInterval;
	}

	/**
	 * Null gives false. Otherwise all twelve fields, bUpdate included, must match through
	 * JceUtil.equals.
	 */
	@Override
	public boolean equals(Object o) {
		// The class is final, so only another CheckSelfAppUpdateRsp can pass this check.
		if (!(o instanceof CheckSelfAppUpdateRsp))
			return false;
		CheckSelfAppUpdateRsp other = (CheckSelfAppUpdateRsp) o;
		return (JceUtil.equals(eRet, other.eRet) && JceUtil.equals(bUpdate, other.bUpdate)
				&& JceUtil.equals(sPackageName, other.sPackageName) && JceUtil.equals(sVersionName, other.sVersionName)
				&& JceUtil.equals(sVersionCode, other.sVersionCode) && JceUtil.equals(iChannel, other.iChannel)
				&& JceUtil.equals(sDescriptionUrl, other.sDescriptionUrl) && JceUtil.equals(sDownloadUrl, other.sDownloadUrl)
				&& JceUtil.equals(sMD5, other.sMD5) && JceUtil.equals(iSize, other.iSize)
				&& JceUtil.equals(sUpdateTime, other.sUpdateTime) && JceUtil.equals(iNotifyInterval, other.iNotifyInterval));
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
	 * Shallow copy; fields are ints, a boolean and immutable Strings, so the copy shares nothing
	 * mutable.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			// The class implements Cloneable, so super.clone is expected to succeed; if it threw,
			// the assert fires only with assertions enabled, and otherwise null is returned.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	/**
	 * Tag order is fixed at 0 to 11. eRet, bUpdate, iChannel, iSize and iNotifyInterval are always
	 * written. Each string tag is left out when its field is null, so a reader sees gaps such as a
	 * missing 7 when sDownloadUrl is null.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		// Writes start at tag 0 and rise by one. A reader looks fields up by tag, so reordering
		// these lines alone changes nothing on the wire, but changing a number does.
		_os.write(eRet, 0);
		_os.write(bUpdate, 1);
		if (null != sPackageName) {
			_os.write(sPackageName, 2);
		}
		if (null != sVersionName) {
			_os.write(sVersionName, 3);
		}
		if (null != sVersionCode) {
			_os.write(sVersionCode, 4);
		}
		_os.write(iChannel, 5);
		if (null != sDescriptionUrl) {
			_os.write(sDescriptionUrl, 6);
		}
		if (null != sDownloadUrl) {
			_os.write(sDownloadUrl, 7);
		}
		if (null != sMD5) {
			_os.write(sMD5, 8);
		}
		_os.write(iSize, 9);
		if (null != sUpdateTime) {
			_os.write(sUpdateTime, 10);
		}
		_os.write(iNotifyInterval, 11);
	}

	static int cache_eRet = 0;

	/**
	 * Every tag read here must match the one used in writeTo. The boolean and int reads get the
	 * current field values as their default arguments.
	 */
	@Override
	public void readFrom(JceInputStream _is) {
		// If tag 0 is absent from the stream, eRet keeps whatever it held before the call; for
		// example a reused instance that held 5 still holds 5.
		this.eRet = _is.read(this.eRet, 0, false);
		this.bUpdate = _is.read(this.bUpdate, 1, false);
		// Each string field is always reassigned to whatever readString returns, so its earlier
		// value does not carry over the way the int and boolean values do.
		this.sPackageName = _is.readString(2, false);
		this.sVersionName = _is.readString(3, false);
		this.sVersionCode = _is.readString(4, false);
		this.iChannel = _is.read(this.iChannel, 5, false);
		this.sDescriptionUrl = _is.readString(6, false);
		this.sDownloadUrl = _is.readString(7, false);
		this.sMD5 = _is.readString(8, false);
		// The same default rule applies here: a stream with no tag 9 leaves iSize at its previous
		// value, 0 on a fresh instance.
		this.iSize = _is.read(this.iSize, 9, false);
		this.sUpdateTime = _is.readString(10, false);
		this.iNotifyInterval = _is.read(this.iNotifyInterval, 11, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		// Appends one labelled entry per field, in tag order, at the indent given by _level.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(bUpdate, "bUpdate");
		_ds.display(sPackageName, "sPackageName");
		_ds.display(sVersionName, "sVersionName");
		_ds.display(sVersionCode, "sVersionCode");
		_ds.display(iChannel, "iChannel");
		_ds.display(sDescriptionUrl, "sDescriptionUrl");
		_ds.display(sDownloadUrl, "sDownloadUrl");
		_ds.display(sMD5, "sMD5");
		_ds.display(iSize, "iSize");
		_ds.display(sUpdateTime, "sUpdateTime");
		_ds.display(iNotifyInterval, "iNotifyInterval");
	}

	/**
	 * Only iNotifyInterval, the last field, is passed false; a new last field would take it over.
	 */
	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		// Same field order as display but without the names, so the output is read by position.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(bUpdate, true);
		_ds.displaySimple(sPackageName, true);
		_ds.displaySimple(sVersionName, true);
		_ds.displaySimple(sVersionCode, true);
		_ds.displaySimple(iChannel, true);
		_ds.displaySimple(sDescriptionUrl, true);
		_ds.displaySimple(sDownloadUrl, true);
		_ds.displaySimple(sMD5, true);
		_ds.displaySimple(iSize, true);
		_ds.displaySimple(sUpdateTime, true);
		_ds.displaySimple(iNotifyInterval, false);
	}

	/**
	 * Accessor names uppercase the first letter of the field name, so eRet becomes getERet and
	 * sMD5 becomes getSMD5.
	 */
	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	/**
	 * The boolean getter keeps the get prefix rather than is, matching the naming used for every
	 * other field.
	 */
	public boolean getBUpdate() {
		return bUpdate;
	}

	public void setBUpdate(boolean bUpdate) {
		this.bUpdate = bUpdate;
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

	public java.lang.String getSDescriptionUrl() {
		return sDescriptionUrl;
	}

	public void setSDescriptionUrl(java.lang.String sDescriptionUrl) {
		this.sDescriptionUrl = sDescriptionUrl;
	}

	public java.lang.String getSDownloadUrl() {
		return sDownloadUrl;
	}

	public void setSDownloadUrl(java.lang.String sDownloadUrl) {
		this.sDownloadUrl = sDownloadUrl;
	}

	public java.lang.String getSMD5() {
		return sMD5;
	}

	public void setSMD5(java.lang.String sMD5) {
		this.sMD5 = sMD5;
	}

	public int getISize() {
		return iSize;
	}

	public void setISize(int iSize) {
		this.iSize = iSize;
	}

	public java.lang.String getSUpdateTime() {
		return sUpdateTime;
	}

	public void setSUpdateTime(java.lang.String sUpdateTime) {
		this.sUpdateTime = sUpdateTime;
	}

	/**
	 * Last field in tag order. A field added at tag 12 would follow it in every method above.
	 */
	public int getINotifyInterval() {
		return iNotifyInterval;
	}

	public void setINotifyInterval(int iNotifyInterval) {
		this.iNotifyInterval = iNotifyInterval;
	}

}
