/*
 * Holds the details of one game entry as a JCE struct and converts it to and from the JCE wire
 * format. writeTo emits each field under a fixed numeric tag from 0 to 21, and readFrom reads
 * those same tags back into the same fields. The two methods and the field list must therefore
 * change together, or values land in the wrong fields. The static prototype lists give readFrom
 * the element types of the two list fields. display and displaySimple render the same fields as
 * text, in tag order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Implements Cloneable so that super.clone inside clone succeeds instead of throwing
 * CloneNotSupportedException.
 */
public final class GameDetail extends JceStruct implements Cloneable {

	public int iId;
	public String sName;
	public String sIconUrl;
	public int iSize;
	public int iDownloaded;
	public String sBrief;
	public String sIntroduce;
	public ArrayList<String> vPreviewPicUrl;
	public int iVersionCode;
	public String sVersionName;
	public int iUpdateTime;
	public String sPublisherName;
	public int iRating;
	public ArrayList<LabelInfo> vLabel;
	public String sDownloadUrl;
	public String sApkMD5;
	public String sSignatureMD5;
	/**
	 * Despite its prefix this field is a String, and it travels as a string under tag 17 in both
	 * writeTo and readFrom.
	 */
	public String iMinSdkVersion;
	public String SPackageName;
	public String sPostId;
	public int eAccessAuthType;
	public int iVer;

	/**
	 * Numbers default to zero, text to empty strings, both lists to null, and the access type to
	 * the free value from ResAccessAuthType. Because the lists are null, writeTo on a fresh object
	 * leaves out tags 7 and 13 but writes every other tag.
	 */
	public GameDetail() {
		this.iId = 0;
		this.sName = "";
		this.sIconUrl = "";
		this.iSize = 0;
		this.iDownloaded = 0;
		this.sBrief = "";
		this.sIntroduce = "";
		this.vPreviewPicUrl = null;
		this.iVersionCode = 0;
		this.sVersionName = "";
		this.iUpdateTime = 0;
		this.sPublisherName = "";
		this.iRating = 0;
		this.vLabel = null;
		this.sDownloadUrl = "";
		this.sApkMD5 = "";
		this.sSignatureMD5 = "";
		this.iMinSdkVersion = "";
		this.SPackageName = "";
		this.sPostId = "";
		this.eAccessAuthType = ResAccessAuthType.RES_ACCESS_AUTH_FREE.value();
		this.iVer = 0;
	}

	/**
	 * Stores every argument as given. The lists are kept by reference, so later changes to the
	 * caller's lists show up in this object and in what writeTo emits. Null strings are accepted
	 * here and are simply skipped when writing.
	 */
	public GameDetail(int iId, String sName, String sIconUrl, int iSize,
			int iDownloaded, String sBrief, String sIntroduce, ArrayList<String> vPreviewPicUrl, int iVersionCode,
			String sVersionName, int iUpdateTime, String sPublisherName,
			int iRating, ArrayList<LabelInfo> vLabel, String sDownloadUrl,
			String sApkMD5, String sSignatureMD5, String iMinSdkVersion,
			String SPackageName, String sPostId, int eAccessAuthType, int iVer) {
		this.iId = iId;
		this.sName = sName;
		this.sIconUrl = sIconUrl;
		this.iSize = iSize;
		this.iDownloaded = iDownloaded;
		this.sBrief = sBrief;
		this.sIntroduce = sIntroduce;
		this.vPreviewPicUrl = vPreviewPicUrl;
		this.iVersionCode = iVersionCode;
		this.sVersionName = sVersionName;
		this.iUpdateTime = iUpdateTime;
		this.sPublisherName = sPublisherName;
		this.iRating = iRating;
		this.vLabel = vLabel;
		this.sDownloadUrl = sDownloadUrl;
		this.sApkMD5 = sApkMD5;
		this.sSignatureMD5 = sSignatureMD5;
		this.iMinSdkVersion = iMinSdkVersion;
		this.SPackageName = SPackageName;
		this.sPostId = sPostId;
		this.eAccessAuthType = eAccessAuthType;
		this.iVer = iVer;
	}

	/**
	 * @return The short JCE name of this type.
	 */
	public String className() {
		return "qjce.GameDetail";
	}

	/**
	 * Fully qualified form of the name, matching this class's package, unlike the shorter name
	 * returned by className.
	 */
	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GameDetail";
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

	public String getSBrief() {
		return sBrief;
	}

	public void setSBrief(String sBrief) {
		this.sBrief = sBrief;
	}

	public String getSIntroduce() {
		return sIntroduce;
	}

	public void setSIntroduce(String sIntroduce) {
		this.sIntroduce = sIntroduce;
	}

	public ArrayList<String> getVPreviewPicUrl() {
		return vPreviewPicUrl;
	}

