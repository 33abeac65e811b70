/*
 * Describes one episode as a JCE struct: two ints, an optional list of LabelInfo and a brief text,
 * carried under tags 0, 1, 5 and 6. writeTo emits the fields in tag order and skips null
 * references. readFrom reads the same tags back, passing the static cache_vLabel list as the
 * template for tag 5. The tag numbers have gaps, so a new field needs a tag that neither method
 * already uses.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class EpisodeInfo extends JceStruct implements Cloneable {

	public int iId = 0;
	public int iNum = 0;
	public ArrayList<LabelInfo> vLabel = null;
	public String sBrief = "";

	public String className() {
		return "qjce.EpisodeInfo";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.EpisodeInfo";
	}

	public EpisodeInfo() {

	}

	public EpisodeInfo(int iId, int iNum, ArrayList<LabelInfo> vLabel,
			String sBrief) {
		this.iId = iId;
		this.iNum = iNum;
		this.vLabel = vLabel;
		this.sBrief = sBrief;
	}

	public int getIId() {
		return iId;
	}

	public void setIId(int iId) {
		this.iId = iId;
	}

	public int getINum() {
		return iNum;
	}

	public void setINum(int iNum) {
		this.iNum = iNum;
	}

	public ArrayList<LabelInfo> getVLabel() {
		return vLabel;
	}

	public void setVLabel(ArrayList<LabelInfo> vLabel) {
		this.vLabel = vLabel;
	}

	public String getSBrief() {
		return sBrief;
	}

	public void setSBrief(String sBrief) {
		this.sBrief = sBrief;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EpisodeInfo)) {
			return false;
		}
		EpisodeInfo t = (EpisodeInfo) o;
		// The list is compared through JceUtil.equals along with the scalar fields, so label
		// contents take part in equality.
		return (JceUtil.equals(iId, t.iId) && JceUtil.equals(iNum, t.iNum)
				&& JceUtil.equals(vLabel, t.vLabel) && JceUtil.equals(sBrief, t.sBrief));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy: the clone and the original share one vLabel list, so changing its
			// contents through either one shows in both.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(iId, 0);
		_os.write(iNum, 1);
		// A null vLabel is left out of the stream, while an empty non-null list is still written,
		// so the two encode differently.
		if (null != vLabel) {
			_os.write(vLabel, 5);
		}
		if (null != sBrief) {
			_os.write(sBrief, 6);
		}
	}

	/**
	 * Shared template list holding one default LabelInfo; it is only handed to read for tag 5 and
	 * is not changed after this static block.
	 */
	static ArrayList<LabelInfo> cache_vLabel = new ArrayList<LabelInfo>();
	static {
		cache_vLabel.add(new LabelInfo());
	}

	public void readFrom(JceInputStream _is) {
		this.iId = _is.read(this.iId, 0, false);
		this.iNum = _is.read(this.iNum, 1, false);
		// The cast is unchecked; the list's element type comes from the template passed in.
		this.vLabel = (ArrayList<LabelInfo>) _is.read(cache_vLabel, 5, false);
		this.sBrief = _is.readString(6, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(iId, "iId");
		_ds.display(iNum, "iNum");
		_ds.display(vLabel, "vLabel");
		_ds.display(sBrief, "sBrief");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(iId, true);
		_ds.displaySimple(iNum, true);
		_ds.displaySimple(vLabel, true);
		_ds.displaySimple(sBrief, false);
	}

}
