/*
 * Request struct with one integer field, iPlaceholder, which writeTo encodes under JCE tag 0 and
 * readFrom decodes from the same tag; equals and the display methods use only that field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoNavigationReq extends JceStruct implements Cloneable {

	public GetVideoNavigationReq() {
	}

	public GetVideoNavigationReq(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	public int iPlaceholder = 0;

	public String className() {
		return "qjce.GetVideoNavigationReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoNavigationReq";
	}

	public int getIPlaceholder() {
		return iPlaceholder;
	}

	public void setIPlaceholder(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoNavigationReq))
			return false;
		GetVideoNavigationReq t = (GetVideoNavigationReq) o;
		return (JceUtil.equals(iPlaceholder, t.iPlaceholder));
	}

	/**
	 * Prints a stack trace on each call and returns the constant 0, so equal requests share a hash
	 * code that does not depend on iPlaceholder.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(iPlaceholder, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Passing the current value as the default with required set to false lets a stream
		// without tag 0 leave iPlaceholder unchanged, which is 0 for a fresh instance.
		iPlaceholder = _is.read(iPlaceholder, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iPlaceholder, "iPlaceholder");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iPlaceholder, false);
	}

}
