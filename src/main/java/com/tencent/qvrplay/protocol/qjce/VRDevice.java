/*
 * Carries a device record of a string sDevName, an int iManuId and a nested VRProfile through the
 * JCE tagged binary encoding. writeTo emits the three fields under tags 0, 1 and 2, and readFrom
 * reads them back from the same tags as required fields. equals compares the fields one by one
 * through JceUtil, and display and displaySimple render them as text for logging.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRDevice extends JceStruct implements Cloneable {

	public String sDevName = "";
	public int iManuId = 0;
	public VRProfile stProfile = null;

	public VRDevice() {
	}

	public VRDevice(String sDevName, int iManuId, VRProfile stProfile) {
		this.sDevName = sDevName;
		this.iManuId = iManuId;
		this.stProfile = stProfile;
	}

	public String className() {
		return "qjce.VRDevice";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.VRDevice";
	}

	public String getSDevName() {
		return sDevName;
	}

	public void setSDevName(String sDevName) {
		this.sDevName = sDevName;
	}

	public int getIManuId() {
		return iManuId;
	}

	public void setIManuId(int iManuId) {
		this.iManuId = iManuId;
	}

	public VRProfile getStProfile() {
		return stProfile;
	}

	public void setStProfile(VRProfile stProfile) {
		this.stProfile = stProfile;
	}

	@Override
	public boolean equals(Object o) {
		// Any object that is not a VRDevice, null included, is unequal; otherwise each of the
		// three fields must match.
		if (!(o instanceof VRDevice)) {
			return false;
		}
		VRDevice t = (VRDevice) o;
		return (JceUtil.equals(sDevName, t.sDevName))
				&& (JceUtil.equals(iManuId, t.iManuId))
				&& (JceUtil.equals(stProfile, t.stProfile));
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
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// The tag numbers here must match the ones read in readFrom, or a round trip puts values
		// in the wrong fields.
		_os.write(sDevName, 0);
		_os.write(iManuId, 1);
		_os.write(stProfile, 2);
	}

	/**
	 * This shared template tells the stream to decode tag 2 as a VRProfile. It is static, so every
	 * VRDevice read uses the same instance.
	 */
	static VRProfile cache_stProfile = new VRProfile();

	@Override
	public void readFrom(JceInputStream _is) {
		// All three tags are read with the required flag set, so a stream that lacks any of them
		// is a decode error and no default is used.
		sDevName = _is.readString(0, true);
		iManuId = _is.read(iManuId, 1, true);
		stProfile = (VRProfile) _is.read(cache_stProfile, 2, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sDevName, "sDevName");
		_ds.display(iManuId, "iManuId");
		_ds.display(stProfile, "stProfile");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sDevName, true);
		_ds.displaySimple(iManuId, true);
		// The last field passes false and the earlier ones pass true, so no separator follows the
		// final value.
		_ds.displaySimple(stProfile, false);
	}

}
