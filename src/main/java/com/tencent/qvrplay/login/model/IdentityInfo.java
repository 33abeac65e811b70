package com.tencent.qvrplay.login.model;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.protocol.qjce.Ticket;
import com.tencent.qvrplay.utils.JceUtils;

/**
 * Who the user is to the server. Its ticket goes in every request head: the identity type's
 * ordinal (equal to the JCE TicketType) and the JCE bytes of the type's ticket struct.
 */
public abstract class IdentityInfo {

    public abstract LoginConst.IdentityType getIdentityType();

    /**
     * The ticket struct of this identity, or null when it has none.
     */
    protected abstract JceStruct getTicketStruct();

    /**
     * Key of the request crypto; null means requests go as they are.
     */
    protected byte[] getCryptKey() {
        return null;
    }

    public Ticket getTicket() {
        JceStruct struct = getTicketStruct();
        return new Ticket((byte) getIdentityType().ordinal(),
                struct != null ? JceUtils.encode(struct) : new byte[0]);
    }

    public byte[] encrypt(byte[] in) {
        byte[] key = getCryptKey();
        return key == null || in == null ? in : JceUtils.encrypt(in, key);
    }

    public byte[] decrypt(byte[] in) {
        byte[] key = getCryptKey();
        return key == null || in == null ? in : JceUtils.decrypt(in, key);
    }
}
