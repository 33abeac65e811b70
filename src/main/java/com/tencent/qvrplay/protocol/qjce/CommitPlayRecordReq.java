/*
 * A request carrying a list of VideoPlayRecord entries, encoded as a JCE struct whose only field
 * sits at tag 1. Tag 0 is not used here, so the peer must also expect the list at tag 1. The list
 * is optional in both directions: writeTo omits it when it is null, and readFrom does not require
 * it. A static one-element prototype list supplies the element type that the decoder needs to
 * rebuild VideoPlayRecord objects.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CommitPlayRecordReq extends JceStruct implements Cloneable
{
	public ArrayList<VideoPlayRecord> vVideoPlayRecord;

	/**
	 * The list starts as null, so a request built this way encodes no fields at all.
	 */
	public CommitPlayRecordReq()
	{
		this.vVideoPlayRecord = null;
	}

	public CommitPlayRecordReq(ArrayList<VideoPlayRecord> vVideoPlayRecord)
	{
		this.vVideoPlayRecord = vVideoPlayRecord;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommitPlayRecordReq";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommitPlayRecordReq";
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
		if (!(o instanceof CommitPlayRecordReq))
		{
			return false;
		}
		else
		{
			CommitPlayRecordReq t = (CommitPlayRecordReq) o;
			return (com.qq.taf.jce.JceUtil.equals(vVideoPlayRecord, t.vVideoPlayRecord));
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
		// With a null list nothing is written, and the encoded request is empty.
		if (null != vVideoPlayRecord)
		{
			_os.write(vVideoPlayRecord, 1);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// The prototype argument tells the stream what to build for tag 1. The cast to the generic
		// list type is unchecked.
		this.vVideoPlayRecord = (ArrayList<VideoPlayRecord>) _is.read(cache_vVideoPlayRecord, 1, false);
	}
	static ArrayList<VideoPlayRecord> cache_vVideoPlayRecord;
	static
	{
		// The decoder takes the element type from this sample element.
		cache_vVideoPlayRecord = new ArrayList<VideoPlayRecord>();
		cache_vVideoPlayRecord.add(new VideoPlayRecord());
	}
	/**
	 * Writes the list under its field name, so each record's own display output is nested under
	 * it.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vVideoPlayRecord, "vVideoPlayRecord");

	}
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(vVideoPlayRecord, false);

	}
}
