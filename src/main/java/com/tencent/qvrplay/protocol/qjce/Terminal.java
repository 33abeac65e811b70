/*
 * Groups nine string fields, named after device and ROM identifiers, and encodes them with the JCE
 * streams under tags 0 to 8 in declaration order. writeTo omits any null field, and readFrom
 * treats every tag as optional, so a partial payload still decodes. The tag numbers are the only
 * link between the two directions, so they must match field for field. display and displaySimple
 * walk the same nine fields in the same order for text output.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Terminal extends JceStruct implements Cloneable {

	public String className() {
		return "qjce.Terminal";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.Terminal";
	}

	/**
	 * Every field starts as an empty string rather than null, so a default instance writes all
	 * nine tags.
	 */
	public Terminal() {
		imei = "";
		macAdress = "";
		androidId = "";
		androidIdSdCard = "";
		imsi = "";
		imsi2 = "";
		imei2 = "";
		romName = "";
		romVersion = "";
	}

	/**
	 * Values are stored as given; a null argument is allowed and is later skipped by writeTo.
	 */
	public Terminal(String imei, String macAdress, String androidId,
			String androidIdSdCard, String imsi, String imsi2, String imei2,
			String romName, String romVersion) {
		this.imei = imei;
		this.macAdress = macAdress;
		this.androidId = androidId;
		this.androidIdSdCard = androidIdSdCard;
		this.imsi = imsi;
		this.imsi2 = imsi2;
		this.imei2 = imei2;
		this.romName = romName;
		this.romVersion = romVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMacAdress() {
		return macAdress;
	}

	public void setMacAdress(String macAdress) {
		this.macAdress = macAdress;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getAndroidIdSdCard() {
		return androidIdSdCard;
	}

	public void setAndroidIdSdCard(String androidIdSdCard) {
		this.androidIdSdCard = androidIdSdCard;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImsi2() {
		return imsi2;
	}

	public void setImsi2(String imsi2) {
		this.imsi2 = imsi2;
	}

	public String getImei2() {
		return imei2;
	}

	public void setImei2(String imei2) {
		this.imei2 = imei2;
	}

	public String getRomName() {
		return romName;
	}

	public void setRomName(String romName) {
		this.romName = romName;
	}

	public String getRomVersion() {
		return romVersion;
	}

	public void setRomVersion(String romVersion) {
		this.romVersion = romVersion;
	}

	/**
	 * All nine fields are compared through JceUtil.equals in declaration order, and the && chain
	 * stops at the first difference; a non-Terminal argument gives false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Terminal))
			return false;
		Terminal t = (Terminal) o;
		return (JceUtil.equals(imei, t.imei)
				&& JceUtil.equals(macAdress, t.macAdress)
				&& JceUtil.equals(androidId, t.androidId)
				&& JceUtil.equals(androidIdSdCard, t.androidIdSdCard)
				&& JceUtil.equals(imsi, t.imsi) && JceUtil.equals(imsi2, t.imsi2)
				&& JceUtil.equals(imei2, t.imei2) && JceUtil.equals(romName, t.romName) && JceUtil
					.equals(romVersion, t.romVersion));
	}

	/**
	 * Prints a stack trace and returns 0 for every instance, which keeps equal objects on the same
	 * hash.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the result of super.clone(), or null if CloneNotSupportedException is caught while
	 * assertions are off.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // should not happen

		}
		return o;
	}

	/**
	 * Each field is written only when non-null, under a tag equal to its position from 0 to 8, and
	 * readFrom reads back the same numbers.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != imei) {
			_os.write(imei, 0);
		}
		if (null != macAdress) {
			_os.write(macAdress, 1);
		}
		if (null != androidId) {
			_os.write(androidId, 2);
		}
		if (null != androidIdSdCard) {
			_os.write(androidIdSdCard, 3);
		}
		if (null != imsi) {
			_os.write(imsi, 4);
		}
		if (null != imsi2) {
			_os.write(imsi2, 5);
		}
		if (null != imei2) {
			_os.write(imei2, 6);
		}
		if (null != romName) {
			_os.write(romName, 7);
		}
		if (null != romVersion) {
			_os.write(romVersion, 8);
		}
	}

	/**
	 * Because every read is optional, a payload that carries only tag 0 still decodes, and the
	 * other eight fields take readString's result for a missing tag.
	 */
	public void readFrom(JceInputStream _is) {
		imei = _is.readString(0, false);

		macAdress = _is.readString(1, false);

		androidId = _is.readString(2, false);

		androidIdSdCard = _is.readString(3, false);

		imsi = _is.readString(4, false);

		imsi2 = _is.readString(5, false);

		imei2 = _is.readString(6, false);

		romName = _is.readString(7, false);

		romVersion = _is.readString(8, false);

	}

	public void display(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.display(imei, "imei");
		_ds.display(macAdress, "macAdress");
		_ds.display(androidId, "androidId");
		_ds.display(androidIdSdCard, "androidIdSdCard");
		_ds.display(imsi, "imsi");
		_ds.display(imsi2, "imsi2");
		_ds.display(imei2, "imei2");
		_ds.display(romName, "romName");
		_ds.display(romVersion, "romVersion");

	}

	/**
	 * Eight values are followed by a separator; romVersion passes false, so the output ends
	 * without one.
	 */
	public void displaySimple(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.displaySimple(imei, true);
		_ds.displaySimple(macAdress, true);
		_ds.displaySimple(androidId, true);
		_ds.displaySimple(androidIdSdCard, true);
		_ds.displaySimple(imsi, true);
		_ds.displaySimple(imsi2, true);
		_ds.displaySimple(imei2, true);
		_ds.displaySimple(romName, true);
		_ds.displaySimple(romVersion, false);

	}

	public String imei;

	public String macAdress;

	public String androidId;

	public String androidIdSdCard;

	public String imsi;

	public String imsi2;

	public String imei2;

	public String romName;

	public String romVersion;

}
