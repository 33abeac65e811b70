/*
 * Holds one URL result (a result code, URL, file name and size) and converts it to and from a
 * compact binary form built on DataOutputStream and DataInputStream. toBytes writes one record,
 * and fromBytes reads it back in the same field order. listToBytes puts a four-byte length before
 * each record so that listFromBytes can split a joined buffer and pass each slice to fromBytes.
 * Equality and hashing use only the result code and the URL.
 */
package com.tencent.downloadsdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UrlResult
{
	public int resultCode = 0;
	
	public String url = "";
	public String fileName = "";
	public long fileSize = 0;
	
	/**
	 * Reads the fields in the order toBytes writes them. On any failure, including a null or short
	 * buffer, it still returns an object holding the fields read so far and defaults for the rest,
	 * never null.
	 */
	public static UrlResult fromBytes(byte[] dataBuf)
	{
		UrlResult result = new UrlResult();
		ByteArrayInputStream byteIn = null;
		DataInputStream dataIn = null;
		try
		{
			byteIn = new ByteArrayInputStream(dataBuf);
			dataIn = new DataInputStream(byteIn);
			result.resultCode = dataIn.readInt();
			result.url = dataIn.readUTF();
			result.fileName = dataIn.readUTF();
			result.fileSize = dataIn.readLong();
		}
		catch (Exception e)
		{
			e.printStackTrace();			
		}
		finally
		{
			if (byteIn != null)
			{
				try
				{
					byteIn.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (dataIn != null)
			{
				try
				{
					dataIn.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * For each item the output holds a four-byte big-endian length, then that item's toBytes
	 * record; an empty list gives an empty array. If any item's toBytes returns null, buf.length
	 * throws and the whole call returns null.
	 */
	public static byte[] listToBytes(
			List<UrlResult> list)
	{
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		
		try
		{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			
			for (UrlResult resultItem : list)
			{
				byte[] buf = resultItem.toBytes();
				dataOut.writeInt(buf.length);
				dataOut.write(buf);
			}
			return byteOut.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();	
			return null;
		}
		finally
		{
			if (byteOut != null)
			{
				try
				{
					byteOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (dataOut != null)
			{
				try
				{
					dataOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads length-prefixed records until readInt or readFully throws, which is how the end of the
	 * buffer is found. Records read before a truncated or negative length are kept. Null or empty
	 * input gives an empty list.
	 */
	public static List<UrlResult> listFromBytes(byte[] dataBuf)
	{
		List<UrlResult> list = new ArrayList<UrlResult>();
		
		if (dataBuf != null && dataBuf.length > 0)
		{
			ByteArrayInputStream byteIn = null;
			DataInputStream dataIn = null;
			try
			{
				byteIn = new ByteArrayInputStream(dataBuf);
				dataIn = new DataInputStream(byteIn);
				while (true)
				{
					try
					{
						int length = dataIn.readInt();
						byte[] resultBuf = new byte[length];
						dataIn.readFully(resultBuf);
						UrlResult result = UrlResult.fromBytes(resultBuf);
						list.add(result);
					}
					catch (Exception e)
					{
						// end of data or malformed entry: stop reading
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (byteIn != null)
				{
					try
					{
						byteIn.close();
					}
					catch (IOException e)
					{
					}
				}
				if (dataIn != null)
				{
					try
					{
						dataIn.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * The layout is a four-byte resultCode, then each string as writeUTF's two-byte length plus
	 * modified UTF-8 bytes, then an eight-byte fileSize. For URL "ab" and name "c" that is 4+4+3+8
	 * = 19 bytes. A null string, or one over 65535 encoded bytes, makes writeUTF throw, so the
	 * method returns null.
	 */
	public byte[] toBytes()
	{
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try
		{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(resultCode);
			dataOut.writeUTF(url);
			dataOut.writeUTF(fileName);
			dataOut.writeLong(fileSize);
			
            return byteOut.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (byteOut != null)
			{
				try
				{
					byteOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (dataOut != null)
			{
				try
				{
					dataOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * fileName and fileSize are ignored, so two results with the same code and URL compare equal
	 * even when their files differ.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof UrlResult)
		{
			UrlResult urlResult = (UrlResult)o;
			if (urlResult.resultCode == resultCode &&
					urlResult.url.equals(this.url))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int HASH_SEED = 17;
		int HASH_OFFSET = 37;
		
		int hashCode = HASH_SEED;
		// Stays consistent with equals by hashing only resultCode and url. The result is 23273 +
		// 37*resultCode + url.hashCode(), with int overflow wrapping.
		hashCode = HASH_OFFSET * hashCode + Integer.valueOf(resultCode).hashCode();
		hashCode = HASH_OFFSET * hashCode + url.hashCode();
		
		return hashCode;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(resultCode).append("|")
		   .append(url).append("|")
		   .append(fileName).append("|")
		   .append(fileSize);
		return buf.toString();
	}
}
