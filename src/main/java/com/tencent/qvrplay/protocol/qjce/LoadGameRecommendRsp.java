/*
 * Response struct that pairs a status code at tag 0 with a list of GameRecommendBlock entries at
 * tag 1. writeTo encodes eRet first, then the list only when it is non-null. readFrom decodes both
 * tags, using the static one-element list as the type template for the blocks. equals compares
 * both fields, and display and displaySimple render them as text.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LoadGameRecommendRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public ArrayList<GameRecommendBlock> vBlock = null;

    static int cache_eRet = 0;
    /**
     * Holds one default GameRecommendBlock so the stream knows which type to build for each
     * decoded element. Being static, one list serves every instance.
     */
    static ArrayList<GameRecommendBlock> cache_vBlock;

    static {
        // vBlock
        cache_vBlock = new ArrayList<>();
        cache_vBlock.add(new GameRecommendBlock());
    }

    public String className() {
        return "qjce.LoadGameRecommendRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.LoadGameRecommendRsp";
    }

    public LoadGameRecommendRsp() {
    }

    public LoadGameRecommendRsp(int eRet, ArrayList<GameRecommendBlock> vBlock) {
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

    public ArrayList<GameRecommendBlock> getVBlock() {
        return this.vBlock;
    }

    public void setVBlock(ArrayList<GameRecommendBlock> vBlock) {
        this.vBlock = vBlock;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LoadGameRecommendRsp)) {
            return false;
        }

        LoadGameRecommendRsp other = (LoadGameRecommendRsp) o;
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
        // A null list omits tag 1 entirely; an empty non-null list is still written.
        if (this.vBlock != null) {
            _os.write(this.vBlock, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.eRet = _is.read(this.eRet, 0, false);
        // With required false, input that lacks tag 1 does not fail the whole decode.
        this.vBlock = (ArrayList<GameRecommendBlock>) _is.read(cache_vBlock, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vBlock, "vBlock");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        // True marks that vBlock still follows eRet; the last field gets false.
        _ds.displaySimple(this.vBlock, false);
    }
}
