/*
 * Wraps the single version number iCVersion as a request message under JCE tag 0. The field
 * defaults to 0 and readFrom treats the tag as optional, so decoding an empty message into a new
 * instance leaves it at 0.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVRDevSourceKeyCodeReq extends JceStruct implements Cloneable {
	public int iCVersion = 0;

	public String className() {
		return "qjce.GetVRDevSourceKeyCodeReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeReq";
	}

	public GetVRDevSourceKeyCodeReq() {
	}

	public GetVRDevSourceKeyCodeReq(int iCVersion) {
		this.iCVersion = iCVersion;
	}

	public int getICVersion() {
		return this.iCVersion;
	}

	public void setICVersion(int iCVersion) {
		this.iCVersion = iCVersion;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVRDevSourceKeyCodeReq)) {
			return false;
		}
		GetVRDevSourceKeyCodeReq other = (GetVRDevSourceKeyCodeReq) o;
		return JceUtil.equals(this.iCVersion, other.iCVersion);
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
		Object cloned = null;
		try {
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return cloned;
	}

	/**
	 * Tag 0 is the only field, and the peer must decode the same tag number.
	 */
	public void writeTo(JceOutputStream stream) {
		stream.write(this.iCVersion, 0);
	}

	/**
	 * Passing the current value as the default keeps iCVersion unchanged when tag 0 is missing.
	 */
	public void readFrom(JceInputStream stream) {
		this.iCVersion = stream.read(this.iCVersion, 0, false);
	}

	public void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.display(this.iCVersion, "iCVersion");
	}

	public void displaySimple(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		// With only one field, the separator flag is false, so nothing trails the value.
		displayer.displaySimple(this.iCVersion, false);
	}
}
