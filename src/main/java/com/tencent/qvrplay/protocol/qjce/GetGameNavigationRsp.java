/*
 * Carries a result code and a list of CategoryInfo as one JCE response. eRet uses tag 0 and the
 * list uses tag 3 in both writeTo and readFrom; tags 1 and 2 are not used, so a peer must also put
 * the list at tag 3. The list is written only when non-null and is read as optional. A static list
 * holding one empty CategoryInfo is shared by the class and serves as the template readFrom passes
 * for that tag.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetGameNavigationRsp extends JceStruct implements Cloneable {
    public int eRet = 0;
    public ArrayList<CategoryInfo> vGameCate = null;
    static int cache_eRet;
    /**
     * Its single CategoryInfo element gives the list template an element of the expected type when
     * tag 3 is decoded.
     */
    static ArrayList<CategoryInfo> cache_vGameCate;

    static {
        GetGameNavigationRsp.cache_eRet = 0;
        GetGameNavigationRsp.cache_vGameCate = new ArrayList<CategoryInfo>();
        GetGameNavigationRsp.cache_vGameCate.add(new CategoryInfo());
    }

    public GetGameNavigationRsp() {
        super();
    }

    public String className() {
        return "qjce.GetGameNavigationRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetGameNavigationRsp";
    }

    /**
     * Stores the list reference as given, so the caller and this object share the same list.
     */
    public GetGameNavigationRsp(int eRet, ArrayList<CategoryInfo> vGameCate) {
        super();
        this.eRet = eRet;
        this.vGameCate = vGameCate;
    }

    public int getERet() {
        return this.eRet;
    }

    public void setERet(int t) {
        this.eRet = t;
    }

    public ArrayList<CategoryInfo> getVGameCate() {
        return this.vGameCate;
    }

    public void setVGameCate(ArrayList<CategoryInfo> t) {
        this.vGameCate = t;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret;
        // Equal when both eRet and vGameCate compare equal through JceUtil. Null or another type
        // gives false.
        if(o instanceof GetGameNavigationRsp) {
            GetGameNavigationRsp t = (GetGameNavigationRsp)o;
            ret =
                            (JceUtil.equals(this.eRet, t.eRet)) && (JceUtil.equals(this.vGameCate,
                                            t.vGameCate));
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
        // The list's tag is 3, not 1, and it has to stay the same as the tag read in readFrom.
        if(null != this.vGameCate) {
            _os.write(this.vGameCate, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.eRet = _is.read(this.eRet, 0, false);
        // Casts from the template's type back to ArrayList. The required flag is false, so a
        // missing tag 3 does not fail decoding.
        this.vGameCate = ((ArrayList)_is.read(GetGameNavigationRsp.cache_vGameCate, 3,
                        false));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eRet, "eRet");
        _ds.display(this.vGameCate, "vGameCate");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eRet, true);
        // The list is passed false as the last field and eRet true, the same pattern as the other
        // structs.
        _ds.displaySimple(this.vGameCate, false);
    }
}
