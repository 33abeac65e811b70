/*
 * Carries one banner entry as a Jce struct: an id, three display strings, an action code, a target
 * id and a target URL. writeTo encodes the fields under tags 0 to 6 and readFrom decodes them
 * under the same tags. display and displaySimple render the fields as text, and the getters and
 * setters give bean-style access to the same public fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BannerInfo extends JceStruct implements Cloneable {

	public int iId = 0;

	public java.lang.String sTitle = "";

	public java.lang.String sSubtitle = "";

	public java.lang.String sPicUrl = "";

	public int eAction = 0;

	public int iTargetId = 0;

	public java.lang.String sTargetUrl = "";

	/**
	 * className and fullClassName return fixed literals rather than deriving the name from the
	 * runtime class.
	 */
	public java.lang.String className() {
		return "qjce.BannerInfo";
	}

	public java.lang.String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.BannerInfo";
	}

	public BannerInfo() {
	}

	/**
	 * Stores each argument as given. Passing null for a String replaces its empty-string default,
	 * and writeTo then omits that field's tag.
	 */
	public BannerInfo(int iId, java.lang.String sTitle, java.lang.String sSubtitle, java.lang.String sPicUrl,
			int eAction, int iTargetId, java.lang.String sTargetUrl) {
		this.iId = iId;
		this.sTitle = sTitle;
		this.sSubtitle = sSubtitle;
		this.sPicUrl = sPicUrl;
		this.eAction = eAction;
		this.iTargetId = iTargetId;
		this.sTargetUrl = sTargetUrl;
	}

	/**
	 * A null argument gives false. Otherwise all seven fields must match pairwise through
	 * JceUtil.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BannerInfo))
			return false;
		BannerInfo other = (BannerInfo) o;
		return (JceUtil.equals(iId, other.iId) && JceUtil.equals(sTitle, other.sTitle)
				&& JceUtil.equals(sSubtitle, other.sSubtitle) && JceUtil.equals(sPicUrl, other.sPicUrl)
				&& JceUtil.equals(eAction, other.eAction) && JceUtil.equals(iTargetId, other.iTargetId)
				&& JceUtil.equals(sTargetUrl, other.sTargetUrl));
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

	@Override
	public Object clone() {
		// Object.clone makes a shallow copy, so the copy shares the same String instances. Because
		// the class implements Cloneable, the catch branch is not reached and o is non-null.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	/**
	 * The three ints are always written. Each String is written only when non-null, so a null
	 * field leaves its tag out of the stream. The tag numbers here must match those in readFrom
	 * field for field.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iId, 0);
		if (null != sTitle) {
			_os.write(sTitle, 1);
		}
		if (null != sSubtitle) {
			_os.write(sSubtitle, 2);
		}
		if (null != sPicUrl) {
			_os.write(sPicUrl, 3);
		}
		_os.write(eAction, 4);
		_os.write(iTargetId, 5);
		if (null != sTargetUrl) {
			_os.write(sTargetUrl, 6);
		}
	}

	static int cache_eAction = 0;

	@Override
	public void readFrom(JceInputStream _is) {
		// Every tag is read as optional (false). The int reads pass the field's current value as
		// the default, so an int missing from the stream keeps what the object already held. Tags
		// are read in the same ascending order that writeTo emits them.
		this.iId = _is.read(this.iId, 0, false);
		this.sTitle = _is.readString(1, false);
		this.sSubtitle = _is.readString(2, false);
		this.sPicUrl = _is.readString(3, false);
		this.eAction = _is.read(this.eAction, 4, false);
		this.iTargetId = _is.read(this.iTargetId, 5, false);
		this.sTargetUrl = _is.readString(6, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iId, "iId");
		_ds.display(sTitle, "sTitle");
		_ds.display(sSubtitle, "sSubtitle");
		_ds.display(sPicUrl, "sPicUrl");
		_ds.display(eAction, "eAction");
		_ds.display(iTargetId, "iTargetId");
		_ds.display(sTargetUrl, "sTargetUrl");
	}

	/**
	 * The boolean is true for every field but the last, so a separator follows each value except
	 * sTargetUrl.
	 */
	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iId, true);
		_ds.displaySimple(sTitle, true);
		_ds.displaySimple(sSubtitle, true);
		_ds.displaySimple(sPicUrl, true);
		_ds.displaySimple(eAction, true);
		_ds.displaySimple(iTargetId, true);
		_ds.displaySimple(sTargetUrl, false);
	}

	public int getIId() {
		return iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	public java.lang.String getSTitle() {
		return sTitle;
	}

	public void setSTitle(java.lang.String sTitle) {
		this.sTitle = sTitle;
	}

	public java.lang.String getSSubtitle() {
		return sSubtitle;
	}

	public void setSSubtitle(java.lang.String sSubtitle) {
		this.sSubtitle = sSubtitle;
	}

	public java.lang.String getSPicUrl() {
		return sPicUrl;
	}

	public void setSPicUrl(java.lang.String sPicUrl) {
		this.sPicUrl = sPicUrl;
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

	public java.lang.String getSTargetUrl() {
		return sTargetUrl;
	}

	public void setSTargetUrl(java.lang.String sTargetUrl) {
		this.sTargetUrl = sTargetUrl;
	}

}
