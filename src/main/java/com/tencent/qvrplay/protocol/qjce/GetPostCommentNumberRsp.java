/*
 * Reply mapping post ids to their comment counts, held as a String-to-Integer map under JCE tag 0.
 * readFrom decodes against a static template map whose single entry, added in the static block,
 * tells the JCE reader the key and value types. writeTo skips a null map, so a reply with no map
 * encodes as an empty struct.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class GetPostCommentNumberRsp extends JceStruct implements
		Cloneable {
	/**
	 * Class-wide decoding template for tag 0; it needs exactly one entry to give the key and value
	 * types.
	 */
	static Map<String, Integer> cache_mPostCommentNum = new HashMap();
	public Map<String, Integer> mPostCommentNum = null;

	public String className() {
		return "qjce.GetPostCommentNumberRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberRsp";
	}

	public GetPostCommentNumberRsp() {
	}

	public GetPostCommentNumberRsp(Map<String, Integer> mPostCommentNum) {
		this.mPostCommentNum = mPostCommentNum;
	}

	public Map<String, Integer> getMPostCommentNum() {
		return this.mPostCommentNum;
	}

	public void setMPostCommentNum(Map<String, Integer> mPostCommentNum) {
		this.mPostCommentNum = mPostCommentNum;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetPostCommentNumberRsp)) {
			return false;
		}
		GetPostCommentNumberRsp t = (GetPostCommentNumberRsp) o;
		// Maps are compared through JceUtil, so two replies are equal when their id-to-count
		// entries match.
		return JceUtil.equals(this.mPostCommentNum, t.mPostCommentNum);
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
		// A null map leaves tag 0 out of the stream rather than writing an empty map.
		if (this.mPostCommentNum != null)
			_os.write(this.mPostCommentNum, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Unchecked raw cast; the key and value classes come from the template's entry.
		this.mPostCommentNum = ((Map) _is.read(cache_mPostCommentNum, 0, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.mPostCommentNum, "mPostCommentNum");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.mPostCommentNum, false);
	}

	static {
		// The entry supplies a String key type and an Integer value type for decoding.
		cache_mPostCommentNum.put("", Integer.valueOf(0));
	}
}
