/*
 * Describes a screen by a model string plus width, height and border as floats, and encodes these
 * four values to and from the JCE tagged format under tags 0 to 3. Unlike the other structs here,
 * tag 0 is mandatory when decoding, so writeTo and readFrom must keep sBuildModel present and on
 * tag 0.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ScreenProfile extends JceStruct
    implements Cloneable
{
 
  public String className()
  {
    return "qjce.ScreenProfile";
  }

  public String fullClassName() {
    return "com.tencent.qvrplay.protocol.qjce.ScreenProfile";
  }

  /**
   * Starts empty, and writeTo writes it without a null check.
   */
  public String sBuildModel = "";
  public float fWidth = 0.0F;
  public float fHeight = 0.0F;
  public float fBorder = 0.0F;

  public ScreenProfile()
  {
  }

  /**
   * Stores the four values as given; no range check is applied to the float dimensions.
   */
  public ScreenProfile(String sBuildModel, float fWidth, float fHeight, float fBorder)
  {
    this.sBuildModel = sBuildModel;
    this.fWidth = fWidth;
    this.fHeight = fHeight;
    this.fBorder = fBorder;
  }

  public String getSBuildModel() {
    return this.sBuildModel;
  }

  public void setSBuildModel(String sBuildModel) {
    this.sBuildModel = sBuildModel;
  }

  public float getFWidth() {
    return this.fWidth;
  }

  public void setFWidth(float fWidth) {
    this.fWidth = fWidth;
  }

  public float getFHeight() {
    return this.fHeight;
  }

  public void setFHeight(float fHeight) {
    this.fHeight = fHeight;
  }

  public float getFBorder() {
    return this.fBorder;
  }

  public void setFBorder(float fBorder) {
    this.fBorder = fBorder;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ScreenProfile)) {
      return false;
    }
    ScreenProfile other = (ScreenProfile)o;
    // The model string and all three floats must match.
    return (JceUtil.equals(this.sBuildModel, other.sBuildModel)) && (JceUtil.equals(this.fWidth, other.fWidth)) && (JceUtil.equals(this.fHeight, other.fHeight)) && (JceUtil.equals(this.fBorder, other.fBorder));
  }

  
  @Override
  public int hashCode()
  {
    // Prints a stack trace and returns 0 on every call, so equal profiles also have equal hash
    // codes.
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
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }return o;
  }

  @Override
  public void writeTo(JceOutputStream _os)
  {
    // Every field is written unconditionally, including the string, to match the required read of
    // tag 0 in readFrom.
    _os.write(this.sBuildModel, 0);
    _os.write(this.fWidth, 1);
    _os.write(this.fHeight, 2);
    _os.write(this.fBorder, 3);
  }

  @Override
  public void readFrom(JceInputStream _is)
  {
    // Required read: if tag 0 is absent the reader fails instead of returning a default. The three
    // float tags are optional and fall back to the current field values.
    this.sBuildModel = _is.readString(0, true);
    this.fWidth = _is.read(this.fWidth, 1, false);
    this.fHeight = _is.read(this.fHeight, 2, false);
    this.fBorder = _is.read(this.fBorder, 3, false);
  }

  
  @Override
  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sBuildModel, "sBuildModel");
    _ds.display(this.fWidth, "fWidth");
    _ds.display(this.fHeight, "fHeight");
    _ds.display(this.fBorder, "fBorder");
  }

  
  @Override
  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.sBuildModel, true);
    _ds.displaySimple(this.fWidth, true);
    _ds.displaySimple(this.fHeight, true);
    _ds.displaySimple(this.fBorder, false);
  }
}
