/*
 * Carries a result code, a nested GameDetail and a list of GameInfo as one JCE response, under
 * tags 0, 1 and 2. eRet is always written, but the nested struct and the list are written only
 * when non-null, and readFrom reads all three tags as optional. The static cache objects are built
 * once for the class and shared by all instances. readFrom hands them to the stream as decoding
 * templates for the struct and list types.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetGameDetailRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public GameDetail stGameDetail = null;
    public ArrayList<GameInfo> vGameRecommend = null;
    static int cache_eRet;
    static GameDetail cache_stGameDetail;
    /**
     * The one GameInfo added in the static block gives this list template an element of the
     * expected type when tag 2 is decoded.
     */
    static ArrayList<GameInfo> cache_vGameRecommend;

    static {
        GetGameDetailRsp.cache_eRet = 0;
        GetGameDetailRsp.cache_stGameDetail = new GameDetail();
        GetGameDetailRsp.cache_vGameRecommend = new ArrayList<GameInfo>();
        GetGameDetailRsp.cache_vGameRecommend.add(new GameInfo());
    }

    public GetGameDetailRsp() {
        super();
    }

    public String className() {
        return "qjce.GetGameDetailRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameDetailRsp";
    }

    /**
     * Keeps the given struct and list references without copying them, so the caller's later edits
     * reach writeTo.
     */
    public GetGameDetailRsp(int eRet, GameDetail stGameDetail, ArrayList<GameInfo> vGameRecommend) {
        super();
        this.eRet = eRet;
        this.stGameDetail = stGameDetail;
        this.vGameRecommend = vGameRecommend;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int t) {
        this.eRet = t;
    }

    public GameDetail getStGameDetail() {
        return this.stGameDetail;
    }

    public void setStGameDetail(GameDetail t) {
        this.stGameDetail = t;
    }

    public ArrayList<GameInfo> getVGameRecommend() {
        return this.vGameRecommend;
    }

    public void setVGameRecommend(ArrayList<GameInfo> t) {
        this.vGameRecommend = t;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret;
        // Equal only when the result code, the detail struct and the list all compare equal
        // through JceUtil. Null or another type gives false.
        if(o instanceof GetGameDetailRsp) {
            GetGameDetailRsp t = (GetGameDetailRsp)o;
            ret =
                            (JceUtil.equals(this.eRet, t.eRet)) && JceUtil.equals(this.stGameDetail,
                                            t.stGameDetail) && (JceUtil.equals(this.vGameRecommend,
                                            t.vGameRecommend));
        }
        else {
            ret = false;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.eRet, 0);
        // A null nested value is skipped rather than written, which leaves its tag absent from the
        // output.
        if(null != this.stGameDetail) {
            _os.write(this.stGameDetail, 1);
        }

        if(null != this.vGameRecommend) {
            _os.write(this.vGameRecommend, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.eRet = _is.read(this.eRet, 0, false);
        // Each cast narrows the value returned for a template back to the field's type. Both reads
        // pass false, so a missing tag 1 or 2 does not fail decoding.
        this.stGameDetail = ((GameDetail)_is.read(GetGameDetailRsp.cache_stGameDetail,
                        1, false));
        this.vGameRecommend = ((ArrayList)_is.read(GetGameDetailRsp.cache_vGameRecommend,
                        2, false));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.stGameDetail, "stGameDetail");
        _ds.display(this.vGameRecommend, "vGameRecommend");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        _ds.displaySimple(this.stGameDetail, true);
        // The last field is passed false and the others true, the same pattern used in the other
        // structs.
        _ds.displaySimple(this.vGameRecommend, false);
    }
}
