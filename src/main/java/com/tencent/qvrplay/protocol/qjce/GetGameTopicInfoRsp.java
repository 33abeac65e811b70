/*
 * Carries the reply to a game-topic-info request: a result code and one GameTopicInfo, converted
 * to and from the JCE tagged binary format. writeTo and readFrom must use the same tags, 0 for
 * eRet and 1 for stTopicInfo, or a peer would read the fields into the wrong slots.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetGameTopicInfoRsp extends JceStruct implements Cloneable {
	static int cache_eRet = 0;
	/**
	 * Shared type template that readFrom passes to the JCE reader so it knows which struct class
	 * to decode for tag 1.
	 */
	static GameTopicInfo cache_stTopicInfo = new GameTopicInfo();
	public int eRet = 0;
	public GameTopicInfo stTopicInfo = null;

	public String className() {
		return "qjce.GetGameTopicInfoRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetGameTopicInfoRsp";
	}

	public GetGameTopicInfoRsp() {
	}

	public GetGameTopicInfoRsp(int eRet, GameTopicInfo stTopicInfo) {
		this.eRet = eRet;
		this.stTopicInfo = stTopicInfo;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public GameTopicInfo getStTopicInfo() {
		return this.stTopicInfo;
	}

	public void setStTopicInfo(GameTopicInfo stTopicInfo) {
		this.stTopicInfo = stTopicInfo;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test, so the result is false rather than an
		// exception.
		if (!(o instanceof GetGameTopicInfoRsp)) {
			return false;
		}
		GetGameTopicInfoRsp t = (GetGameTopicInfoRsp) o;
		return (JceUtil.equals(this.eRet, t.eRet))
				&& (JceUtil.equals(this.stTopicInfo, t.stTopicInfo));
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
		_os.write(this.eRet, 0);
		// A null topic is left out of the stream entirely, so the reader sees tag 1 as absent, not
		// as an empty struct.
		if (this.stTopicInfo != null)
			_os.write(this.stTopicInfo, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Both tags are optional on input, and the current eRet is passed as the default, so a
		// stream missing tag 0 leaves eRet unchanged.
		this.eRet = _is.read(this.eRet, 0, false);
		this.stTopicInfo = ((GameTopicInfo) _is.read(cache_stTopicInfo, 1, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.stTopicInfo, "stTopicInfo");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// True asks for a separator after eRet, and the last field passes false.
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.stTopicInfo, false);
	}
}
