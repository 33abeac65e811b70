/*
 * Holds an album record as a Jce struct: an id, a name, poster and small poster URLs, an
 * introduction, episode and play counts, a poster frame type and a flag for showing text on the
 * image. writeTo emits the nine fields under tags 0 to 8 in field order, and readFrom reads them
 * back under the same tags, so each field's tag must stay fixed once encoded streams exist. None
 * of the reads is marked required, so a missing tag falls back to a default instead of failing the
 * decode. display and displaySimple print the same fields in the same order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**专辑信息
 */
public final class VideoTopicInfo extends JceStruct implements Cloneable{
    static int cache_ePosterShow=0;

    public int iId = 0;
    //title
    public String sName = "";
    //poster
    public String sPosterUrl = "";
    //descrip
    public String sIntroduce = "";
    //集数
    public int iNum = 0;
    //played
    public int iPlayed = 0;
    //small_pic
    public String sPosterSmUrl = "";
    //封面外框类型
    public int ePosterShow = 0;
    //是否在图片上显示文字
    public boolean bTextShow = true;

    public String className(){
        return "qjce.VideoTopicInfo";
    }
    public String fullClassName(){
        return "com.tencent.qvrplay.protocol.qjce.VideoTopicInfo";
    }
    public VideoTopicInfo(){
    }
    /**
     * Assigns every field as given with no checks, so null strings are accepted here and writeTo
     * later skips them.
     */
    public VideoTopicInfo(int iId,String sName,String sPosterUrl,String sIntroduce,int iNum,int iPlayed,String sPosterSmUrl,int ePosterShow,boolean bTextShow){
        this.iId = iId;
        this.sName = sName;
        this.sPosterUrl = sPosterUrl;
        this.sIntroduce = sIntroduce;
        this.iNum = iNum;
        this.iPlayed = iPlayed;
        this.sPosterSmUrl = sPosterSmUrl;
        this.ePosterShow = ePosterShow;
        this.bTextShow = bTextShow;
    }
    public int getIId(){
        return iId;
    }
    public void setIId(int iId){
        this.iId = iId;
    }
    public String getSName(){
        return sName;
    }
    public void setSName(String sName){
        this.sName = sName;
    }
    public String getSPosterUrl(){
        return sPosterUrl;
    }
    public void setSPosterUrl(String sPosterUrl){
        this.sPosterUrl = sPosterUrl;
    }
    public String getSIntroduce(){
        return sIntroduce;
    }
    public void setSIntroduce(String sIntroduce){
        this.sIntroduce = sIntroduce;
    }
    public int getINum(){
        return iNum;
    }
    public void setINum(int iNum){
        this.iNum = iNum;
    }
    public int getIPlayed(){
        return iPlayed;
    }
    public void setIPlayed(int iPlayed){
        this.iPlayed = iPlayed;
    }
    public String getSPosterSmUrl(){
        return sPosterSmUrl;
    }
    public void setSPosterSmUrl(String sPosterSmUrl){
        this.sPosterSmUrl = sPosterSmUrl;
    }
    public int getEPosterShow(){
        return ePosterShow;
    }
    public void setEPosterShow(int ePosterShow){
        this.ePosterShow = ePosterShow;
    }
    public boolean getBTextShow(){
        return bTextShow;
    }
    public void setBTextShow(boolean bTextShow){
        this.bTextShow = bTextShow;
    }
    /**
     * Equal only when all nine fields match, including both counts and the text flag; a null
     * argument or one that is not a VideoTopicInfo yields false.
     */
    public boolean equals(Object oThat){
        VideoTopicInfo myClass;
        boolean bRet;
        if (!(oThat instanceof VideoTopicInfo))
            return false;
        myClass = (VideoTopicInfo) oThat;
        bRet = (
                JceUtil.equals(iId, myClass.iId)
                        && JceUtil.equals(sName, myClass.sName)
                        && JceUtil.equals(sPosterUrl, myClass.sPosterUrl)
                        && JceUtil.equals(sIntroduce, myClass.sIntroduce)
                        && JceUtil.equals(iNum, myClass.iNum)
                        && JceUtil.equals(iPlayed, myClass.iPlayed)
                        && JceUtil.equals(sPosterSmUrl, myClass.sPosterSmUrl)
                        && JceUtil.equals(ePosterShow, myClass.ePosterShow)
                        && JceUtil.equals(bTextShow, myClass.bTextShow)
        );
        return bRet;
    }
    public int hashCode(){
        try{
            throw new Exception("Need define key first!");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }
    /**
     * super.clone gives a shallow field copy, so the copy and the source share the same String
     * objects, which cannot change.
     */
    public Object clone(){
        Object o = null;
        try{
            return super.clone();
        }
        catch (CloneNotSupportedException ex){
            assert false;
        }
        return o ;
    }
    /**
     * The ints and the boolean are written unconditionally, while each string is written only when
     * non-null, leaving its tag absent from the stream.
     */
    public void writeTo(JceOutputStream oos){
        oos.write(iId, 0);
        if (sName != null)
        {
            oos.write(sName, 1);
        }
        if (sPosterUrl != null)
        {
            oos.write(sPosterUrl, 2);
        }
        if (sIntroduce != null)
        {
            oos.write(sIntroduce, 3);
        }
        oos.write(iNum, 4);
        oos.write(iPlayed, 5);
        if (sPosterSmUrl != null)
        {
            oos.write(sPosterSmUrl, 6);
        }
        oos.write(ePosterShow, 7);
        oos.write(bTextShow, 8);
    }
    /**
     * Reads every tag as optional; strings come from readString, and the numeric and boolean
     * fields pass their current value as the default for an absent tag.
     */
    public void readFrom(JceInputStream ois){
        iId = ois.read(iId, 0, false);
        sName = ois.readString(1,false);
        sPosterUrl = ois.readString(2,false);
        sIntroduce = ois.readString(3,false);
        iNum = ois.read(iNum, 4, false);
        iPlayed = ois.read(iPlayed, 5, false);
        sPosterSmUrl = ois.readString(6,false);
        ePosterShow = ois.read(ePosterShow, 7, false);
        // For example, an object from the no-argument constructor that reads a stream with no tag
        // 8 keeps bTextShow true, and with no tag 4 it keeps iNum 0.
        bTextShow = ois.read(bTextShow, 8, false);
    }
    /**
     * Labels each value with its field name, in the same order as the tags.
     */
    public void display(StringBuilder sb, int level){
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iId, "iId");
        _ds.display(sName, "sName");
        _ds.display(sPosterUrl, "sPosterUrl");
        _ds.display(sIntroduce, "sIntroduce");
        _ds.display(iNum, "iNum");
        _ds.display(iPlayed, "iPlayed");
        _ds.display(sPosterSmUrl, "sPosterSmUrl");
        _ds.display(ePosterShow, "ePosterShow");
        _ds.display(bTextShow, "bTextShow");
    }
    /**
     * Values are emitted without names in field order; the flag is true for every field except
     * bTextShow, the last, so separators fall only between fields.
     */
    public void displaySimple(StringBuilder sb, int level){
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(iId, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sPosterUrl, true);
        _ds.displaySimple(sIntroduce, true);
        _ds.displaySimple(iNum, true);
        _ds.displaySimple(iPlayed, true);
        _ds.displaySimple(sPosterSmUrl, true);
        _ds.displaySimple(ePosterShow, true);
        _ds.displaySimple(bTextShow, false);
    }
}
