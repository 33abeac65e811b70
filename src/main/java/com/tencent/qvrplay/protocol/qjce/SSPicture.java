/*
 * Describes one picture as an id, a name and three image URLs, and serializes them as a JCE struct
 * at tags 0 to 4. Every field is optional when reading, so a record may carry any subset of them.
 * The string fields default to empty strings, so a freshly built instance writes all five tags.
 * writeTo and readFrom use the same tag numbers, which must stay in step with the peer's schema.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSPicture  extends JceStruct implements Cloneable {


	//图片标识
	public int iId = 0;
	//图片名称
	public String sName = "";
	//图片URL
	public String sPicUrl = "";
	//图片预览URL，小尺寸
	public String sPreviewPicSmUrl = "";
	//图片预览URL，大尺寸
	public String sPreviewPicUrl = "";

	public String className() {
		return "qjce.SSPicture";
	}
	
	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.SSPicture";
	}

	public SSPicture() {
	}

	public SSPicture(int iId, String sName, String sPicUrl, String sPreviewPicSmUrl, String sPreviewPicUrl) {
		this.iId = iId;
		this.sName = sName;
		this.sPicUrl = sPicUrl;
		this.sPreviewPicSmUrl = sPreviewPicSmUrl;
		this.sPreviewPicUrl = sPreviewPicUrl;
	}

	public int getIId() {
		return this.iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	public String getSName() {
		return this.sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSPicUrl() {
		return this.sPicUrl;
	}

	public void setSPicUrl(String sPicUrl) {
		this.sPicUrl = sPicUrl;
	}

	public String getSPreviewPicSmUrl() {
		return this.sPreviewPicSmUrl;
	}

	public void setSPreviewPicSmUrl(String sPreviewPicSmUrl) {
		this.sPreviewPicSmUrl = sPreviewPicSmUrl;
	}

	public String getSPreviewPicUrl() {
		return this.sPreviewPicUrl;
	}

	public void setSPreviewPicUrl(String sPreviewPicUrl) {
		this.sPreviewPicUrl = sPreviewPicUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Matches only another SSPicture whose five fields are all equal according to
		// JceUtil.equals.
		if (!(o instanceof SSPicture)) {
			return false;
		}

		SSPicture t = (SSPicture) o;
		return (
				  JceUtil.equals(this.iId, t.iId)
				&& JceUtil.equals(this.sName, t.sName)
				&& JceUtil.equals(this.sPicUrl, t.sPicUrl)
				&& JceUtil.equals(this.sPreviewPicSmUrl, t.sPreviewPicSmUrl)
				&& JceUtil.equals(this.sPreviewPicUrl, t.sPreviewPicUrl)
		);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//浅拷贝
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// The id is always written, even when it is zero.
		_os.write(this.iId, 0);
		// Null strings are left out of the output. An instance built through the five-argument
		// constructor with null URLs writes only the tags whose values are set.
		if (null != this.sName) {
			_os.write(this.sName, 1);
		}
		if (null != this.sPicUrl) {
			_os.write(this.sPicUrl, 2);
		}
		if (null != this.sPreviewPicSmUrl) {
			_os.write(this.sPreviewPicSmUrl, 3);
		}
		if (null != this.sPreviewPicUrl) {
			_os.write(this.sPreviewPicUrl, 4);
		}
	}

	public void readFrom(JceInputStream _is) {
			// Unlike the header types, even the id at tag 0 is optional here; when it is absent
			// the current value stays, which is zero on a new instance.
			this.iId = _is.read(this.iId, 0, false);
			this.sName = _is.readString(1, false);
			this.sPicUrl = _is.readString(2, false);
			this.sPreviewPicSmUrl = _is.readString(3, false);
			this.sPreviewPicUrl = _is.readString(4, false);
	}

	public void display(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			_ds.display(this.iId, "iId");
			_ds.display(this.sName, "sName");
			_ds.display(this.sPicUrl, "sPicUrl");
			_ds.display(this.sPreviewPicSmUrl, "sPreviewPicSmUrl");
			_ds.display(this.sPreviewPicUrl, "sPreviewPicUrl");
	}

	public void displaySimple(StringBuilder _os, int _level) {
	    JceDisplayer _ds = new JceDisplayer(_os, _level);
			// Every value except the last is followed by a separator, which the true flag marks.
			_ds.displaySimple(this.iId, true);
			_ds.displaySimple(this.sName, true);
			_ds.displaySimple(this.sPicUrl, true);
			_ds.displaySimple(this.sPreviewPicSmUrl, true);
			_ds.displaySimple(this.sPreviewPicUrl, false);
	}
}
