/*
 * Bundles a block header with four optional lists as a JCE struct. The header is a type, title,
 * second heading string, action, target id, target URL and a show flag. The lists hold banners,
 * topics, and two lists of GameInfo entries. writeTo and readFrom map the eleven fields to tags 0
 * to 10 in one order, and both must change together for a write and read to round-trip. The static
 * cache_ lists, one per list field, are shared templates each holding a single default element,
 * passed to the input stream so it can decode that list's elements.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GameRecommendBlock extends JceStruct implements Cloneable {

	public int eType = 0;

	public String sHeadTitle = "";

	public String sHeadMore = "";

	public int eAction = 0;

	public int iTargetId = 0;

	public String sTargetUrl = "";

	/**
	 * Defaults to true, unlike the other fields, and writeTo writes it at tag 6 on every call.
	 */
	public boolean bHeadShow = true;

	/**
	 * All four lists start null and are left out of the stream by writeTo until set.
	 */
	public ArrayList<BannerInfo> vBanners = null;

	public ArrayList<GameTopicInfo> vTopic = null;

	public ArrayList<GameInfo> vDaily = null;

	public ArrayList<GameInfo> vSection = null;

	public String className() {
		return "qjce.GameRecommendBlock";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GameRecommendBlock";
	}

	public GameRecommendBlock() {
	}

	/**
	 * Stores each argument as given, lists by reference, with no null checks; a null string or
	 * list is later skipped by writeTo.
	 */
	public GameRecommendBlock(int eType, String sHeadTitle, String sHeadMore,
			int eAction, int iTargetId, String sTargetUrl, boolean bHeadShow,
			ArrayList<BannerInfo> vBanners, ArrayList<GameTopicInfo> vTopic,
			ArrayList<GameInfo> vDaily, ArrayList<GameInfo> vSection) {
		this.eType = eType;
		this.sHeadTitle = sHeadTitle;
		this.sHeadMore = sHeadMore;
		this.eAction = eAction;
		this.iTargetId = iTargetId;
		this.sTargetUrl = sTargetUrl;
		this.bHeadShow = bHeadShow;
		this.vBanners = vBanners;
		this.vTopic = vTopic;
		this.vDaily = vDaily;
		this.vSection = vSection;
	}

	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public String getSHeadTitle() {
		return sHeadTitle;
	}

	public void setSHeadTitle(String sHeadTitle) {
		this.sHeadTitle = sHeadTitle;
	}

	public String getSHeadMore() {
		return sHeadMore;
	}

	public void setSHeadMore(String sHeadMore) {
		this.sHeadMore = sHeadMore;
	}

	public int getEAction() {
		return eAction;
	}

	public void setEAction(int eAction) {
		this.eAction = eAction;
	}

	public int getITargetId() {
		return iTargetId;
	}

	public void setITargetId(int iTargetId) {
		this.iTargetId = iTargetId;
	}

	public String getSTargetUrl() {
		return sTargetUrl;
	}

	public void setSTargetUrl(String sTargetUrl) {
		this.sTargetUrl = sTargetUrl;
	}

	public boolean getBHeadShow() {
		return bHeadShow;
	}

	public void setBHeadShow(boolean bHeadShow) {
		this.bHeadShow = bHeadShow;
	}

	public ArrayList<BannerInfo> getVBanners() {
		return vBanners;
	}

	public void setVBanners(ArrayList<BannerInfo> vBanners) {
		this.vBanners = vBanners;
	}

	public ArrayList<GameTopicInfo> getVTopic() {
		return vTopic;
	}

	public void setVTopic(ArrayList<GameTopicInfo> vTopic) {
		this.vTopic = vTopic;
	}

	public ArrayList<GameInfo> getVDaily() {
		return vDaily;
	}

	public void setVDaily(ArrayList<GameInfo> vDaily) {
		this.vDaily = vDaily;
	}

	public ArrayList<GameInfo> getVSection() {
		return vSection;
	}

	public void setVSection(ArrayList<GameInfo> vSection) {
		this.vSection = vSection;
	}

	/**
	 * Compares all eleven fields through JceUtil.equals, all four lists included. A null argument
	 * gives false.
	 */
	public boolean equals(Object o) {
		if (o instanceof GameRecommendBlock) {
			GameRecommendBlock that = (GameRecommendBlock) o;
			return ((JceUtil.equals(this.eType, that.eType))
					&& (JceUtil.equals(this.sHeadTitle, that.sHeadTitle))
					&& (JceUtil.equals(this.sHeadMore, that.sHeadMore))
					&& (JceUtil.equals(this.eAction, that.eAction))
					&& (JceUtil.equals(this.iTargetId, that.iTargetId))
					&& (JceUtil.equals(this.sTargetUrl, that.sTargetUrl))
					&& (JceUtil.equals(this.bHeadShow, that.bHeadShow))
					&& (JceUtil.equals(this.vBanners, that.vBanners))
					&& (JceUtil.equals(this.vTopic, that.vTopic))
					&& (JceUtil.equals(this.vDaily, that.vDaily)) && (JceUtil
						.equals(this.vSection, that.vSection)));
		}
		return false;
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delegates to super.clone(). With assertions disabled, a CloneNotSupportedException makes
	 * this return null.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * Ints and the boolean are written on every call, and each string or list only when non-null.
	 * Example: a default-built block with only vSection set writes tags 0 through 6, whose strings
	 * default to "", and then tag 10.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eType, 0);
		if (null != this.sHeadTitle) {
			_os.write(this.sHeadTitle, 1);
		}
		if (null != this.sHeadMore) {
			_os.write(this.sHeadMore, 2);
		}
		_os.write(this.eAction, 3);
		_os.write(this.iTargetId, 4);
		if (null != this.sTargetUrl) {
			_os.write(this.sTargetUrl, 5);
		}
		_os.write(this.bHeadShow, 6);
		if (null != this.vBanners) {
			_os.write(this.vBanners, 7);
		}
		if (null != this.vTopic) {
			_os.write(this.vTopic, 8);
		}
		if (null != this.vDaily) {
			_os.write(this.vDaily, 9);
		}
		if (null != this.vSection) {
			_os.write(this.vSection, 10);
		}
	}

	static int cache_eType = 0;

	static int cache_eAction = 0;

	/**
	 * Templates for tags 7 to 10, each holding one default element that tells the decoder the
	 * element type. They are built once at class load and shared by all instances.
	 */
	static ArrayList<BannerInfo> cache_vBanners;
	static {
		cache_vBanners = new ArrayList<BannerInfo>();
		cache_vBanners.add(new BannerInfo());
	}

	static ArrayList<GameTopicInfo> cache_vTopic = new ArrayList<GameTopicInfo>();
	static {
		cache_vTopic.add(new GameTopicInfo());
	}

	/**
	 * Creating these templates builds GameInfo instances, so loading this class also initializes
	 * GameInfo and its own static templates.
	 */
	static ArrayList<GameInfo> cache_vDaily = new ArrayList<GameInfo>();
	static {
		cache_vDaily.add(new GameInfo());
	}

	static ArrayList<GameInfo> cache_vSection = new ArrayList<GameInfo>();
	static {
		cache_vSection.add(new GameInfo());
	}

	/**
	 * Reads tags 0 to 10 in writeTo's order, all optional. Ints and bHeadShow pass their current
	 * value in as the fallback, while string and list reads pass none.
	 */
	public void readFrom(JceInputStream _is) {
		this.eType = _is.read(this.eType, 0, false);
		this.sHeadTitle = _is.readString(1, false);
		this.sHeadMore = _is.readString(2, false);
		this.eAction = _is.read(this.eAction, 3, false);
		this.iTargetId = _is.read(this.iTargetId, 4, false);
		this.sTargetUrl = _is.readString(5, false);
		this.bHeadShow = _is.read(this.bHeadShow, 6, false);
		this.vBanners = ((ArrayList) _is.read(cache_vBanners, 7, false));
		this.vTopic = ((ArrayList) _is.read(cache_vTopic, 8, false));
		this.vDaily = ((ArrayList) _is.read(cache_vDaily, 9, false));
		this.vSection = ((ArrayList) _is.read(cache_vSection, 10, false));
	}

	/**
	 * Appends one entry per field, labelled with the field's name, in tag order at the given
	 * nesting level.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eType, "eType");
		_ds.display(this.sHeadTitle, "sHeadTitle");
		_ds.display(this.sHeadMore, "sHeadMore");
		_ds.display(this.eAction, "eAction");
		_ds.display(this.iTargetId, "iTargetId");
		_ds.display(this.sTargetUrl, "sTargetUrl");
		_ds.display(this.bHeadShow, "bHeadShow");
		_ds.display(this.vBanners, "vBanners");
		_ds.display(this.vTopic, "vTopic");
		_ds.display(this.vDaily, "vDaily");
		_ds.display(this.vSection, "vSection");
	}

	/**
	 * Renders the same fields without names. Every call passes true except the last one, for
	 * vSection, which passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eType, true);
		_ds.displaySimple(this.sHeadTitle, true);
		_ds.displaySimple(this.sHeadMore, true);
		_ds.displaySimple(this.eAction, true);
		_ds.displaySimple(this.iTargetId, true);
		_ds.displaySimple(this.sTargetUrl, true);
		_ds.displaySimple(this.bHeadShow, true);
		_ds.displaySimple(this.vBanners, true);
		_ds.displaySimple(this.vTopic, true);
		_ds.displaySimple(this.vDaily, true);
		_ds.displaySimple(this.vSection, false);
	}

}
