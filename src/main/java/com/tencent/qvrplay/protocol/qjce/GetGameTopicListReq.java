/*
 * Request for the game topic list, holding one int that is written and read under JCE tag 0.
 * Encoding, equality and display all look only at iPlaceholder, so two requests with the same
 * value compare equal.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameTopicListReq extends JceStruct implements Cloneable {
	/**
	 * Always written at tag 0, even when it is zero, because writeTo has no null or default check
	 * for it.
	 */
	public int iPlaceholder = 0;

	public String className() {
		return "qjce.GetGameTopicListReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetGameTopicListReq";
	}

	public GetGameTopicListReq() {
	}

	public GetGameTopicListReq(int iPlaceholder) {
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
		// A null argument or any other type gives false.
		if (!(o instanceof GetGameTopicListReq)) {
			return false;
		}
		GetGameTopicListReq t = (GetGameTopicListReq) o;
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
		// Tag 0 is optional, and the current value is the default, so it survives a stream that
		// omits the tag.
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
		// False marks this single field as the last, so no separator follows it.
		_ds.displaySimple(this.iPlaceholder, false);
	}
}
