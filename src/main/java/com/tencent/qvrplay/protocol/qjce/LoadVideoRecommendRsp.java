/*
 * Response struct pairing a status code at tag 0 with a list of VideoRecommendBlock entries at tag
 * 1. writeTo encodes eRet, then the list only when it is non-null. readFrom decodes both tags,
 * passing the static one-element list as a template so that each element becomes a
 * VideoRecommendBlock. equals compares both fields, and display and displaySimple render them as
 * text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LoadVideoRecommendRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public ArrayList<VideoRecommendBlock> vBlock = null;

    static int cache_eRet = 0;
    /**
     * Its one default VideoRecommendBlock tells the stream which type to build for each element.
     * Being static, one list serves every instance.
     */
    static ArrayList<VideoRecommendBlock> cache_vBlock;

    static {
        // vBlock
        cache_vBlock = new ArrayList<>();
        cache_vBlock.add(new VideoRecommendBlock());
    }

    public String className() {
        return "qjce.LoadVideoRecommendRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoadVideoRecommendRsp";
    }

    public LoadVideoRecommendRsp() {
    }

    public LoadVideoRecommendRsp(int eRet, ArrayList<VideoRecommendBlock> vBlock) {
        this.eRet = eRet;
        this.vBlock = vBlock;
    }

    // getter and setter
    public int getERet() {
        return this.eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public ArrayList<VideoRecommendBlock> getVBlock() {
        return this.vBlock;
    }

    public void setVBlock(ArrayList<VideoRecommendBlock> vBlock) {
        this.vBlock = vBlock;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LoadVideoRecommendRsp)) {
            return false;
        }

        LoadVideoRecommendRsp other = (LoadVideoRecommendRsp) o;
        return JceUtil.equals(this.eRet, other.eRet)
                && JceUtil.equals(this.vBlock, other.vBlock);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The shallow clone shares the vBlock list and its blocks with the source object.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.eRet, 0);
        // Leaving out a null list means tag 1 is absent on the wire; an empty non-null list is
        // still written.
        if (this.vBlock != null) {
            _os.write(this.vBlock, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.eRet = _is.read(this.eRet, 0, false);
        // required is false, so input without tag 1 is accepted rather than failing the decode.
        this.vBlock = (ArrayList<VideoRecommendBlock>) _is.read(cache_vBlock, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vBlock, "vBlock");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        // True for eRet because vBlock follows; false for the last field.
        _ds.displaySimple(this.vBlock, false);
    }
}
