/*
 * Request for the comment count of a set of posts, whose only field is a list of String ids under
 * JCE tag 0. The static block puts a single String in the template list, so the JCE reader decodes
 * the elements as strings. A null list means writeTo emits nothing, producing an empty struct, and
 * readFrom accepts a stream without tag 0.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetPostCommentNumberReq extends JceStruct implements
		Cloneable {
	/**
	 * Template for decoding tag 0; only the String type of its one entry matters to the reader.
	 */
	static ArrayList<String> cache_vPostId = new ArrayList();
	public ArrayList<String> vPostId = null;

	public String className() {
		return "qjce.GetPostCommentNumberReq";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberReq";
	}

	public GetPostCommentNumberReq() {
	}

	public GetPostCommentNumberReq(ArrayList<String> vPostId) {
		this.vPostId = vPostId;
	}

	public ArrayList<String> getVPostId() {
		return this.vPostId;
	}

	public void setVPostId(ArrayList<String> vPostId) {
		this.vPostId = vPostId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetPostCommentNumberReq)) {
			return false;
		}
		GetPostCommentNumberReq t = (GetPostCommentNumberReq) o;
		// Compares the id lists through JceUtil, so the lists must match element by element for
		// equality.
		return JceUtil.equals(this.vPostId, t.vPostId);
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
		// With a null list nothing at all is written, and the encoded request is empty.
		if (this.vPostId != null)
			_os.write(this.vPostId, 0);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Unchecked raw cast; the element type follows the template entry.
		this.vPostId = ((ArrayList) _is.read(cache_vPostId, 0, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vPostId, "vPostId");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vPostId, false);
	}

	static {
		// Gives the template its one String entry, which is the element type the reader needs.
		cache_vPostId.add("");
	}
}
