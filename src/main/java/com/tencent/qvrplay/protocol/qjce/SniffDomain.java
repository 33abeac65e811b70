/*
 * Holds a host string, a script path string, an enable flag and an int id, encoded with the JCE
 * streams under tags 0 to 3. writeTo and readFrom must use the same tag for each field, and
 * display and displaySimple print the fields in that same order. The flag and the int are written
 * on every call, so only the two strings can be missing from the encoded form.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SniffDomain extends JceStruct implements Cloneable {

	public String className() {
		return "qjce.SniffDomain";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.SniffDomain";
	}

	/**
	 * Defaults are empty strings, bEnable true and iId 0.
	 */
	public SniffDomain() {
		sHost = "";
		sScriptPath = "";
		bEnable = true;
		iId = 0;
	}

	public SniffDomain(String sHost, String sScriptPath, boolean bEnable,
			int iId) {
		this.sHost = sHost;
		this.sScriptPath = sScriptPath;
		this.bEnable = bEnable;
		this.iId = iId;
	}

	public String getSHost() {
		return sHost;
	}

	public void setSHost(String sHost) {
		this.sHost = sHost;
	}

	public String getSScriptPath() {
		return sScriptPath;
	}

	public void setSScriptPath(String sScriptPath) {
		this.sScriptPath = sScriptPath;
	}

	public boolean getBEnable() {
		return bEnable;
	}

	public void setBEnable(boolean bEnable) {
		this.bEnable = bEnable;
	}

	public int getIId() {
		return iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	/**
	 * Compares the two strings, the flag and the id in that order; anything that is not a
	 * SniffDomain, null included, gives false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SniffDomain))
			return false;
		SniffDomain t = (SniffDomain) o;
		return (JceUtil.equals(sHost, t.sHost) && JceUtil
				.equals(sScriptPath, t.sScriptPath)
				&& JceUtil.equals(bEnable, t.bEnable) && JceUtil.equals(iId, t.iId));
	}

	/**
	 * Prints a stack trace and returns 0 for every instance.
	 */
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
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // should not happen

		}
		return o;
	}

	/**
	 * A null string is skipped rather than written, while tags 2 and 3 are written on every call.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != sHost) {
			_os.write(sHost, 0);
		}
		if (null != sScriptPath) {
			_os.write(sScriptPath, 1);
		}
		_os.write(bEnable, 2);
		_os.write(iId, 3);
	}

	public void readFrom(JceInputStream _is) {
		sHost = _is.readString(0, false);

		sScriptPath = _is.readString(1, false);

		// bEnable and iId pass their current values as the fallback, so an absent tag leaves them
		// unchanged; the strings take whatever readString returns.
		bEnable = _is.read(bEnable, 2, false);

		iId = _is.read(iId, 3, false);

	}

	public void display(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.display(sHost, "sHost");
		_ds.display(sScriptPath, "sScriptPath");
		_ds.display(bEnable, "bEnable");
		_ds.display(iId, "iId");

	}

	/**
	 * Only the last field passes false, so no separator follows iId.
	 */
	public void displaySimple(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.displaySimple(sHost, true);
		_ds.displaySimple(sScriptPath, true);
		_ds.displaySimple(bEnable, true);
		_ds.displaySimple(iId, false);

	}

	public String sHost;

	public String sScriptPath;

	public boolean bEnable;

	public int iId;

}
