/*
 * Holds a request made of a portrait URL and a nickname, and serializes both strings as JCE tags 0
 * and 1. Both fields start as empty strings, and readFrom marks both tags as required.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetUserInfoReq extends JceStruct implements Cloneable {
	public String sPortraitUrl = "";
	public String sNickName = "";

	public String className() {
		return "qjce.GetUserInfoReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetUserInfoReq";
	}

	public GetUserInfoReq() {
	}

	public GetUserInfoReq(String sPortraitUrl, String sNickName) {
		this.sPortraitUrl = sPortraitUrl;
		this.sNickName = sNickName;
	}

	public String getSPortraitUrl() {
		return this.sPortraitUrl;
	}

	public void setSPortraitUrl(String sPortraitUrl) {
		this.sPortraitUrl = sPortraitUrl;
	}

	public String getSNickName() {
		return this.sNickName;
	}

	public void setSNickName(String sNickName) {
		this.sNickName = sNickName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetUserInfoReq)) {
			return false;
		}
		GetUserInfoReq other = (GetUserInfoReq) o;
		return (JceUtil.equals(this.sPortraitUrl, other.sPortraitUrl))
				&& (JceUtil.equals(this.sNickName, other.sNickName));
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
	 * Both fields are immutable Strings, so the shallow copy from Object.clone gives an
	 * independent request.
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

	/**
	 * Tag numbers form the wire contract with the receiver. Both strings are written without any
	 * null check.
	 */
	public void writeTo(JceOutputStream stream) {
		stream.write(this.sPortraitUrl, 0);
		stream.write(this.sNickName, 1);
	}

	/**
	 * The true argument makes each tag required, so the stream treats input lacking tag 0 or 1 as
	 * an error instead of keeping the defaults.
	 */
	public void readFrom(JceInputStream stream) {
		this.sPortraitUrl = stream.readString(0, true);
		this.sNickName = stream.readString(1, true);
	}

	public void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.display(this.sPortraitUrl, "sPortraitUrl");
		displayer.display(this.sNickName, "sNickName");
	}

	/**
	 * The separator flag is true for the first field and false for the last, which gives a compact
	 * one-line form.
	 */
	public void displaySimple(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.displaySimple(this.sPortraitUrl, true);
		displayer.displaySimple(this.sNickName, false);
	}
}
