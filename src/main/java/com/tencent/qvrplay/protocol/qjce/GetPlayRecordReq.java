/*
 * Request for play records, carrying a single int under JCE tag 0. That one field drives writeTo,
 * readFrom, equals and both display methods, so adding a field means updating each of them with a
 * new tag.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetPlayRecordReq extends JceStruct implements Cloneable {
	/**
	 * Written unconditionally, so a default of 0 still appears on the wire at tag 0.
	 */
	public int iPlaceholder = 0;

	public String className() {
		return "qjce.GetPlayRecordReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetPlayRecordReq";
	}

	public GetPlayRecordReq() {
	}

	public GetPlayRecordReq(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	public int getIPlaceholder() {
		return this.iPlaceholder;
	}

	public void setIPlaceholder(int iPlaceholder) {
		this.iPlaceholder = iPlaceholder;
	}

	@Override
	public boolean equals(Object o) {
		// Null or a foreign type yields false before the cast is reached.
		if (!(o instanceof GetPlayRecordReq)) {
			return false;
		}
		GetPlayRecordReq t = (GetPlayRecordReq) o;
		return JceUtil.equals(this.iPlaceholder, t.iPlaceholder);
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
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.iPlaceholder, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// An absent tag 0 keeps the current value, because that value is handed to the reader as
		// the default.
		this.iPlaceholder = _is.read(this.iPlaceholder, 0, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iPlaceholder, "iPlaceholder");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// False because this is the only, and therefore last, field.
		_ds.displaySimple(this.iPlaceholder, false);
	}
}
