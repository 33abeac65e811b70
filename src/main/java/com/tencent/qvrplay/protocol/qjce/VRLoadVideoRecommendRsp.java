/*
 * Response struct pairing an int result code with a list of VRVideoRecommendItem entries,
 * serialized with Jce under tags 0 and 1. writeTo and readFrom must agree on those tags, and the
 * static cache list gives readFrom the element type to decode.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRLoadVideoRecommendRsp extends JceStruct implements Cloneable {

    public int eRet = 0;
    public java.util.ArrayList<VRVideoRecommendItem> vItem = null;

    public VRLoadVideoRecommendRsp() {
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through.
     */
    public VRLoadVideoRecommendRsp(int eRet, java.util.ArrayList<VRVideoRecommendItem> vItem) {
        this.eRet = eRet;
        this.vItem = vItem;
    }

    public String className() {
        return "qjce.VRLoadVideoRecommendRsp";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRLoadVideoRecommendRsp";
    }

    public int getERet() {
        return eRet;
    }

    public void setERet(int eRet) {
        this.eRet = eRet;
    }

    public java.util.ArrayList<VRVideoRecommendItem> getVItem() {
        return vItem;
    }

    public void setVItem(java.util.ArrayList<VRVideoRecommendItem> vItem) {
        this.vItem = vItem;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VRLoadVideoRecommendRsp)) {
            return false;
        }
        VRLoadVideoRecommendRsp t = (VRLoadVideoRecommendRsp) o;
        return (JceUtil.equals(eRet, t.eRet)
            && JceUtil.equals(vItem, t.vItem));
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
     * Shallow copy from Object.clone: the copy and the original share the same vItem list.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eRet, 0);
        // A null list is left out of the stream entirely, which readFrom tolerates because tag 1
        // is read as optional.
        if (vItem != null) {
            _os.write(vItem, 1);
        }
    }

    static int cache_eRet = 0;
    /**
     * The one default item serves only as a type prototype, telling the stream to decode tag 1 as
     * a list of VRVideoRecommendItem.
     */
    static java.util.ArrayList<VRVideoRecommendItem> cache_vItem = new java.util.ArrayList<VRVideoRecommendItem>();
    static {
        cache_vItem.add(new VRVideoRecommendItem());
    }

    public void readFrom(JceInputStream _is) {
        eRet = _is.read(eRet, 0, false);
        vItem = (java.util.ArrayList<VRVideoRecommendItem>) _is.read(cache_vItem, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eRet, "eRet");
        _ds.display(vItem, "vItem");
    }

    /**
     * Only the last field passes false, so no separator trails the output.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eRet, true);
        _ds.displaySimple(vItem, false);
    }

}
