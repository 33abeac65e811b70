/*
 * Encodes a request whose only content is one int at tag 0 as a JCE struct. writeTo writes that
 * int and readFrom reads it back as optional. When the tag is missing from the input, readFrom
 * keeps the current value, which is zero for a new instance. display and displaySimple print the
 * single field.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetVideoLikeReq extends JceStruct implements Cloneable {
    // 占位数据
    public int placeholder = 0;

    public GetVideoLikeReq() {
    }

    public GetVideoLikeReq(int placeholder) {
        this.placeholder = placeholder;
    }

    public String className() {
        return "qjce.GetVideoLikeReq";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.GetVideoLikeReq";
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetVideoLikeReq))
            return false;
        GetVideoLikeReq t = (GetVideoLikeReq) o;
        // Two requests are equal when their single ints match; null and other classes fail the
        // instanceof test first.
        return (JceUtil.equals(placeholder, t.placeholder));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // should not happen
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Written on every call, even at zero, so each encoded message carries tag 0.
        _os.write(placeholder, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the current value makes it the result when tag 0 is not in the input.
        this.placeholder = _is.read(placeholder, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(placeholder, "placeholder");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // False because this is the last and only value, so no separator is added.
        _ds.displaySimple(placeholder, false);
    }

}
