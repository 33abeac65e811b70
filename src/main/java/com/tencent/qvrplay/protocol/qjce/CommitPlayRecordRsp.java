/*
 * A response pairing a result code at tag 0 with a list of VideoPlayRecord entries at tag 1, in
 * JCE tagged binary form. writeTo always emits the code but emits the list only when it is
 * non-null. readFrom treats both tags as optional. Because the current code is passed as the
 * fallback, a missing tag 0 keeps the object's existing value, which is 0 after the default
 * constructor. Static prototypes give the decoder the list's element type.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CommitPlayRecordRsp extends JceStruct implements Cloneable
{
	public int eRet;
	public ArrayList<VideoPlayRecord> vVideoPlayRecord;

	/**
	 * The result code defaults to 0 and the list to null.
	 */
	public CommitPlayRecordRsp()
	{
		this.eRet = 0;

		this.vVideoPlayRecord = null;
	}

	public CommitPlayRecordRsp(int eRet, ArrayList<VideoPlayRecord> vVideoPlayRecord)
	{
		this.eRet = eRet;
		this.vVideoPlayRecord = vVideoPlayRecord;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommitPlayRecordRsp";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommitPlayRecordRsp";
	}

	public int getERet()
	{
		return eRet;
	}
	public void setERet(int eRet)
	{
		this.eRet = eRet;
	}

	public ArrayList<VideoPlayRecord> getVVideoPlayRecord()
	{
		return vVideoPlayRecord;
	}
	public void setVVideoPlayRecord(ArrayList<VideoPlayRecord> vVideoPlayRecord)
	{
		this.vVideoPlayRecord = vVideoPlayRecord;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof CommitPlayRecordRsp))
		{
			return false;
		}
		else
		{
			CommitPlayRecordRsp t = (CommitPlayRecordRsp) o;
			// Two responses are equal only when both the code and the full list match element by
			// element.
			return ((com.qq.taf.jce.JceUtil.equals(eRet, t.eRet)))
					&& (com.qq.taf.jce.JceUtil.equals(vVideoPlayRecord, t.vVideoPlayRecord));
		}
	}
	

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * This is a shallow copy made by Object.clone, so the copy shares the same list object.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false; // impossible
		}
		return o;
	}
	public void writeTo(JceOutputStream _os)
	{
		// The code is written even when it is 0, so the encoded response always has tag 0.
		_os.write(eRet, 0);
		if (null != vVideoPlayRecord)
		{
			_os.write(vVideoPlayRecord, 1);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// Because eRet is its own fallback, reading into a reused object that lacks tag 0 keeps
		// that object's previous code.
		this.eRet = _is.read(this.eRet, 0, false);
		// An absent tag 1 does not fail decoding, because the list is marked optional.
		this.vVideoPlayRecord = (ArrayList<VideoPlayRecord>) _is.read(cache_vVideoPlayRecord, 1, false);
	}
	static int cache_eRet;
	static ArrayList<VideoPlayRecord> cache_vVideoPlayRecord;
	static
	{
		cache_eRet = 0;
		// The single sample element gives the decoder the element type for tag 1.
		cache_vVideoPlayRecord = new ArrayList<VideoPlayRecord>();
		cache_vVideoPlayRecord.add(new VideoPlayRecord());
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vVideoPlayRecord, "vVideoPlayRecord");

	}
	/**
	 * The code is followed by a separator. The list is last, so it passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vVideoPlayRecord, false);

	}
}
