/*
 * Holds four integer paging values as a Jce struct: writeTo emits iStart, iSize, iTotal and iVer
 * under tags 0 to 3, and readFrom reads them back from the same tags, all optional. The
 * constructor takes them in that same tag order, which differs from the field declaration order.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PageContext extends JceStruct implements Cloneable {
    public int iSize = 0;
    public int iStart = 0;
    public int iTotal = 0;
    public int iVer = 0;

    /**
     * Argument order is tag order: new PageContext(20, 10, 95, 1) writes iStart 20 under tag 0,
     * iSize 10 under tag 1, iTotal 95 under tag 2 and iVer 1 under tag 3.
     */
    public PageContext(int iStart, int iSize, int iTotal, int iVer) {
        this.iStart = iStart;
        this.iSize = iSize;
        this.iTotal = iTotal;
        this.iVer = iVer;
    }

    public PageContext() {
    }

    public String className() {
        return "qjce.PageContext";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.PageContext";
    }

    public int getIStart() {
        return this.iStart;
    }

    public void setIStart(int iStart) {
        this.iStart = iStart;
    }

    public int getISize() {
        return this.iSize;
    }

    public void setISize(int iSize) {
        this.iSize = iSize;
    }

    public int getITotal() {
        return this.iTotal;
    }

    public void setITotal(int iTotal) {
        this.iTotal = iTotal;
    }

    public int getIVer() {
        return this.iVer;
    }

    public void setIVer(int iVer) {
        this.iVer = iVer;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PageContext)) {
            return false;
        }
        PageContext t = (PageContext) other;
        // Equal only when all four values match; objects that are not a PageContext, null
        // included, are never equal.
        return JceUtil.equals(this.iStart, t.iStart) && JceUtil.equals(this.iSize, t.iSize) && JceUtil.equals(this.iTotal, t.iTotal) && JceUtil.equals(this.iVer, t.iVer);
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all instances hash alike.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iStart, 0);
        _os.write(this.iSize, 1);
        _os.write(this.iTotal, 2);
        _os.write(this.iVer, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each absent tag falls back to the field's current value, so reading a stream holding
        // only tags 0 and 1 into a new object leaves iTotal and iVer at 0, while reading into a
        // reused object keeps its old iTotal and iVer.
        this.iStart = _is.read(this.iStart, 0, false);
        this.iSize = _is.read(this.iSize, 1, false);
        this.iTotal = _is.read(this.iTotal, 2, false);
        this.iVer = _is.read(this.iVer, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iStart, "iStart");
        _ds.display(this.iSize, "iSize");
        _ds.display(this.iTotal, "iTotal");
        _ds.display(this.iVer, "iVer");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.iStart, true);
        _ds.displaySimple(this.iSize, true);
        _ds.displaySimple(this.iTotal, true);
        _ds.displaySimple(this.iVer, false);
    }
}
