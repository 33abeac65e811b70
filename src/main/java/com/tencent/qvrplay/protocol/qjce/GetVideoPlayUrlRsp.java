/*
 * Response carrying a result code, the video id, a single play address string and a map from
 * integer keys to address strings, serialized with JCE tags 0 to 3 in field order. writeTo always
 * writes the two integers and skips the string or the map when either is null. readFrom decodes
 * the same tags, so a null field on the sending side arrives as a missing tag. The constructor
 * stores the given map reference directly.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class GetVideoPlayUrlRsp extends JceStruct implements Cloneable {

	public GetVideoPlayUrlRsp() {
	}

	public GetVideoPlayUrlRsp(int eRet, int iVideoId, String sPlayUrl,
			Map<Integer, String> mPlayUrl) {
		this.eRet = eRet;
		this.iVideoId = iVideoId;
		this.sPlayUrl = sPlayUrl;
		this.mPlayUrl = mPlayUrl;
	}

	public int eRet = 0;

	public int iVideoId = 0;

	/**
	 * Defaults to the empty string, so a fresh response still writes tag 2; only an explicit null
	 * suppresses it.
	 */
	public String sPlayUrl = "";

	/**
	 * 播放地址
	 */
	public Map<Integer, String> mPlayUrl = null;

	public String className() {
		return "qjce.GetVideoPlayUrlRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoPlayUrlRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public int getIVideoId() {
		return iVideoId;
	}

	public void setIVideoId(int iVideoId) {
		this.iVideoId = iVideoId;
	}

	public String getSPlayUrl() {
		return sPlayUrl;
	}

	public void setSPlayUrl(String sPlayUrl) {
		this.sPlayUrl = sPlayUrl;
	}

	public Map<Integer, String> getMPlayUrl() {
		return mPlayUrl;
	}

	public void setMPlayUrl(Map<Integer, String> mPlayUrl) {
		this.mPlayUrl = mPlayUrl;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GetVideoPlayUrlRsp))
			return false;
		GetVideoPlayUrlRsp t = (GetVideoPlayUrlRsp) o;
		return (JceUtil.equals(eRet, t.eRet)
				&& JceUtil.equals(iVideoId, t.iVideoId)
				&& JceUtil.equals(sPlayUrl, t.sPlayUrl) && JceUtil.equals(mPlayUrl,
				t.mPlayUrl));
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
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(eRet, 0);
		_os.write(iVideoId, 1);
		if (null != sPlayUrl) {
			_os.write(sPlayUrl, 2);
		}
		if (null != mPlayUrl) {
			_os.write(mPlayUrl, 3);
		}
	}

	static int cache_eRet = 0;
	/**
	 * Template map with one Integer key and one String value; the stream reads its entry types to
	 * decode tag 3.
	 */
	static Map<Integer, String> cache_mPlayUrl;
	static {
		cache_mPlayUrl = new HashMap<Integer, String>();
		cache_mPlayUrl.put(0, "");
	}

	public void readFrom(JceInputStream _is) {
		eRet = _is.read(eRet, 0, false);
		iVideoId = _is.read(iVideoId, 1, false);
		// The string is read with readString instead of the generic read, so no template or
		// default value is passed for tag 2.
		sPlayUrl = _is.readString(2, false);
		mPlayUrl = (Map<Integer, String>) _is.read(cache_mPlayUrl, 3, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(iVideoId, "iVideoId");
		_ds.display(sPlayUrl, "sPlayUrl");
		_ds.display(mPlayUrl, "mPlayUrl");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(iVideoId, true);
		_ds.displaySimple(sPlayUrl, true);
		// Only the map, the final field, passes false, so no separator trails the output.
		_ds.displaySimple(mPlayUrl, false);
	}

}
