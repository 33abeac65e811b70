/*
 * Carries a single search keyword, encodes it under JCE tag 0 and offers display helpers that
 * print it.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SearchContentReq extends JceStruct
    implements Cloneable
{
 
  public String className()
  {
    return "qjce.SearchContentReq";
  }

  public String fullClassName() {
    return "com.tencent.qvrplay.protocol.qjce.SearchContentReq";
  }

  /**
   * Starts empty, so a default request still encodes tag 0; setting it to null makes writeTo emit
   * nothing at all.
   */
  public String sKeyword = "";

  public SearchContentReq()
  {
  }

  public SearchContentReq(String sKeyword)
  {
    this.sKeyword = sKeyword;
  }

  public String getSKeyword() {
    return this.sKeyword;
  }

  public void setSKeyword(String sKeyword) {
    this.sKeyword = sKeyword;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SearchContentReq)) {
      return false;
    }
    SearchContentReq other = (SearchContentReq)o;
    // Equality rests on the keyword alone.
    return JceUtil.equals(this.sKeyword, other.sKeyword);
  }

  
  @Override
  public int hashCode()
  {
    // Each call prints a stack trace and returns 0, giving every request the same hash code.
    try {
      throw new Exception("Need define key first!");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  
  @Override
  public Object clone()
  {
    Object o = null;
    try {
      // Shallow copy; the clone shares the same keyword string.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }return o;
  }

  @Override
  public void writeTo(JceOutputStream _os)
  {
    if (null != this.sKeyword) {
      _os.write(this.sKeyword, 0);
    }
  }

  @Override
  public void readFrom(JceInputStream _is)
  {
    // Optional read: when tag 0 is missing, the keyword becomes whatever readString returns for an
    // absent tag, not the empty default.
    this.sKeyword = _is.readString(0, false);
  }

  
  @Override
  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sKeyword, "sKeyword");
  }

  
  @Override
  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.sKeyword, false);
  }
}
