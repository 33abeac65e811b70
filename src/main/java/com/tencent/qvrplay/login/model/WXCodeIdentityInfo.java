package com.tencent.qvrplay.login.model;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.protocol.qjce.TicketOAuth2Code;

/**
 * A WeChat login half done: the code WeChat gave, which the server trades for a WeChat ticket.
 */
public class WXCodeIdentityInfo extends IdentityInfo {
    public final String code;
    public final boolean remember;

    public WXCodeIdentityInfo(String code, boolean remember) {
        this.code = code;
        this.remember = remember;
    }

    @Override
    public LoginConst.IdentityType getIdentityType() {
        return LoginConst.IdentityType.WXCODE;
    }

    @Override
    protected JceStruct getTicketStruct() {
        return new TicketOAuth2Code(code.getBytes());
    }
}
