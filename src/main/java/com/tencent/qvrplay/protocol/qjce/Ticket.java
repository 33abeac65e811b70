/*
 * Serializes a one-byte type and a byte-array value as JCE fields with tags 0 and 1, and reads
 * them back the same way. The display methods print the same two fields in that order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Ticket extends JceStruct
  implements Cloneable
{
  /**
   * Passed to the tag 1 read only as a prototype, so the stream reads a byte array; the static
   * block gives it a single zero byte.
   */
  static byte[] cache_value;
  public byte type = 0;
  public byte[] value = null;

  public Ticket()
  {
  }

  public Ticket(byte type, byte[] value)
  {
    this.type = type;
    this.value = value;
  }

  public String className()
  {
    return "qjce.Ticket";
  }

  public Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert false;
    }
    return copy;
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.type, "type");
    displayer.display(this.value, "value");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // The true and false flags mark whether a field separator follows, so only type is followed by
    // one.
    displayer.displaySimple(this.type, true);
    displayer.displaySimple(this.value, false);
  }

  public boolean equals(Object o)
  {
    boolean result = false;
    if (o instanceof Ticket)
    {
      Ticket ticket = (Ticket)o;
      if (JceUtil.equals(this.type, ticket.type) && JceUtil.equals(this.value, ticket.value))
        result = true;
    }
    return result;
  }

  public String fullClassName()
  {
    return "com.tencent.qvrplay.protocol.qjce.Ticket";
  }

  public byte getType()
  {
    return this.type;
  }

  public byte[] getValue()
  {
    return this.value;
  }

  public int hashCode()
  {
    try
    {
      // Every call prints a stack trace and returns 0, so all tickets share one hash code.
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public void readFrom(JceInputStream stream)
  {
    // Tags 0 and 1 must match writeTo, and the true flags mark both fields as required.
    this.type = stream.read(this.type, 0, true);
    this.value = stream.read(cache_value, 1, true);
  }

  public void setType(byte type)
  {
    this.type = type;
  }

  public void setValue(byte[] value)
  {
    this.value = value;
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    stream.write(this.value, 1);
  }

  static
  {
    cache_value = new byte[1];
    cache_value[0] = 0;
  }
}
