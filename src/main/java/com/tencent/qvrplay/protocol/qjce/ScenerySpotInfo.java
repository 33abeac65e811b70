/*
 * Carries the summary form of a scenery spot (id, name, preview URL, counters, brief text and a
 * version) and encodes it to and from the JCE tagged format. writeTo and readFrom share tags 0 to
 * 7, and the two display methods print the same eight fields. Its tags are numbered independently
 * of ScenerySpotDetail: tag 3 holds the int iLike here but the string sAudioUrl there, so bytes
 * written by one class cannot be read back as the other.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ScenerySpotInfo extends JceStruct
    implements Cloneable
{
 
  public String className()
  {
    return "qjce.ScenerySpotInfo";
  }

  public String fullClassName() {
    return "com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo";
  }

  /**
   * A default instance has zero counters and empty strings, so all eight tags are written until a
   * string is set to null.
   */
  public int iId = 0;
  public String sName = "";
  public String sPreviewPicUrl = "";
  public int iLike = 0;
  public int iViewed = 0;
  public int iPicNum = 0;
  public String sBrief = "";
  public int iVer = 0;

  public ScenerySpotInfo()
  {
  }

  /**
   * Takes the arguments in tag order and stores them as given; a null string is allowed and only
   * removes its tag from the encoding.
   */
  public ScenerySpotInfo(int iId, String sName, String sPreviewPicUrl, int iLike, int iViewed, int iPicNum, String sBrief, int iVer)
  {
    this.iId = iId;
    this.sName = sName;
    this.sPreviewPicUrl = sPreviewPicUrl;
    this.iLike = iLike;
    this.iViewed = iViewed;
    this.iPicNum = iPicNum;
    this.sBrief = sBrief;
    this.iVer = iVer;
  }

  public int getIId() {
    return this.iId;
  }

  public void setIId(int iId) {
    this.iId = iId;
  }

  public String getSName() {
    return this.sName;
  }

  public void setSName(String sName) {
    this.sName = sName;
  }

  public String getSPreviewPicUrl() {
    return this.sPreviewPicUrl;
  }

  public void setSPreviewPicUrl(String sPreviewPicUrl) {
    this.sPreviewPicUrl = sPreviewPicUrl;
  }

  public int getILike() {
    return this.iLike;
  }

  public void setILike(int iLike) {
    this.iLike = iLike;
  }

  public int getIViewed() {
    return this.iViewed;
  }

  public void setIViewed(int iViewed) {
    this.iViewed = iViewed;
  }

  public int getIPicNum() {
    return this.iPicNum;
  }

  public void setIPicNum(int iPicNum) {
    this.iPicNum = iPicNum;
  }

  public String getSBrief() {
    return this.sBrief;
  }

  public void setSBrief(String sBrief) {
    this.sBrief = sBrief;
  }

  public int getIVer() {
    return this.iVer;
  }

  public void setIVer(int iVer) {
    this.iVer = iVer;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ScenerySpotInfo)) {
      return false;
    }
    ScenerySpotInfo other = (ScenerySpotInfo)o;
    // Two infos are equal only when all eight fields match.
    return (JceUtil.equals(this.iId, other.iId)) && (JceUtil.equals(this.sName, other.sName)) && (JceUtil.equals(this.sPreviewPicUrl, other.sPreviewPicUrl)) && (JceUtil.equals(this.iLike, other.iLike)) && (JceUtil.equals(this.iViewed, other.iViewed)) && (JceUtil.equals(this.iPicNum, other.iPicNum)) && (JceUtil.equals(this.sBrief, other.sBrief)) && (JceUtil.equals(this.iVer, other.iVer));
  }

  
  @Override
  public int hashCode()
  {
    // Prints a stack trace on each call and returns 0, so every instance hashes alike, which still
    // agrees with equals.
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
      // Shallow copy through Object.clone; the clone shares the same String references, and
      // Strings cannot be changed in place.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }return o;
  }

  @Override
  public void writeTo(JceOutputStream _os)
  {
    // Ints are written unconditionally and null strings are skipped; the tag numbers must stay in
    // step with readFrom.
    _os.write(this.iId, 0);
    if (null != this.sName) {
      _os.write(this.sName, 1);
    }
    if (null != this.sPreviewPicUrl) {
      _os.write(this.sPreviewPicUrl, 2);
    }
    _os.write(this.iLike, 3);
    _os.write(this.iViewed, 4);
    _os.write(this.iPicNum, 5);
    if (null != this.sBrief) {
      _os.write(this.sBrief, 6);
    }
    _os.write(this.iVer, 7);
  }

  @Override
  public void readFrom(JceInputStream _is)
  {
    // No tag is required. A missing int tag keeps the current field value, while each string takes
    // whatever readString returns for an absent tag.
    this.iId = _is.read(this.iId, 0, false);
    this.sName = _is.readString(1, false);
    this.sPreviewPicUrl = _is.readString(2, false);
    this.iLike = _is.read(this.iLike, 3, false);
    this.iViewed = _is.read(this.iViewed, 4, false);
    this.iPicNum = _is.read(this.iPicNum, 5, false);
    this.sBrief = _is.readString(6, false);
    this.iVer = _is.read(this.iVer, 7, false);
  }

  
  @Override
  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.iId, "iId");
    _ds.display(this.sName, "sName");
    _ds.display(this.sPreviewPicUrl, "sPreviewPicUrl");
    _ds.display(this.iLike, "iLike");
    _ds.display(this.iViewed, "iViewed");
    _ds.display(this.iPicNum, "iPicNum");
    _ds.display(this.sBrief, "sBrief");
    _ds.display(this.iVer, "iVer");
  }

  
  @Override
  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // Compact output in tag order; only the last call passes false, so no separator follows iVer.
    _ds.displaySimple(this.iId, true);
    _ds.displaySimple(this.sName, true);
    _ds.displaySimple(this.sPreviewPicUrl, true);
    _ds.displaySimple(this.iLike, true);
    _ds.displaySimple(this.iViewed, true);
    _ds.displaySimple(this.iPicNum, true);
    _ds.displaySimple(this.sBrief, true);
    _ds.displaySimple(this.iVer, false);
  }
}
