/*
 * Holds sixteen public fields describing one game and lets the JCE streams serialize it. writeTo
 * and readFrom map each field to a fixed tag from 0 to 15 in the same order. The two methods must
 * change together, or a written struct will not read back into the same fields. The static
 * cache_vLabel list is shared by every instance and is handed to the input stream as the template
 * for decoding the label list. display and displaySimple render the same fields, in tag order, as
 * text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GameInfo extends JceStruct implements Cloneable {

	public int iId = 0;

	public String sName = "";

	public String sIconUrl = "";

	public int iSize = 0;

	public int iDownloaded = 0;

	/**
	 * Starts null, so writeTo leaves tag 5 out of the stream until a list is set.
	 */
	public ArrayList<LabelInfo> vLabel = null;

	public String sBrief = "";

	public String sDownloadUrl = "";

	public String sApkMD5 = "";

	public String sSignatureMD5 = "";

	public String iMinSdkVersion = "";

	public String SPackageName = "";

	public int iVersionCode = 0;

	public String sVersionName = "";

	/**
	 * Stored as the int value of the enum constant, not the constant itself, so it goes straight
	 * to the int write at tag 14 and compares as an int in equals.
	 */
	public int eAccessAuthType = com.tencent.qvrplay.protocol.qjce.ResAccessAuthType.RES_ACCESS_AUTH_FREE
			.value();

	public int iVer = 0;

	public String className() {
		return "qjce.GameInfo";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GameInfo";
	}

	public GameInfo() {
	}

	/**
	 * Stores each argument as given, the label list by reference, with no null checks. A null
	 * string or list passed here is later skipped by writeTo rather than written.
	 */
	public GameInfo(int iId, String sName, String sIconUrl, int iSize,
			int iDownloaded, ArrayList<LabelInfo> vLabel, String sBrief,
			String sDownloadUrl, String sApkMD5, String sSignatureMD5,
			String iMinSdkVersion, String SPackageName, int iVersionCode,
			String sVersionName, int eAccessAuthType, int iVer) {
		this.iId = iId;
		this.sName = sName;
		this.sIconUrl = sIconUrl;
		this.iSize = iSize;
		this.iDownloaded = iDownloaded;
		this.vLabel = vLabel;
		this.sBrief = sBrief;
		this.sDownloadUrl = sDownloadUrl;
		this.sApkMD5 = sApkMD5;
		this.sSignatureMD5 = sSignatureMD5;
		this.iMinSdkVersion = iMinSdkVersion;
		this.SPackageName = SPackageName;
		this.iVersionCode = iVersionCode;
		this.sVersionName = sVersionName;
		this.eAccessAuthType = eAccessAuthType;
		this.iVer = iVer;
	}

	public int getIId() {
		return iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSIconUrl() {
		return sIconUrl;
	}

	public void setSIconUrl(String sIconUrl) {
		this.sIconUrl = sIconUrl;
	}

	public int getISize() {
		return iSize;
	}

	public void setISize(int iSize) {
		this.iSize = iSize;
	}

	public int getIDownloaded() {
		return iDownloaded;
	}

	public void setIDownloaded(int iDownloaded) {
		this.iDownloaded = iDownloaded;
	}

	public ArrayList<LabelInfo> getVLabel() {
		return vLabel;
	}

	public void setVLabel(ArrayList<LabelInfo> vLabel) {
		this.vLabel = vLabel;
	}

	public String getSBrief() {
		return sBrief;
	}

	public void setSBrief(String sBrief) {
		this.sBrief = sBrief;
	}

	public String getSDownloadUrl() {
		return sDownloadUrl;
	}

	public void setSDownloadUrl(String sDownloadUrl) {
		this.sDownloadUrl = sDownloadUrl;
	}

	public String getSApkMD5() {
		return sApkMD5;
	}

	public void setSApkMD5(String sApkMD5) {
		this.sApkMD5 = sApkMD5;
	}

	public String getSSignatureMD5() {
		return sSignatureMD5;
	}

	public void setSSignatureMD5(String sSignatureMD5) {
		this.sSignatureMD5 = sSignatureMD5;
	}

	public String getIMinSdkVersion() {
		return iMinSdkVersion;
	}

	public void setIMinSdkVersion(String iMinSdkVersion) {
		this.iMinSdkVersion = iMinSdkVersion;
	}

	public String getSPackageName() {
		return SPackageName;
	}

	public void setSPackageName(String SPackageName) {
		this.SPackageName = SPackageName;
	}

	public int getIVersionCode() {
		return iVersionCode;
	}

	public void setIVersionCode(int iVersionCode) {
		this.iVersionCode = iVersionCode;
	}

	public String getSVersionName() {
		return sVersionName;
	}

	public void setSVersionName(String sVersionName) {
		this.sVersionName = sVersionName;
	}

	public int getEAccessAuthType() {
		return eAccessAuthType;
	}

	public void setEAccessAuthType(int eAccessAuthType) {
		this.eAccessAuthType = eAccessAuthType;
	}

	public int getIVer() {
		return iVer;
	}

	public void setIVer(int iVer) {
		this.iVer = iVer;
	}

	/**
	 * Compares all sixteen fields through JceUtil.equals, the label list included. A null
	 * argument gives false.
	 */
	public boolean equals(Object o) {
		if (o instanceof GameInfo) {
			GameInfo that = (GameInfo) o;
			return ((JceUtil.equals(this.iId, that.iId))
					&& (JceUtil.equals(this.sName, that.sName))
					&& (JceUtil.equals(this.sIconUrl, that.sIconUrl))
					&& (JceUtil.equals(this.iSize, that.iSize))
					&& (JceUtil.equals(this.iDownloaded, that.iDownloaded))
					&& (JceUtil.equals(this.vLabel, that.vLabel))
					&& (JceUtil.equals(this.sBrief, that.sBrief))
					&& (JceUtil.equals(this.sDownloadUrl, that.sDownloadUrl))
					&& (JceUtil.equals(this.sApkMD5, that.sApkMD5))
					&& (JceUtil.equals(this.sSignatureMD5, that.sSignatureMD5))
					&& (JceUtil.equals(this.iMinSdkVersion, that.iMinSdkVersion))
					&& (JceUtil.equals(this.SPackageName, that.SPackageName))
					&& (JceUtil.equals(this.iVersionCode, that.iVersionCode))
					&& (JceUtil.equals(this.sVersionName, that.sVersionName))
					&& (JceUtil.equals(this.eAccessAuthType, that.eAccessAuthType)) && (JceUtil
						.equals(this.iVer, that.iVer)));
		}
		return false;
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delegates to super.clone(). With assertions disabled, a CloneNotSupportedException makes
	 * this return null instead of failing.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * Ints are written on every call, while a String or list field is written only when non-null,
	 * so a null field leaves its tag out entirely. Example: with sBrief null and vLabel set, the
	 * stream goes from tag 5 straight to tag 7.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.iId, 0);
		if (null != this.sName) {
			_os.write(this.sName, 1);
		}
		if (null != this.sIconUrl) {
			_os.write(this.sIconUrl, 2);
		}
		_os.write(this.iSize, 3);
		_os.write(this.iDownloaded, 4);
		if (null != this.vLabel) {
			_os.write(this.vLabel, 5);
		}
		if (null != this.sBrief) {
			_os.write(this.sBrief, 6);
		}
		if (null != this.sDownloadUrl) {
			_os.write(this.sDownloadUrl, 7);
		}
		if (null != this.sApkMD5) {
			_os.write(this.sApkMD5, 8);
		}
		if (null != this.sSignatureMD5) {
			_os.write(this.sSignatureMD5, 9);
		}
		if (null != this.iMinSdkVersion) {
			_os.write(this.iMinSdkVersion, 10);
		}
		if (null != this.SPackageName) {
			_os.write(this.SPackageName, 11);
		}
		_os.write(this.iVersionCode, 12);
		if (null != this.sVersionName) {
			_os.write(this.sVersionName, 13);
		}
		_os.write(this.eAccessAuthType, 14);
		_os.write(this.iVer, 15);
	}

	/**
	 * Shared template for tag 5, built once at class load. Its single default LabelInfo gives the
	 * decoder the element type of the label list.
	 */
	static ArrayList<LabelInfo> cache_vLabel;
	static {
		cache_vLabel = new ArrayList<LabelInfo>();
		cache_vLabel.add(new LabelInfo());
	}

	static int cache_eAccessAuthType;
	static {
		cache_eAccessAuthType = 0;
	}

	/**
	 * Reads tags 0 to 15 in the order writeTo writes them, each marked optional by the false
	 * argument. Each int read passes the field's current value in as the fallback, while string
	 * and list reads pass none.
	 */
	public void readFrom(JceInputStream _is) {
		this.iId = _is.read(this.iId, 0, false);
		this.sName = _is.readString(1, false);
		this.sIconUrl = _is.readString(2, false);
		this.iSize = _is.read(this.iSize, 3, false);
		this.iDownloaded = _is.read(this.iDownloaded, 4, false);
		// Tag 5 is decoded against the shared cache_vLabel template, and the result is cast back
		// to ArrayList for the field.
		this.vLabel = ((ArrayList) _is.read(cache_vLabel, 5, false));
		this.sBrief = _is.readString(6, false);
		this.sDownloadUrl = _is.readString(7, false);
		this.sApkMD5 = _is.readString(8, false);
		this.sSignatureMD5 = _is.readString(9, false);
		this.iMinSdkVersion = _is.readString(10, false);
		this.SPackageName = _is.readString(11, false);
		this.iVersionCode = _is.read(this.iVersionCode, 12, false);
		this.sVersionName = _is.readString(13, false);
		this.eAccessAuthType = _is.read(this.eAccessAuthType, 14, false);
		this.iVer = _is.read(this.iVer, 15, false);
	}

	/**
	 * Appends one entry per field, labelled with the field's name, in tag order at the given
	 * nesting level through a JceDisplayer built on the caller's StringBuilder.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iId, "iId");
		_ds.display(this.sName, "sName");
		_ds.display(this.sIconUrl, "sIconUrl");
		_ds.display(this.iSize, "iSize");
		_ds.display(this.iDownloaded, "iDownloaded");
		_ds.display(this.vLabel, "vLabel");
		_ds.display(this.sBrief, "sBrief");
		_ds.display(this.sDownloadUrl, "sDownloadUrl");
		_ds.display(this.sApkMD5, "sApkMD5");
		_ds.display(this.sSignatureMD5, "sSignatureMD5");
		_ds.display(this.iMinSdkVersion, "iMinSdkVersion");
		_ds.display(this.SPackageName, "SPackageName");
		_ds.display(this.iVersionCode, "iVersionCode");
		_ds.display(this.sVersionName, "sVersionName");
		_ds.display(this.eAccessAuthType, "eAccessAuthType");
		_ds.display(this.iVer, "iVer");
	}

	/**
	 * Renders the same fields in the same order without names. Every call passes true except the
	 * last one, for iVer, which passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.iId, true);
		_ds.displaySimple(this.sName, true);
		_ds.displaySimple(this.sIconUrl, true);
		_ds.displaySimple(this.iSize, true);
		_ds.displaySimple(this.iDownloaded, true);
		_ds.displaySimple(this.vLabel, true);
		_ds.displaySimple(this.sBrief, true);
		_ds.displaySimple(this.sDownloadUrl, true);
		_ds.displaySimple(this.sApkMD5, true);
		_ds.displaySimple(this.sSignatureMD5, true);
		_ds.displaySimple(this.iMinSdkVersion, true);
		_ds.displaySimple(this.SPackageName, true);
		_ds.displaySimple(this.iVersionCode, true);
		_ds.displaySimple(this.sVersionName, true);
		_ds.displaySimple(this.eAccessAuthType, true);
		_ds.displaySimple(this.iVer, false);
	}

}
