/*
 * A response pairing a result code at tag 0 with a list of integer video ids at tag 1, in JCE
 * tagged binary form. writeTo always writes the code and writes the list only when it is non-null.
 * readFrom treats both tags as optional, so a stream holding only the code still decodes. A
 * missing code keeps the object's current value, which is 0 after the default constructor. A
 * static one-element integer list tells the decoder what the list holds.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CommitVideoLikeRsp extends JceStruct implements Cloneable
{
	public int eRet;
	public ArrayList<Integer> vVideoId;

	/**
	 * The result code defaults to 0 and the id list to null.
	 */
	public CommitVideoLikeRsp()
	{
		this.eRet = 0;

		this.vVideoId = null;
	}

	public CommitVideoLikeRsp(int eRet, ArrayList<Integer> vVideoId)
	{
		this.eRet = eRet;
		this.vVideoId = vVideoId;
	}

	/**
	 * This method returns the full name of the class.
	 * 
	 * @return The class name.
	 */
	public String fullClassName()
	{
		return "com.tencent.qvrplay.protocol.qjce.CommitVideoLikeRsp";
	}
	/**
	 * This method returns the JCE name of the class
	 * 
	 * @return The JCE class name.
	 */
	public String className()
	{
		return "qjce.CommitVideoLikeRsp";
	}

	public int getERet()
	{
		return eRet;
	}
	public void setERet(int eRet)
	{
		this.eRet = eRet;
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
		if (!(o instanceof CommitVideoLikeRsp))
		{
			return false;
		}
		else
		{
			CommitVideoLikeRsp t = (CommitVideoLikeRsp) o;
			// The code and the id lists must both match, with the ids compared in order.
			return ((com.qq.taf.jce.JceUtil.equals(eRet, t.eRet)))
					&& (com.qq.taf.jce.JceUtil.equals(vVideoId, t.vVideoId));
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
		// The code is always present in the output, even when it is 0.
		_os.write(eRet, 0);
		if (null != vVideoId)
		{
			_os.write(vVideoId, 1);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		// Passing eRet as the fallback means an absent tag 0 leaves the existing code in place
		// rather than resetting it.
		this.eRet = _is.read(this.eRet, 0, false);
		// An absent tag 1 does not fail decoding, because the list is marked optional.
		this.vVideoId = (ArrayList<Integer>) _is.read(cache_vVideoId, 1, false);
	}
	static int cache_eRet;
	static ArrayList<Integer> cache_vVideoId;
	static
	{
		cache_eRet = 0;
		// The sample element 0 only gives the decoder the element type for tag 1.
		cache_vVideoId = new ArrayList<Integer>();
		cache_vVideoId.add(0);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eRet, "eRet");
		_ds.display(vVideoId, "vVideoId");

	}
	/**
	 * The code is followed by a separator. The list comes last and passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eRet, true);
		_ds.displaySimple(vVideoId, false);

	}
}
