/*
 * Response pairing a result code with an optional nested VideoTopicInfo struct, serialized through
 * the JCE tagged stream. writeTo emits eRet at tag 0 and the nested struct at tag 1 when it is not
 * null. readFrom decodes those tags in the same order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoTopicInfoRsp extends JceStruct implements Cloneable {

	public GetVideoTopicInfoRsp() {
	}

	public GetVideoTopicInfoRsp(int eRet, VideoTopicInfo stTopicInfo) {
		this.eRet = eRet;
		this.stTopicInfo = stTopicInfo;
	}

	public int eRet = 0;

	public VideoTopicInfo stTopicInfo = null;

	public String className() {
		return "qjce.GetVideoTopicInfoRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetVideoTopicInfoRsp";
	}

	public int getERet() {
		return eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public VideoTopicInfo getStTopicInfo() {
		return stTopicInfo;
	}

	public void setStTopicInfo(VideoTopicInfo stTopicInfo) {
		this.stTopicInfo = stTopicInfo;
	}

	public boolean equals(Object o) {
		// A null or non-GetVideoTopicInfoRsp argument fails the instanceof test and yields false;
		// otherwise both fields must match under JceUtil.equals.
		if (!(o instanceof GetVideoTopicInfoRsp))
			return false;
		GetVideoTopicInfoRsp t = (GetVideoTopicInfoRsp) o;
		return (JceUtil.equals(eRet, t.eRet) && JceUtil
				.equals(stTopicInfo, t.stTopicInfo));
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
		// A null stTopicInfo is omitted, so the receiving side sees tag 1 as missing.
		if (null != stTopicInfo) {
			_os.write(stTopicInfo, 1);
		}
	}

	static int cache_eRet = 0;
	/**
	 * Shared default instance passed to read so the stream knows to decode tag 1 as a
	 * VideoTopicInfo.
	 */
	static VideoTopicInfo cache_stTopicInfo = new VideoTopicInfo();

	public void readFrom(JceInputStream _is) {
		eRet = _is.read(eRet, 0, false);
		stTopicInfo = (VideoTopicInfo) _is.read(cache_stTopicInfo, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(stTopicInfo, "stTopicInfo");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(stTopicInfo, false);
	}

}
