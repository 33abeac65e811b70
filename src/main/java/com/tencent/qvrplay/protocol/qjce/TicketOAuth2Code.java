/*
 * Wraps a single byte array, code, encoded with the JCE streams under tag 0. writeTo omits the
 * array when it is null, so a default instance encodes to an empty body. readFrom reads the array
 * back as optional, passing the one-byte static template cache_code to select byte-array decoding.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TicketOAuth2Code extends JceStruct implements Cloneable {

	/**
	 * The template is shared by all instances and is filled once by the static block; readFrom
	 * passes it only to mark tag 0 as a byte array.
	 */
	static byte[] cache_code;

	public String className() {
		return "qjce.TicketOAuth2Code";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.TicketOAuth2Code";
	}

	public TicketOAuth2Code() {
		code = null;
	}

	/**
	 * The array is kept by reference, not copied.
	 */
	public TicketOAuth2Code(byte[] code) {
		this.code = code;
	}

	public byte[] getCode() {
		return code;
	}

	public void setCode(byte[] code) {
		this.code = code;
	}

	/**
	 * A non-TicketOAuth2Code argument, null included, gives false; otherwise the result is
	 * JceUtil.equals applied to the two code arrays.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof TicketOAuth2Code))
			return false;
		TicketOAuth2Code t = (TicketOAuth2Code) o;
		return (JceUtil.equals(code, t.code));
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

	public void writeTo(JceOutputStream _os) {
		if (null != code) {
			_os.write(code, 0);
		}
	}

	static {
		cache_code = new byte[1];
		cache_code[0] = 0;

	}

	public void readFrom(JceInputStream _is) {
		code = _is.read(
				cache_code, 0, false);

	}

	public void display(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.display(code, "code");

	}

	/**
	 * With a single field, false is passed so that no separator follows it.
	 */
	public void displaySimple(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.displaySimple(code, false);

	}

	public byte[] code;

}
