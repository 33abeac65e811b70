/*
 * Holds the set of byte-array login signatures and keys plus an int signature type, and moves them
 * across process or component boundaries through Android's Parcel mechanism. writeToParcel and
 * readFromParcel walk the fields in the same fixed order, and CREATOR rebuilds an instance by
 * calling readFromParcel on a fresh object. toString produces a multi-line dump for logging, and
 * isComplete reports whether the four fields it checks all hold data.
 */
package com.tencent.qvrplay.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qvrplay.login.utils.DataUtils;

import oicq.wlogin_sdk.tools.util;

/**
 * A2 和Skey
 */
public final class A2Ticket implements Parcelable {

    /**
     * A2
     */
    private byte[] a2;

    private byte[] a2Key;

    private byte[] st;

    private byte[] stKey;

    private byte[] sKey;

    private byte[] sid;

    private byte[] vKey;

    private int sigType;

    /**
     * Must read fields in exactly the order writeToParcel writes them, because a Parcel is read
     * positionally. Reordering or inserting a field on one side only shifts every later value into
     * the wrong field.
     */
    public void readFromParcel(Parcel in) {
        this.setA2(DataUtils.readByteArray(in));
        this.setA2Key(DataUtils.readByteArray(in));
        this.setSt(DataUtils.readByteArray(in));
        this.setStKey(DataUtils.readByteArray(in));
        this.setSKey(DataUtils.readByteArray(in));
        this.setSid(DataUtils.readByteArray(in));
        this.setVKey(DataUtils.readByteArray(in));

        // The int comes after all seven arrays, matching its position at the end of writeToParcel.
        this.setSigType(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven arrays are written in the same order readFromParcel reads them, then sigType
        // last.
        DataUtils.writeByteArray(dest, this.getA2());
        DataUtils.writeByteArray(dest, this.getA2Key());
        DataUtils.writeByteArray(dest, this.getSt());
        DataUtils.writeByteArray(dest, this.getStKey());
        DataUtils.writeByteArray(dest, this.getSKey());
        DataUtils.writeByteArray(dest, this.getSid());
        DataUtils.writeByteArray(dest, this.getVKey());

        dest.writeInt(sigType);
    }

    /**
     * Unparcelling always goes through a default-constructed instance filled by readFromParcel, so
     * new fields only need adding to the read and write methods.
     */
    public static final Parcelable.Creator<A2Ticket> CREATOR = new Parcelable.Creator<A2Ticket>() {

        @Override
        public A2Ticket createFromParcel(Parcel source) {
            A2Ticket ret = new A2Ticket();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }

    };

    public byte[] getA2() {
        return a2;
    }

    public void setA2(byte[] a2) {
        this.a2 = a2;
    }

    public byte[] getA2Key() {
        return a2Key;
    }

    public void setA2Key(byte[] a2Key) {
        this.a2Key = a2Key;
    }

    public byte[] getStKey() {
        return stKey;
    }

    public void setStKey(byte[] stKey) {
        this.stKey = stKey;
    }

    public byte[] getSt() {
        return st;
    }

    public void setSt(byte[] st) {
        this.st = st;
    }

    public void setSKey(byte[] sKey) {
        this.sKey = sKey;
    }

    public byte[] getSKey() {
        return sKey;
    }

    public byte[] getSid() {
        return sid;
    }

    public void setSid(byte[] sid) {
        this.sid = sid;
    }

    public void setVKey(byte[] vKey) {
        this.vKey = vKey;
    }

    public byte[] getVKey() {
        return vKey;
    }

    public int getSigType() {
        return sigType;
    }

    public void setSigType(int sigType) {
        this.sigType = sigType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("-----------------A2Ticket start-------------\n");
        // The length is reported as 0 when a2 is null, so the dump does not throw for an unset
        // ticket.
        sb.append("a2=").append(util.buf_to_string(a2)).append(" a2.length=").append(a2 == null ? 0 : a2.length);

        sb.append(" \na2key=").append(util.buf_to_string(a2Key));
        sb.append(" \nst=").append(util.buf_to_string(st));
        sb.append(" \nstkey=").append(util.buf_to_string(stKey));
        sb.append("\nSkey=").append(util.buf_to_string(sKey));
        // sid and vKey are shown as text built from their bytes with the platform default charset;
        // a null array prints as "null" rather than throwing.
        sb.append("\nsid=").append(sid == null ? "null" : new String(sid));
        sb.append("\nvkey=").append(vKey == null ? "null" : new String(vKey));
        sb.append("\n-----------------A2Ticket end--------------");
        return sb.toString();
    }

    /**
     * <p>
     * 是否完整的A2
     * </p>
     *
     * @return boolean
     */
    public boolean isComplete() {
        // Only a2, a2Key, st and stKey are checked; sKey, sid, vKey and sigType do not affect the
        // result, so a ticket with an empty sKey can still count as complete.
        return DataUtils.isNotEmpty(a2) && DataUtils.isNotEmpty(a2Key)
                && DataUtils.isNotEmpty(st) && DataUtils.isNotEmpty(stKey);
    }
}
