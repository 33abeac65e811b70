/*
 * Holds a QQ sign-in as fixed account, uin, skey and signature fields plus two settable strings.
 * Its ticket is a TicketWtLogin of skey and uin, and a non-empty sig becomes the key that
 * IdentityInfo.encrypt and decrypt use. LoginProxy.isIdentityChanged relies on equals to decide
 * whether a new MobileQ identity replaces the user.
 */
package com.tencent.qvrplay.login.model;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.protocol.qjce.TicketWtLogin;

import java.util.Arrays;

/**
 * A QQ account signed in through WtLogin: account name, uin, skey and the signatures (sig is the
 * session key of the request crypto).
 */
public class MoblieQIdentityInfo extends IdentityInfo {
    private final String account;
    private final byte[] sig;
    private final byte[] cookie;
    private final byte[] key;
    private final String skey;
    private final long uin;
    /**
     * The only mutable fields; LoginProxy returns extraData and extraInfo as the MobileQ access
     * and refresh tokens, and equals ignores both.
     */
    private String extraData;
    private String extraInfo;

    public MoblieQIdentityInfo(String account, byte[] sig, byte[] cookie, byte[] key, String skey, long uin) {
        this.account = account;
        this.sig = sig;
        this.cookie = cookie;
        this.key = key;
        this.skey = skey;
        this.uin = uin;
    }

    public String getAccount() {
        return account;
    }

    public long getUin() {
        return uin;
    }

    public String getSkey() {
        return skey;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public LoginConst.IdentityType getIdentityType() {
        return LoginConst.IdentityType.MOBILEQ;
    }

    @Override
    protected JceStruct getTicketStruct() {
        // A null skey is sent as an empty string, so the struct is never null and the ticket
        // always carries encoded bytes.
        return new TicketWtLogin(skey != null ? skey : "", uin);
    }

    @Override
    protected byte[] getCryptKey() {
        // An empty sig counts as no key, so requests then go unencrypted.
        return sig != null && sig.length > 0 ? sig : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MoblieQIdentityInfo)) {
            return false;
        }
        MoblieQIdentityInfo other = (MoblieQIdentityInfo) o;
        // Arrays.equals compares sig contents; cookie and key are not compared.
        return uin == other.uin && TextUtils.equals(account, other.account)
                && TextUtils.equals(skey, other.skey) && Arrays.equals(sig, other.sig);
    }

    @Override
    public int hashCode() {
        // Folds uin's high and low 32 bits into the hash, e.g. uin 0x100000002 gives 1 ^ 2 = 3.
        // Equal infos share a uin, so this agrees with equals.
        return (int) (uin ^ (uin >>> 32));
    }
}
