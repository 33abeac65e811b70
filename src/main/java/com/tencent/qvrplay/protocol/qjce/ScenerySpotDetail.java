/*
 * Carries the full record for one scenery spot (identity, texts, media URLs, counters and an
 * optional list of SSPicture entries) and converts it to and from the JCE tagged binary format.
 * writeTo emits each field under a fixed tag from 0 to 11, and readFrom reads the same tags back,
 * so the tag numbers in both methods must change together. The static cache_vPictures list is
 * shared by all instances and is used only as the element-type template when decoding tag 10.
 * display prints the fields with labels and displaySimple prints them compactly.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ScenerySpotDetail extends JceStruct
    implements Cloneable
{
 
  public String className()
  {
    return "qjce.ScenerySpotDetail";
  }

  public String fullClassName() {
    return "com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail";
  }

  /**
   * A default instance has zero counters and empty strings, so writeTo sends each of these tags
   * unless a caller sets a string to null.
   */
  public int iId = 0;
  public String sName = "";
  public String sPreviewPicUrl = "";
  public String sAudioUrl = "";
  public String sIntroduce = "";
  public int iLike = 0;
  public int iViewed = 0;
  public String sPostId = "";
  public int iPicNum = 0;
  public String sBrief = "";
  /**
   * Unlike the strings, the picture list starts as null, so a default instance leaves tag 10 out
   * of its encoding until a list is assigned.
   */
  public ArrayList<SSPicture> vPictures = null;
  public int iVer = 0;

  /**
   * Decode template for tag 10: its single SSPicture element tells the JCE reader which element
   * type to build. The static block below fills it once, and every instance shares it.
   */
  static ArrayList<SSPicture> cache_vPictures = new ArrayList<SSPicture>();
  static {
    cache_vPictures.add(new SSPicture());
  }

  public ScenerySpotDetail()
  {
  }

  /**
   * Stores each argument as given, including the list reference, so later changes to the caller's
   * list show through this object. Null strings or a null list are accepted and only drop their
   * tags from writeTo.
   */
  public ScenerySpotDetail(int iId, String sName, String sPreviewPicUrl, String sAudioUrl, String sIntroduce, int iLike, int iViewed, String sPostId, int iPicNum, String sBrief, ArrayList<SSPicture> vPictures, int iVer)
  {
    this.iId = iId;
    this.sName = sName;
    this.sPreviewPicUrl = sPreviewPicUrl;
    this.sAudioUrl = sAudioUrl;
    this.sIntroduce = sIntroduce;
    this.iLike = iLike;
    this.iViewed = iViewed;
    this.sPostId = sPostId;
    this.iPicNum = iPicNum;
    this.sBrief = sBrief;
    this.vPictures = vPictures;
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

  public String getSAudioUrl() {
    return this.sAudioUrl;
  }

  public void setSAudioUrl(String sAudioUrl) {
    this.sAudioUrl = sAudioUrl;
  }

  public String getSIntroduce() {
    return this.sIntroduce;
  }

  public void setSIntroduce(String sIntroduce) {
    this.sIntroduce = sIntroduce;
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

  public String getSPostId() {
    return this.sPostId;
  }

  public void setSPostId(String sPostId) {
    this.sPostId = sPostId;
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

  public ArrayList<SSPicture> getVPictures() {
    return this.vPictures;
  }

  public void setVPictures(ArrayList<SSPicture> vPictures) {
    this.vPictures = vPictures;
  }

  public int getIVer() {
    return this.iVer;
  }

  public void setIVer(int iVer) {
    this.iVer = iVer;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ScenerySpotDetail)) {
      return false;
    }
    ScenerySpotDetail other = (ScenerySpotDetail)o;
    return (JceUtil.equals(this.iId, other.iId)) && (JceUtil.equals(this.sName, other.sName)) && (JceUtil.equals(this.sPreviewPicUrl, other.sPreviewPicUrl)) && (JceUtil.equals(this.sAudioUrl, other.sAudioUrl)) && (JceUtil.equals(this.sIntroduce, other.sIntroduce)) && (JceUtil.equals(this.iLike, other.iLike)) && (JceUtil.equals(this.iViewed, other.iViewed)) && (JceUtil.equals(this.sPostId, other.sPostId)) && (JceUtil.equals(this.iPicNum, other.iPicNum)) && (JceUtil.equals(this.sBrief, other.sBrief)) && (JceUtil.equals(this.vPictures, other.vPictures)) && (JceUtil.equals(this.iVer, other.iVer));
  }

  
  @Override
  public int hashCode()
  {
    // Each call prints a stack trace and then returns 0, so every instance has the same hash code,
    // which still agrees with equals.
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
      // Object.clone makes a shallow copy: the clone gets its own int fields but shares the String
      // and vPictures references, so editing the cloned list also edits the original's. The catch
      // cannot run because the class implements Cloneable.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }return o;
  }

  @Override
  public void writeTo(JceOutputStream _os)
  {
    // Tags go out in ascending order 0 to 11 and must match readFrom; int fields are always
    // written, while a null String or list is skipped instead of encoded.
    _os.write(this.iId, 0);
    if (null != this.sName) {
      _os.write(this.sName, 1);
    }
    if (null != this.sPreviewPicUrl) {
      _os.write(this.sPreviewPicUrl, 2);
    }
    if (null != this.sAudioUrl) {
      _os.write(this.sAudioUrl, 3);
    }
    if (null != this.sIntroduce) {
      _os.write(this.sIntroduce, 4);
    }
    _os.write(this.iLike, 5);
    _os.write(this.iViewed, 6);
    if (null != this.sPostId) {
      _os.write(this.sPostId, 7);
    }
    _os.write(this.iPicNum, 8);
    if (null != this.sBrief) {
      _os.write(this.sBrief, 9);
    }
    if (null != this.vPictures) {
      _os.write(this.vPictures, 10);
    }
    _os.write(this.iVer, 11);
  }

  @Override
  public void readFrom(JceInputStream _is)
  {
    // No tag is required here. The int reads pass the current field value as the fallback for a
    // missing tag, while the string and list reads take whatever the reader returns for an absent
    // tag instead of the field's default.
    this.iId = _is.read(this.iId, 0, false);
    this.sName = _is.readString(1, false);
    this.sPreviewPicUrl = _is.readString(2, false);
    this.sAudioUrl = _is.readString(3, false);
    this.sIntroduce = _is.readString(4, false);
    this.iLike = _is.read(this.iLike, 5, false);
    this.iViewed = _is.read(this.iViewed, 6, false);
    this.sPostId = _is.readString(7, false);
    this.iPicNum = _is.read(this.iPicNum, 8, false);
    this.sBrief = _is.readString(9, false);
    this.vPictures = ((ArrayList<SSPicture>)_is.read(cache_vPictures, 10, false));
    this.iVer = _is.read(this.iVer, 11, false);
  }

  
  @Override
  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.iId, "iId");
    _ds.display(this.sName, "sName");
    _ds.display(this.sPreviewPicUrl, "sPreviewPicUrl");
    _ds.display(this.sAudioUrl, "sAudioUrl");
    _ds.display(this.sIntroduce, "sIntroduce");
    _ds.display(this.iLike, "iLike");
    _ds.display(this.iViewed, "iViewed");
    _ds.display(this.sPostId, "sPostId");
    _ds.display(this.iPicNum, "iPicNum");
    _ds.display(this.sBrief, "sBrief");
    _ds.display(this.vPictures, "vPictures");
    _ds.display(this.iVer, "iVer");
  }

  
  @Override
  public void displaySimple(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // Same field order as display but without labels; each call passes true except the last, so a
    // separator follows every value but iVer.
    _ds.displaySimple(this.iId, true);
    _ds.displaySimple(this.sName, true);
    _ds.displaySimple(this.sPreviewPicUrl, true);
    _ds.displaySimple(this.sAudioUrl, true);
    _ds.displaySimple(this.sIntroduce, true);
    _ds.displaySimple(this.iLike, true);
    _ds.displaySimple(this.iViewed, true);
    _ds.displaySimple(this.sPostId, true);
    _ds.displaySimple(this.iPicNum, true);
    _ds.displaySimple(this.sBrief, true);
    _ds.displaySimple(this.vPictures, true);
    _ds.displaySimple(this.iVer, false);
  }
}
