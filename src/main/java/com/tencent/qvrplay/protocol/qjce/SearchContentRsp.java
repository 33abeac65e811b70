/*
 * Holds a response made of an int return code, a keyword string and two lists of VideoInfo and
 * GameInfo records, encoded with the JCE stream classes. writeTo writes the fields under tags 0 to
 * 3 and readFrom reads the same tags back, so the two methods must change together whenever a
 * field is added or renumbered. readFrom uses the static cache lists as element templates; the
 * static initializer fills them once when the class loads. display prints each field with its
 * name, and displaySimple prints the same four fields as a run of separated values.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SearchContentRsp extends JceStruct implements Cloneable {

	/**
	 * The cache fields are shared by all instances; readFrom uses the single element in each list
	 * to learn which struct type to decode each incoming entry into.
	 */
	static int cache_eRet;
	static ArrayList<VideoInfo> cache_vVideoInfo;
	static ArrayList<GameInfo> cache_vGameInfo;

	public String className() {
		return "qjce.SearchContentRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.SearchContentRsp";
	}

	/**
	 * Both lists start out null, and writeTo skips null fields, so a default instance writes only
	 * tags 0 and 1.
	 */
	public SearchContentRsp() {
		eRet = 0;
		sKeyword = "";
		vVideoInfo = null;
		vGameInfo = null;
	}

	/**
	 * The lists are stored by reference, so later changes made through the caller's lists show
	 * through this object.
	 */
	public SearchContentRsp(int eRet, String sKeyword,
			ArrayList<VideoInfo> vVideoInfo, ArrayList<GameInfo> vGameInfo) {
		this.eRet = eRet;
		this.sKeyword = sKeyword;
		this.vVideoInfo = vVideoInfo;
		this.vGameInfo = vGameInfo;
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public String getSKeyword() {
		return sKeyword;
	}

	public void setSKeyword(String sKeyword) {
		this.sKeyword = sKeyword;
	}

	public ArrayList<VideoInfo> getVVideoInfo() {
		return vVideoInfo;
	}

	public void setVVideoInfo(ArrayList<VideoInfo> vVideoInfo) {
		this.vVideoInfo = vVideoInfo;
	}

	public ArrayList<GameInfo> getVGameInfo() {
		return vGameInfo;
	}

	public void setVGameInfo(ArrayList<GameInfo> vGameInfo) {
		this.vGameInfo = vGameInfo;
	}

	/**
	 * A null or foreign-type argument fails the instanceof test and yields false; otherwise all
	 * four fields are compared through JceUtil.equals, stopping at the first mismatch.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SearchContentRsp))
			return false;
		SearchContentRsp t = (SearchContentRsp) o;
		return (JceUtil.equals(eRet, t.eRet) && JceUtil.equals(sKeyword, t.sKeyword)
				&& JceUtil.equals(vVideoInfo, t.vVideoInfo) && JceUtil.equals(
					vGameInfo, t.vGameInfo));
	}

	/**
	 * Prints the stack trace of a locally thrown exception and returns 0 for every instance, so
	 * equal objects always share a hash.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delegates to super.clone(); if that throws CloneNotSupportedException while assertions are
	 * disabled, null is returned.
	 */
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
	 * eRet is written on every call, but each reference field is written only when non-null, so a
	 * reader finds no tag at all for a null field.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(eRet, 0);
		if (null != sKeyword) {
			_os.write(sKeyword, 1);
		}
		if (null != vVideoInfo) {
			_os.write(vVideoInfo, 2);
		}
		if (null != vGameInfo) {
			_os.write(vGameInfo, 3);
		}
	}

	static {
		cache_eRet = 0;
		cache_vVideoInfo = new ArrayList<VideoInfo>();
		VideoInfo videoInfo = new VideoInfo();

		cache_vVideoInfo.add(videoInfo);

		cache_vGameInfo = new ArrayList<GameInfo>();
		GameInfo gameInfo = new GameInfo();

		cache_vGameInfo.add(gameInfo);

	}

	public void readFrom(JceInputStream _is) {
		// Passing the current eRet lets the stream fall back to it when tag 0 is absent; the false
		// flag marks every field here as optional.
		eRet = _is.read(eRet, 0, false);

		sKeyword = _is.readString(1, false);

		// The cast is unchecked; the element type is taken from the template entry in
		// cache_vVideoInfo.
		vVideoInfo = (ArrayList<VideoInfo>) _is.read(cache_vVideoInfo, 2, false);

		vGameInfo = (ArrayList<GameInfo>) _is.read(cache_vGameInfo, 3, false);

	}

	public void display(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.display(eRet, "eRet");
		_ds.display(sKeyword, "sKeyword");
		_ds.display(vVideoInfo, "vVideoInfo");
		_ds.display(vGameInfo, "vGameInfo");

	}

	/**
	 * Every field but the last passes true, so a separator follows each value except the final
	 * one.
	 */
	public void displaySimple(StringBuilder _out, int _l) {
		JceDisplayer _ds = new JceDisplayer(_out, _l);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(sKeyword, true);
		_ds.displaySimple(vVideoInfo, true);
		_ds.displaySimple(vGameInfo, false);

	}

	public int eRet;

	public String sKeyword;

	public ArrayList<VideoInfo> vVideoInfo;

	public ArrayList<GameInfo> vGameInfo;

}
