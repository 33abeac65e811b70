/*
 * A request carrying a list of integer video ids, encoded as a JCE struct whose only field sits at
 * tag 0. The list is optional both ways: writeTo skips it when it is null, and readFrom does not
 * require it. A static one-element prototype list with the value 0 tells the decoder to build
 * integer elements. The tag must match the peer's definition of this request.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CommitVideoLikeReq extends JceStruct implements Cloneable
{
	public ArrayList<Integer> vVideoId;

	/**
	 * The default is a null list, which encodes to an empty struct.
	 */
	public CommitVideoLikeReq()
	{
		this.vVideoId = null;
	}

	public CommitVideoLikeReq(ArrayList<Integer> vVideoId)
	{
		this.vVideoId = vVideoId;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommitVideoLikeReq";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommitVideoLikeReq";
	}

	public ArrayList<Integer> getVVideoId()
	{
		return vVideoId;
	}
	public void setVVideoId(ArrayList<Integer> vVideoId)
	{
		this.vVideoId = vVideoId;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof CommitVideoLikeReq))
		{
			return false;
		}
		else
		{
			CommitVideoLikeReq t = (CommitVideoLikeReq) o;
			return (com.qq.taf.jce.JceUtil.equals(vVideoId, t.vVideoId));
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
	 * This is a shallow copy made by Object.clone, so the copy shares the same id list.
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
		// A null list writes nothing. An empty but non-null list is still written under tag 0.
		if (null != vVideoId)
		{
			_os.write(vVideoId, 0);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// The prototype selects integer elements for tag 0. The cast to the generic list type is
		// unchecked.
		this.vVideoId = (ArrayList<Integer>) _is.read(cache_vVideoId, 0, false);
	}
	static ArrayList<Integer> cache_vVideoId;
	static
	{
		// The sample element 0 supplies the element type only, not a default id.
		cache_vVideoId = new ArrayList<Integer>();
		cache_vVideoId.add(0);
	}
	/**
	 * Writes the id list under its field name.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vVideoId, "vVideoId");

	}
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(vVideoId, false);

	}
}
