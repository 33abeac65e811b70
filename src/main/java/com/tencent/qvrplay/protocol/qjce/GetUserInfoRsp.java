/*
 * Represents a reply of a return code, portrait URL, nickname, the long lBitmap and sUnionId,
 * mapped to JCE tags 0 through 4. writeTo and readFrom must agree tag for tag with the peer. Tags
 * 1 and 2 are required on decode and the others are optional. Only sUnionId is skipped on write
 * when null.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetUserInfoRsp extends JceStruct implements Cloneable {

	static int cache_eRet;
	public int eRet = 0;
	public String sPortraitUrl = "";
	public String sNickName = "";
	/**
	 * Held as a long and written under tag 3; its bits are not interpreted anywhere in this class.
	 */
	public long lBitmap = 0L;
	public String sUnionId = "";

	public String className() {
		return "qjce.GetUserInfoRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetUserInfoRsp";
	}

	public GetUserInfoRsp() {

	}

	public GetUserInfoRsp(int eRet, String sPortraitUrl,
			String sNickName, long lBitmap, String sUnionId) {
		this.eRet = eRet;
		this.sPortraitUrl = sPortraitUrl;
		this.sNickName = sNickName;
		this.lBitmap = lBitmap;
		this.sUnionId = sUnionId;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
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

	public long getLBitmap() {
		return this.lBitmap;
	}

	public void setLBitmap(long lBitmap) {
		this.lBitmap = lBitmap;
	}

	public String getSUnionId() {
		return this.sUnionId;
	}

	public void setSUnionId(String sUnionId) {
		this.sUnionId = sUnionId;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetUserInfoRsp)) {
			return false;
		}
		GetUserInfoRsp other = (GetUserInfoRsp) o;
		return (JceUtil.equals(this.eRet, other.eRet))
				&& (JceUtil.equals(this.sPortraitUrl, other.sPortraitUrl))
				&& (JceUtil.equals(this.sNickName, other.sNickName))
				&& (JceUtil.equals(this.lBitmap, other.lBitmap))
				&& (JceUtil.equals(this.sUnionId, other.sUnionId));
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
	 * Shallow copy via Object.clone. Every field is a primitive or an immutable String, so the
	 * copy shares no mutable state.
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
	 * Tag 4 is omitted when sUnionId is null. A reader still succeeds because it treats tag 4 as
	 * optional.
	 */
	public void writeTo(JceOutputStream stream) {
		stream.write(this.eRet, 0);
		stream.write(this.sPortraitUrl, 1);
		stream.write(this.sNickName, 2);
		stream.write(this.lBitmap, 3);
		if (this.sUnionId != null) {
			stream.write(this.sUnionId, 4);
		}
	}

	public void readFrom(JceInputStream stream) {
		// Optional numeric tags fall back to the current field values when absent. On a fresh
		// instance, for example, eRet and lBitmap stay 0.
		this.eRet = stream.read(this.eRet, 0, false);
		// Portrait URL and nickname are required, so the stream rejects a reply missing tag 1 or
		// 2.
		this.sPortraitUrl = stream.readString(1, true);
		this.sNickName = stream.readString(2, true);
		this.lBitmap = stream.read(this.lBitmap, 3, false);
		this.sUnionId = stream.readString(4, false);
	}

	public void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.display(this.eRet, "eRet");
		displayer.display(this.sPortraitUrl, "sPortraitUrl");
		displayer.display(this.sNickName, "sNickName");
		displayer.display(this.lBitmap, "lBitmap");
		displayer.display(this.sUnionId, "sUnionId");
	}

	/**
	 * Every field but the last passes true, so a separator follows each of the first four values.
	 */
	public void displaySimple(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder,
				level);
		displayer.displaySimple(this.eRet, true);
		displayer.displaySimple(this.sPortraitUrl, true);
		displayer.displaySimple(this.sNickName, true);
		displayer.displaySimple(this.lBitmap, true);
		displayer.displaySimple(this.sUnionId, false);
	}
}
