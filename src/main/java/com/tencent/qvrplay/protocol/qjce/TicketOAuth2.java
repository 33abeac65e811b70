/*
 * Holds an openId string, two byte-array tokens, an int espiresTime and a unionid string, encoded
 * with the JCE streams under tags 0 to 4. writeTo skips null references but writes espiresTime on
 * every call. readFrom decodes tags 1 and 2 as byte arrays by passing the one-byte static
 * templates that the static block creates. A default instance has null tokens, so it writes only
 * tags 0, 3 and 4.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TicketOAuth2 extends JceStruct implements Cloneable {

	/**
	 * The template arrays are shared by all instances and exist only to tell JceInputStream.read
	 * that tags 1 and 2 hold byte arrays.
	 */
	static byte[] cache_accessToken;
	static byte[] cache_refreshToken;

	public String className() {
		return "qjce.TicketOAuth2";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.TicketOAuth2";
	}

	/**
	 * The tokens start as null, so neither one is written until it is set.
	 */
	public TicketOAuth2() {
		openId = "";
		accessToken = null;
		refreshToken = null;
		espiresTime = 0;
		unionid = "";
	}

	/**
	 * The arrays are stored by reference, so later changes to the caller's arrays show through
	 * this object.
	 */
	public TicketOAuth2(String openId, byte[] accessToken,
			byte[] refreshToken, int espiresTime, String unionid) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.espiresTime = espiresTime;
		this.unionid = unionid;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Returns the field's own array, not a copy, so a caller that writes into it changes this
	 * object.
	 */
	public byte[] getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(byte[] accessToken) {
		this.accessToken = accessToken;
	}

	public byte[] getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(byte[] refreshToken) {
		this.refreshToken = refreshToken;
	}

	public int getEspiresTime() {
		return espiresTime;
	}

	public void setEspiresTime(int espiresTime) {
		this.espiresTime = espiresTime;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	/**
	 * The inner parentheses close after refreshToken, but because every operand is joined by &&,
	 * the result is still the conjunction of all five comparisons; a non-TicketOAuth2 argument
	 * gives false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof TicketOAuth2))
			return false;
		TicketOAuth2 t = (TicketOAuth2) o;
		return (JceUtil.equals(openId, t.openId)
				&& JceUtil.equals(accessToken, t.accessToken) && JceUtil.equals(
					refreshToken, t.refreshToken))
				&& JceUtil.equals(espiresTime, t.espiresTime)
				&& JceUtil.equals(unionid, t.unionid);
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
	 * A null token or string is omitted from the output, while tag 3 is written even when
	 * espiresTime is 0.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != openId) {
			_os.write(openId, 0);
		}
		if (null != accessToken) {
			_os.write(accessToken, 1);
		}
		if (null != refreshToken) {
			_os.write(refreshToken, 2);
		}
		_os.write(espiresTime, 3);
		if (null != unionid) {
			_os.write(unionid, 4);
		}
	}

	static {
		cache_accessToken = new byte[1];
		cache_accessToken[0] = 0;

		cache_refreshToken = new byte[1];
		cache_refreshToken[0] = 0;

	}

	/**
	 * Every tag is optional; espiresTime passes its current value, so it keeps that value when tag
	 * 3 is missing.
	 */
	public void readFrom(JceInputStream _is) {
		openId = _is.readString(0, false);

		accessToken = _is
				.read(cache_accessToken, 1, false);

		refreshToken = _is
				.read(cache_refreshToken, 2, false);

		espiresTime = _is.read(espiresTime, 3, false);

		unionid = _is.readString(4, false);

	}

	public void display(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.display(openId, "openId");
		_ds.display(accessToken, "accessToken");
		_ds.display(refreshToken, "refreshToken");
		_ds.display(espiresTime, "espiresTime");
		_ds.display(unionid, "unionid");

	}

	/**
	 * unionid is the last field and passes false, so no separator follows it.
	 */
	public void displaySimple(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.displaySimple(openId, true);
		_ds.displaySimple(accessToken, true);
		_ds.displaySimple(refreshToken, true);
		_ds.displaySimple(espiresTime, true);
		_ds.displaySimple(unionid, false);

	}

	public String openId;

	public byte[] accessToken;

	public byte[] refreshToken;

	public int espiresTime;

	public String unionid;

}
