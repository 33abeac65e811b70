/*
 * Struct of an int id, a name and a list of VRDevice entries, encoded with Jce under tags 0, 1 and
 * 2. Unlike the optional fields in the other structs here, readFrom marks all three tags required,
 * and writeTo writes all three every time, so both sides expect every field to be present. The
 * static cache list supplies the element type for decoding tag 2.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VRManufacturer extends JceStruct implements Cloneable {

    public int iManuId = 0;
    public String sManuName = "";
    public java.util.ArrayList<VRDevice> vVRDevice = null;

    public VRManufacturer() {
    }

    /**
     * Stores the given list reference as is; the name string is immutable, but the device list
     * stays shared with the caller.
     */
    public VRManufacturer(int iManuId, String sManuName, java.util.ArrayList<VRDevice> vVRDevice) {
        this.iManuId = iManuId;
        this.sManuName = sManuName;
        this.vVRDevice = vVRDevice;
    }

    public String className() {
        return "qjce.VRManufacturer";
    }

    public String fullClassName() {
        return "com.tencent.qvrplay.protocol.qjce.VRManufacturer";
    }

    public int getIManuId() {
        return iManuId;
    }

    public void setIManuId(int iManuId) {
        this.iManuId = iManuId;
    }

    public String getSManuName() {
        return sManuName;
    }

    public void setSManuName(String sManuName) {
        this.sManuName = sManuName;
    }

    public java.util.ArrayList<VRDevice> getVVRDevice() {
        return vVRDevice;
    }

    public void setVVRDevice(java.util.ArrayList<VRDevice> vVRDevice) {
        this.vVRDevice = vVRDevice;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VRManufacturer)) {
            return false;
        }
        VRManufacturer t = (VRManufacturer) o;
        return (JceUtil.equals(iManuId, t.iManuId)
            && JceUtil.equals(sManuName, t.sManuName)
            && JceUtil.equals(vVRDevice, t.vVRDevice));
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
     * Object.clone gives a shallow copy, so the clone's vVRDevice is the same list object as the
     * original's.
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
        _os.write(iManuId, 0);
        _os.write(sManuName, 1);
        _os.write(vVRDevice, 2);
    }

    /**
     * Its single default VRDevice only tells readFrom what element type the tag 2 list holds.
     */
    static java.util.ArrayList<VRDevice> cache_vVRDevice = new java.util.ArrayList<VRDevice>();
    static {
        cache_vVRDevice.add(new VRDevice());
    }

    /**
     * Each read passes true for required, so a stream missing tag 0, 1 or 2 makes the Jce reader
     * raise an error instead of keeping the old value.
     */
    public void readFrom(JceInputStream _is) {
        iManuId = _is.read(iManuId, 0, true);
        sManuName = _is.readString(1, true);
        vVRDevice = (java.util.ArrayList<VRDevice>) _is.read(cache_vVRDevice, 2, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iManuId, "iManuId");
        _ds.display(sManuName, "sManuName");
        _ds.display(vVRDevice, "vVRDevice");
    }

    /**
     * Fields print in tag order, with a separator after each but the last.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(iManuId, true);
        _ds.displaySimple(sManuName, true);
        _ds.displaySimple(vVRDevice, false);
    }

}
