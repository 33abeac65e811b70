/*
 * Carries a URL string and an integer update time as a Jce struct. writeTo and readFrom move it
 * through a tagged binary stream, with the URL under tag 0 and the time under tag 1. The two
 * methods must keep the same tag for each field, or a round trip will not restore both values.
 * display and displaySimple render the fields as text into a StringBuilder.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VideoSource extends JceStruct implements Cloneable{
    public String sUrl = "";
    public int iUpdateTime = 0;
    public String className(){
        return "qjce.VideoSource";
    }
    public String fullClassName(){
        return "com.tencent.qvrplay.protocol.qjce.VideoSource";
    }
    public VideoSource(){
    }
    public VideoSource(String sUrl,int iUpdateTime){
        this.sUrl = sUrl;
        this.iUpdateTime = iUpdateTime;
    }
    public String getSUrl(){
        return sUrl;
    }
    public void setSUrl(String sUrl){
        this.sUrl = sUrl;
    }
    public int getIUpdateTime(){
        return iUpdateTime;
    }
    public void setIUpdateTime(int iUpdateTime){
        this.iUpdateTime = iUpdateTime;
    }
    /**
     * Two instances are equal when both the URL and the update time match; a null argument or one
     * of another type gives false through the instanceof check.
     */
    public boolean equals(Object oThat){
        VideoSource myClass;
        boolean bRet;
        if (!(oThat instanceof VideoSource))
            return false;
        myClass = (VideoSource) oThat;
        bRet = (
                JceUtil.equals(sUrl, myClass.sUrl)
                && JceUtil.equals(iUpdateTime, myClass.iUpdateTime)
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
    public void writeTo(JceOutputStream oos){
        // A null URL is skipped, so tag 0 is then absent from the stream.
        if (sUrl != null)
        {
            oos.write(sUrl, 0);
        }
        oos.write(iUpdateTime, 1);
    }
    public void readFrom(JceInputStream ois){
        sUrl = ois.readString(0,false);
        // The current value is passed as the default, so a stream lacking tag 1 leaves iUpdateTime
        // unchanged, which is 0 on a fresh object.
        iUpdateTime = ois.read(iUpdateTime, 1, false);
    }
    public void display(StringBuilder sb, int level){
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sUrl,"sUrl");
        _ds.display(iUpdateTime, "iUpdateTime");
    }
    public void displaySimple(StringBuilder sb, int level){
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.displaySimple(sUrl, true);
        _ds.displaySimple(iUpdateTime, false);
    }
}
