/*
 * Holds a text label, its color string and an int layout code, which Jce carries as tags 0, 1 and
 * 2. writeTo leaves out null strings and readFrom fills all three fields back. equals, display and
 * displaySimple all cover the same three fields.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LabelInfo extends JceStruct implements Cloneable{
  
  static int cache_eLayout = 0;
  public String sText  =  "";
  public String sColor  =  "";
  /**
   * Layout.convert maps this value to a Layout constant for 0 to 5. For any other value it returns
   * null, or fails its assertion under -ea.
   */
  public int eLayout  =  0; 

  public String className(){
    return "qjce.LabelInfo";
  }

  public String fullClassName(){
    return "com.tencent.qvrplay.protocol.qjce.LabelInfo";
  }

  public LabelInfo() {

  }

  /**
   * The values are stored as given; a null sText or sColor is later left out by writeTo.
   */
  public LabelInfo(String sText, String sColor, int eLayout)
  {
    this.sText = sText;
    this.sColor = sColor;
    this.eLayout = eLayout;
  }

  public String getSText(){
    return this.sText;
  };
  public void setSText(String sText){
    this.sText=sText;
  };

  public String getSColor(){
    return this.sColor;
  };
  public void setSColor(String sColor){
    this.sColor=sColor;
  };

  public int getELayout(){
    return this.eLayout;
  };
  public void setELayout(int eLayout){
    this.eLayout=eLayout;
  };

  public boolean equals(Object o){
    if(!(o instanceof LabelInfo))return false;

    LabelInfo std = (LabelInfo)o;
    return (
      JceUtil.equals(this.sText, std.sText) && 
      JceUtil.equals(this.sColor, std.sColor) && 
      JceUtil.equals(this.eLayout, std.eLayout)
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
   * super.clone copies field by field; the two String fields are immutable and eLayout is a
   * primitive, so changing one object's fields does not affect the other.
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
    if(null != sText)
    {
      _os.write(sText, 0);
    }
    if(null != sColor)
    {
      _os.write(sColor, 1);
    }
    _os.write(eLayout, 2);
  }


  public void readFrom(JceInputStream _is){
    // The strings are read with readString, which, unlike the int read below, takes no current
    // value as a fallback.
    this.sText = _is.readString(0, false);
    this.sColor = _is.readString(1, false);
    this.eLayout = _is.read(this.eLayout, 2, false);
  }

  public void display(StringBuilder _os, int _level){
    JceDisplayer _ds=new JceDisplayer(_os, _level);
    _ds.display(sText,"sText");
    _ds.display(sColor,"sColor");
    _ds.display(eLayout,"eLayout");
  }

  
  public void displaySimple(StringBuilder _os, int _level){
    JceDisplayer _ds=new JceDisplayer(_os, _level);
    _ds.displaySimple(sText,true);
    _ds.displaySimple(sColor,true);
    _ds.displaySimple(eLayout,false);
  }

}