	public void setVPreviewPicUrl(ArrayList<String> vPreviewPicUrl) {
		this.vPreviewPicUrl = vPreviewPicUrl;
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

	public int getIUpdateTime() {
		return iUpdateTime;
	}

	public void setIUpdateTime(int iUpdateTime) {
		this.iUpdateTime = iUpdateTime;
	}

	public String getSPublisherName() {
		return sPublisherName;
	}

	public void setSPublisherName(String sPublisherName) {
		this.sPublisherName = sPublisherName;
	}

	public int getIRating() {
		return iRating;
	}

	public void setIRating(int iRating) {
		this.iRating = iRating;
	}

	public ArrayList<LabelInfo> getVLabel() {
		return vLabel;
	}

	public void setVLabel(ArrayList<LabelInfo> vLabel) {
		this.vLabel = vLabel;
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

	public String getSPostId() {
		return sPostId;
	}

	public void setSPostId(String sPostId) {
		this.sPostId = sPostId;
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

	@Override
	public boolean equals(Object o) {
		// A null argument is never equal. Otherwise every field is compared through
		// JceUtil.equals, including both lists.
		if (o instanceof GameDetail) {
			GameDetail other = (GameDetail) o;
            // Because of the && chain, comparison stops at the first differing field, so the field
            // order affects only cost, not the result.
            return (JceUtil.equals(this.iId, other.iId)
                    && JceUtil.equals(this.sName, other.sName)
                    && JceUtil.equals(this.sIconUrl, other.sIconUrl)
                    && JceUtil.equals(this.iSize, other.iSize)
                    && JceUtil.equals(this.iDownloaded, other.iDownloaded)
                    && JceUtil.equals(this.sBrief, other.sBrief)
                    && JceUtil.equals(this.sIntroduce, other.sIntroduce)
                    && JceUtil.equals(this.vPreviewPicUrl, other.vPreviewPicUrl)
                    && JceUtil.equals(this.iVersionCode, other.iVersionCode)
                    && JceUtil.equals(this.sVersionName, other.sVersionName)
                    && JceUtil.equals(this.iUpdateTime, other.iUpdateTime)
                    && JceUtil.equals(this.sPublisherName, other.sPublisherName)
                    && JceUtil.equals(this.iRating, other.iRating)
                    && JceUtil.equals(this.vLabel, other.vLabel)
                    && JceUtil.equals(this.sDownloadUrl, other.sDownloadUrl)
                    && JceUtil.equals(this.sApkMD5, other.sApkMD5)
                    && JceUtil.equals(this.sSignatureMD5, other.sSignatureMD5)
                    && JceUtil.equals(this.iMinSdkVersion, other.iMinSdkVersion)
                    && JceUtil.equals(this.SPackageName, other.SPackageName)
                    && JceUtil.equals(this.sPostId, other.sPostId)
                    && JceUtil.equals(this.eAccessAuthType, other.eAccessAuthType)
                    && JceUtil.equals(this.iVer, other.iVer));
		}else {
			return false;
		}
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
	 * Object.clone makes a shallow copy. Primitive fields are copied, while the String and list
	 * references are shared. Adding to or removing from a list through the clone therefore also
	 * changes the original's list.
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
	 * Int fields are always written, even when zero. Object fields are written only when non-null,
	 * so a null field produces no tag and a reader sees it as absent. Each tag number here must
	 * match the one used in readFrom.
	 */
	@Override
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
		if (null != this.sBrief) {
			_os.write(this.sBrief, 5);
		}
		if (null != this.sIntroduce) {
			_os.write(this.sIntroduce, 6);
		}
		// Only a null list is left out; an empty list is non-null and is still written under tag
		// 7.
		if (null != this.vPreviewPicUrl) {
			_os.write(this.vPreviewPicUrl, 7);
		}
		_os.write(this.iVersionCode, 8);
		if (null != this.sVersionName) {
			_os.write(this.sVersionName, 9);
		}
		_os.write(this.iUpdateTime, 10);
		if (null != this.sPublisherName) {
			_os.write(this.sPublisherName, 11);
		}
		_os.write(this.iRating, 12);
		if (null != this.vLabel) {
			_os.write(this.vLabel, 13);
		}
		if (null != this.sDownloadUrl) {
			_os.write(this.sDownloadUrl, 14);
		}
		if (null != this.sApkMD5) {
			_os.write(this.sApkMD5, 15);
		}
		if (null != this.sSignatureMD5) {
			_os.write(this.sSignatureMD5, 16);
		}
		if (null != this.iMinSdkVersion) {
			_os.write(this.iMinSdkVersion, 17);
		}
		if (null != this.SPackageName) {
			_os.write(this.SPackageName, 18);
		}
		if (null != this.sPostId) {
			_os.write(this.sPostId, 19);
		}
		_os.write(this.eAccessAuthType, 20);
		_os.write(this.iVer, 21);
	}

	/**
	 * Every tag is read as optional (the false argument). For int fields the current value is
	 * passed as the default. When a tag is missing, the field keeps what it held before: a stream
	 * without tag 21 leaves iVer unchanged, which is 0 on a freshly constructed object.
	 */
	@Override
	public void readFrom(JceInputStream _is) {
		this.iId = _is.read(this.iId, 0, false);
		this.sName = _is.readString(1, false);
		this.sIconUrl = _is.readString(2, false);
		this.iSize = _is.read(this.iSize, 3, false);
		this.iDownloaded = _is.read(this.iDownloaded, 4, false);
		this.sBrief = _is.readString(5, false);
		this.sIntroduce = _is.readString(6, false);
		// cache_vPreviewPicUrl serves only as a prototype, and its single empty string tells the
		// stream to decode String elements. The decoded list, not the prototype, is what the field
		// receives.
		this.vPreviewPicUrl = (ArrayList<String>) _is.read(cache_vPreviewPicUrl,
				7, false);
		this.iVersionCode = _is.read(this.iVersionCode, 8, false);
		this.sVersionName = _is.readString(9, false);
		this.iUpdateTime = _is.read(this.iUpdateTime, 10, false);
		this.sPublisherName = _is.readString(11, false);
		this.iRating = _is.read(this.iRating, 12, false);
		// The single LabelInfo inside cache_vLabel plays the same role, marking the elements to
		// decode as LabelInfo structs.
		this.vLabel = (ArrayList<LabelInfo>) _is.read(cache_vLabel, 13, false);
		this.sDownloadUrl = _is.readString(14, false);
		this.sApkMD5 = _is.readString(15, false);
		this.sSignatureMD5 = _is.readString(16, false);
		this.iMinSdkVersion = _is.readString(17, false);
		this.SPackageName = _is.readString(18, false);
		this.sPostId = _is.readString(19, false);
		// A missing tag 20 keeps the current access type, which is the free type for an object
		// built by the no-argument constructor.
		this.eAccessAuthType = _is.read(this.eAccessAuthType, 20, false);
		this.iVer = _is.read(this.iVer, 21, false);
	}

	/**
	 * Writes each field's value next to its name through a JceDisplayer at nesting level _level,
	 * in the same order as the tags.
	 */
	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iId, "iId");
		_ds.display(this.sName, "sName");
		_ds.display(this.sIconUrl, "sIconUrl");
		_ds.display(this.iSize, "iSize");
		_ds.display(this.iDownloaded, "iDownloaded");
		_ds.display(this.sBrief, "sBrief");
		_ds.display(this.sIntroduce, "sIntroduce");
		_ds.display(this.vPreviewPicUrl, "vPreviewPicUrl");
		_ds.display(this.iVersionCode, "iVersionCode");
		_ds.display(this.sVersionName, "sVersionName");
		_ds.display(this.iUpdateTime, "iUpdateTime");
		_ds.display(this.sPublisherName, "sPublisherName");
		_ds.display(this.iRating, "iRating");
		_ds.display(this.vLabel, "vLabel");
		_ds.display(this.sDownloadUrl, "sDownloadUrl");
		_ds.display(this.sApkMD5, "sApkMD5");
		_ds.display(this.sSignatureMD5, "sSignatureMD5");
		_ds.display(this.iMinSdkVersion, "iMinSdkVersion");
		_ds.display(this.SPackageName, "SPackageName");
		_ds.display(this.sPostId, "sPostId");
		_ds.display(this.eAccessAuthType, "eAccessAuthType");
		_ds.display(this.iVer, "iVer");
	}

	/**
	 * Writes the values only, without names. The boolean is true for every field except iVer, the
	 * last one, so only the final entry is marked as ending the sequence.
	 */
	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.iId, true);
		_ds.displaySimple(this.sName, true);
		_ds.displaySimple(this.sIconUrl, true);
		_ds.displaySimple(this.iSize, true);
		_ds.displaySimple(this.iDownloaded, true);
		_ds.displaySimple(this.sBrief, true);
		_ds.displaySimple(this.sIntroduce, true);
		_ds.displaySimple(this.vPreviewPicUrl, true);
		_ds.displaySimple(this.iVersionCode, true);
		_ds.displaySimple(this.sVersionName, true);
		_ds.displaySimple(this.iUpdateTime, true);
		_ds.displaySimple(this.sPublisherName, true);
		_ds.displaySimple(this.iRating, true);
		_ds.displaySimple(this.vLabel, true);
		_ds.displaySimple(this.sDownloadUrl, true);
		_ds.displaySimple(this.sApkMD5, true);
		_ds.displaySimple(this.sSignatureMD5, true);
		_ds.displaySimple(this.iMinSdkVersion, true);
		_ds.displaySimple(this.SPackageName, true);
		_ds.displaySimple(this.sPostId, true);
		_ds.displaySimple(this.eAccessAuthType, true);
		_ds.displaySimple(this.iVer, false);
	}

	/**
	 * Static prototypes built once when the class loads and shared by every instance. In this
	 * class they are used only as type hints for readFrom, so changing their contents would affect
	 * decoding for all instances.
	 */
	static ArrayList<String> cache_vPreviewPicUrl;
	static {
		cache_vPreviewPicUrl = new ArrayList<String>();
		// The element placed inside each prototype is what carries the element type.
		cache_vPreviewPicUrl.add("");
	}
	static ArrayList<LabelInfo> cache_vLabel;
	static {
		cache_vLabel = new ArrayList<LabelInfo>();
		cache_vLabel.add(new LabelInfo());
	}
	static int cache_eAccessAuthType;
	static {
		cache_eAccessAuthType = 0;
	}
}
