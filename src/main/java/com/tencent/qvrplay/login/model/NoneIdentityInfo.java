/*
 * Stands for no logged-in user as one shared instance. Its ticket has no struct, so getTicket
 * sends ordinal 0 with empty bytes, and with no crypt key data passes through unencrypted.
 */
package com.tencent.qvrplay.login.model;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.login.utils.LoginConst;

/**
 * Nobody is logged in.
 */
public class NoneIdentityInfo extends IdentityInfo {
    private static final NoneIdentityInfo instance = new NoneIdentityInfo();

    public static NoneIdentityInfo getInstance() {
        return instance;
    }

    private NoneIdentityInfo() {
    }

    @Override
    public LoginConst.IdentityType getIdentityType() {
        return LoginConst.IdentityType.NONE;
    }

    @Override
    protected JceStruct getTicketStruct() {
        return null;
    }
}
