/*
 * Carries a reply of a return code, the version number iSVersion and a list of VRDevSourceKeyCode
 * entries, serialized as JCE tags 0, 1 and 2. The static prototype list is built once when the
 * class loads and is shared by all instances; it gives the input stream the element type for tag
 * 2. All three tags are optional on decode, and the list is skipped on write when null.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetVRDevSourceKeyCodeRsp extends JceStruct implements Cloneable {

	static int cache_eRet;
	static ArrayList<VRDevSourceKeyCode> cache_vSourceKeyCode;
	public int eRet = 0;
	public int iSVersion = 0;

	/**
	 * Null by default. A null list is not written, so a default instance encodes only tags 0 and
	 * 1.
	 */
	public ArrayList<VRDevSourceKeyCode> vSourceKeyCode = null;

	// Prototype list whose element tells the input stream what type to decode
	static {
		cache_vSourceKeyCode = new ArrayList<VRDevSourceKeyCode>();
		cache_vSourceKeyCode.add(new VRDevSourceKeyCode());
	}

	public String className() {
		return "qjce.GetVRDevSourceKeyCodeRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeRsp";
	}

	public GetVRDevSourceKeyCodeRsp() {

	}

	public GetVRDevSourceKeyCodeRsp(int eRet, int iSVersion,
			ArrayList<VRDevSourceKeyCode> vSourceKeyCode) {
		this.eRet = eRet;
		this.iSVersion = iSVersion;
		this.vSourceKeyCode = vSourceKeyCode;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public int getISVersion() {
		return this.iSVersion;
	}

	public void setISVersion(int iSVersion) {
		this.iSVersion = iSVersion;
	}

	public ArrayList<VRDevSourceKeyCode> getVSourceKeyCode() {
		return this.vSourceKeyCode;
	}

	public void setVSourceKeyCode(ArrayList<VRDevSourceKeyCode> vSourceKeyCode) {
		this.vSourceKeyCode = vSourceKeyCode;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVRDevSourceKeyCodeRsp)) {
			return false;
		}
		GetVRDevSourceKeyCodeRsp other = (GetVRDevSourceKeyCodeRsp) o;
		return (JceUtil.equals(this.eRet, other.eRet))
				&& (JceUtil.equals(this.iSVersion, other.iSVersion))
				&& (JceUtil.equals(this.vSourceKeyCode, other.vSourceKeyCode));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone copies shallowly, so original and clone share one vSourceKeyCode list, and a
	 * change made through one shows in the other.
	 */
	public Object clone() {
		Object cloned = null;
		try {
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return cloned;
	}

	public void writeTo(JceOutputStream stream) {
		stream.write(this.eRet, 0);
		stream.write(this.iSVersion, 1);
		if (this.vSourceKeyCode != null) {
			stream.write(this.vSourceKeyCode, 2);
		}
	}

	public void readFrom(JceInputStream stream) {
		// Each optional read falls back to the field's current value when its tag is missing.
		this.eRet = stream.read(this.eRet, 0, false);
		this.iSVersion = stream.read(this.iSVersion, 1, false);
		// The untyped result is cast back to ArrayList. Its elements decode as VRDevSourceKeyCode
		// because of the prototype element.
		this.vSourceKeyCode = ((ArrayList) stream.read(
				cache_vSourceKeyCode, 2, false));
	}

	public void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.display(this.eRet, "eRet");
		displayer.display(this.iSVersion, "iSVersion");
		displayer.display(this.vSourceKeyCode, "vSourceKeyCode");
	}

	/**
	 * Separators follow eRet and iSVersion but not the final list.
	 */
	public void displaySimple(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.displaySimple(this.eRet, true);
		displayer.displaySimple(this.iSVersion, true);
		displayer.displaySimple(this.vSourceKeyCode, false);
	}
}
