/*
 * Holds a response made of two ints and a list of VRManufacturer structs, and moves it to and from
 * the JCE tagged wire format. writeTo puts eRet, vVRManufacturer and iSVersion under tags 0, 1 and
 * 2, and readFrom reads those same tags back, so both methods must keep the same numbering. Every
 * tag is read as optional, so a stream that lacks one of them still decodes.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVRManufacturerRsp extends JceStruct implements
		Cloneable {

	public int eRet;
	public ArrayList<VRManufacturer> vVRManufacturer;
	public int iSVersion;

	public String className() {
		return "qjce.GetVRManufacturerRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVRManufacturerRsp";
	}

	public GetVRManufacturerRsp() {
		this.eRet = 0;
		this.vVRManufacturer = null;
		this.iSVersion = 0;
	}

	public GetVRManufacturerRsp(int eRet, ArrayList<VRManufacturer> vVRManufacturer,
			int iSVersion) {
		this.eRet = eRet;
		this.vVRManufacturer = vVRManufacturer;
		this.iSVersion = iSVersion;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<VRManufacturer> getVVRManufacturer() {
		return vVRManufacturer;
	}

	public void setVVRManufacturer(ArrayList<VRManufacturer> vVRManufacturer) {
		this.vVRManufacturer = vVRManufacturer;
	}

	public int getISVersion() {
		return iSVersion;
	}

	public void setISVersion(int iSVersion) {
		this.iSVersion = iSVersion;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetVRManufacturerRsp))
			return false;

		GetVRManufacturerRsp t = (GetVRManufacturerRsp) o;

		// Each field is compared through JceUtil, so the list is matched by its own equals,
		// element by element, rather than by identity.
		return (JceUtil.equals(this.eRet, t.eRet)
				&& JceUtil.equals(this.vVRManufacturer, t.vVRManufacturer) && JceUtil.equals(
					this.iSVersion, t.iSVersion));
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
			// Object.clone makes a shallow copy, so the clone and the original share the same
			// vVRManufacturer list.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eRet, 0);
		// A null list is left out of the stream instead of being written, and readFrom reads tag 1
		// as optional, so an unset list does not break decoding.
		if (null != this.vVRManufacturer) {
			_os.write(this.vVRManufacturer, 1);
		}
		_os.write(this.iSVersion, 2);
	}

	static int cache_eRet = 0;
	/**
	 * Prototype list holding one element, from which the stream learns which item type to build
	 * when decoding tag 1; it is static and shared by every instance, so emptying it would leave
	 * no element to learn the type from.
	 */
	static ArrayList<VRManufacturer> cache_vVRManufacturer = new ArrayList<VRManufacturer>();
	static {
		cache_vVRManufacturer.add(new VRManufacturer());
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		this.vVRManufacturer = (ArrayList<VRManufacturer>) _is.read(cache_vVRManufacturer, 1, false);
		this.iSVersion = _is.read(this.iSVersion, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.vVRManufacturer, "vVRManufacturer");
		_ds.display(this.iSVersion, "iSVersion");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every field but the last passes true, which asks the displayer for a separator after the
		// value; a field appended at the end must take false and hand true back to iSVersion.
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.vVRManufacturer, true);
		_ds.displaySimple(this.iSVersion, false);
	}

}
