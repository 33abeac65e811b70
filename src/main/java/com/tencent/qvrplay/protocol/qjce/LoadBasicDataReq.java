/*
 * Holds a request whose only field is one int, which Jce writes and reads under tag 0. writeTo
 * always writes it, and readFrom keeps the current value when tag 0 is absent, so reading bytes
 * without tag 0 into a new object leaves 0.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LoadBasicDataReq extends JceStruct implements Cloneable{
  
  public int iPlaceholder  =  0; 

  public String className(){
    return "qjce.LoadBasicDataReq";
  }

  public String fullClassName(){
    return "com.tencent.qvrplay.protocol.qjce.LoadBasicDataReq";
  }

  public LoadBasicDataReq() {

  }

  public LoadBasicDataReq(int iPlaceholder)
  {
    this.iPlaceholder = iPlaceholder;
  }

  public int getIPlaceholder(){
    return this.iPlaceholder;
  };
  public void setIPlaceholder(int iPlaceholder){
    this.iPlaceholder=iPlaceholder;
  };

  /**
   * Equality rests on that one int alone, so two requests with the same iPlaceholder are equal.
   */
  public boolean equals(Object o){
    if(!(o instanceof LoadBasicDataReq))return false;

    LoadBasicDataReq std = (LoadBasicDataReq)o;
    return (
      JceUtil.equals(this.iPlaceholder, std.iPlaceholder)
      );
  }
  public int hashCode(){
    try {
      throw new Exception("Need define key first!");
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  /**
   * The only field is an int, so the field-by-field copy from super.clone is fully independent.
   */
  public Object clone(){
    Object o=null;
    try
    {
      o=super.clone();
    }
    catch(CloneNotSupportedException ex)
    {
      assert false;
    }
    return o;
  }

  public void writeTo(JceOutputStream _os){
    _os.write(iPlaceholder, 0);
  }


  public void readFrom(JceInputStream _is){
    // Because required is false, a missing tag 0 does not make the read fail.
    this.iPlaceholder = _is.read(this.iPlaceholder, 0, false);
  }

  public void display(StringBuilder _os, int _level){
    JceDisplayer _ds=new JceDisplayer(_os, _level);
    _ds.display(iPlaceholder,"iPlaceholder");
  }

  
  public void displaySimple(StringBuilder _os, int _level){
    JceDisplayer _ds=new JceDisplayer(_os, _level);
    _ds.displaySimple(iPlaceholder,false);
  }

}
