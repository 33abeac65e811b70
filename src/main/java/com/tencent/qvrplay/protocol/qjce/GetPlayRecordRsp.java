/*
 * Reply for play records: a result code under JCE tag 0 and a list of VideoPlayRecord under tag 1.
 * readFrom decodes the list against a static template that the static block seeds with one empty
 * VideoPlayRecord, because the JCE reader takes the element type from that entry. A null list is
 * skipped by writeTo, and both tags are optional when reading, so a stream holding only the code
 * still decodes.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetPlayRecordRsp extends JceStruct implements Cloneable {
	static int cache_eRet = 0;
	/**
	 * Shared across all instances as the decoding template for tag 1, so it must never be emptied.
	 */
	static ArrayList<VideoPlayRecord> cache_vVideoPlayRecord = new ArrayList();

	public int eRet = 0;
	public ArrayList<VideoPlayRecord> vVideoPlayRecord = null;

	public String className() {
		return "qjce.GetPlayRecordRsp";
	}

	public String fullClassName() {
		return "com.tencent.qvrplay.protocol.qjce.GetPlayRecordRsp";
	}

	public GetPlayRecordRsp() {
	}

	public GetPlayRecordRsp(int eRet,
			ArrayList<VideoPlayRecord> vVideoPlayRecord) {
		this.eRet = eRet;
		this.vVideoPlayRecord = vVideoPlayRecord;
	}

	public int getERet() {
		return this.eRet;
	}

	public void setERet(int eRet) {
		this.eRet = eRet;
	}

	public ArrayList<VideoPlayRecord> getVVideoPlayRecord() {
		return this.vVideoPlayRecord;
	}

	public void setVVideoPlayRecord(
			ArrayList<VideoPlayRecord> vVideoPlayRecord) {
		this.vVideoPlayRecord = vVideoPlayRecord;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetPlayRecordRsp)) {
			return false;
		}
		GetPlayRecordRsp t = (GetPlayRecordRsp) o;
		// Both the code and the record lists must match for two replies to be equal, and the lists
		// are compared element-wise through JceUtil.
		return (JceUtil.equals(this.eRet, t.eRet))
				&& (JceUtil.equals(this.vVideoPlayRecord, t.vVideoPlayRecord));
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
		// Skipping a null list keeps tag 1 out of the stream instead of encoding an empty
		// sequence.
		if (this.vVideoPlayRecord != null)
			_os.write(this.vVideoPlayRecord, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.eRet = _is.read(this.eRet, 0, false);
		// Unchecked raw cast; the records it holds are of whatever class the template's first
		// entry has.
		this.vVideoPlayRecord = ((ArrayList) _is.read(cache_vVideoPlayRecord, 1,
				false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eRet, "eRet");
		_ds.display(this.vVideoPlayRecord, "vVideoPlayRecord");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eRet, true);
		_ds.displaySimple(this.vVideoPlayRecord, false);
	}

	static {
		// Seeds the template with one record so the reader has an element type to instantiate.
		cache_vVideoPlayRecord.add(new VideoPlayRecord());
	}
}
