/*
 * Carries a numeric result code and a text message as a JCE struct, with eRet under tag 0 and
 * sText under tag 1. writeTo and readFrom must use the same tag numbers for a round trip to work,
 * and display and displaySimple render the same two fields as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class EmptyRsp extends JceStruct implements Cloneable {

	public int eRet = 0;
	public String sText = "";

	public String className() {
		return "qjce.EmptyRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.EmptyRsp";
	}

	public EmptyRsp() {

	}

	public EmptyRsp(int eRet, String sText) {
		this.eRet = eRet;
		this.sText = sText;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public String getSText() {
		return sText;
	}

	public void setSText(String sText) {
		this.sText = sText;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EmptyRsp)) {
			return false;
		}
		EmptyRsp t = (EmptyRsp) o;
		// Equality covers both fields, so two responses with the same code but different text are
		// unequal.
		return (JceUtil.equals(eRet, t.eRet) && JceUtil.equals(sText, t.sText));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			// Object.clone makes a shallow copy, so the clone shares the same sText String.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(eRet, 0);
		// A null sText is skipped rather than written, so the receiver finds tag 1 absent.
		if (null != sText) {
			_os.write(sText, 1);
		}
	}

	static int cache_eRet = 0;

	public void readFrom(JceInputStream _is) {
		// Both tags are read as optional (the false argument), which matches writeTo, since it can
		// leave out tag 1.
		this.eRet = _is.read(this.eRet, 0, false);
		this.sText = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(sText, "sText");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(sText, false);
	}

}
