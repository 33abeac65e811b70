/*
 * Holds a WeChat OAuth2 login as four fixed strings, built directly or from server ticket bytes by
 * parseFromBytes, and turned back into a TicketOAuth2 for the request head. It keeps the base
 * getCryptKey, so requests go unencrypted. Equality looks only at open id and access token, which
 * LoginProxy uses to decide whether a new WX identity changes the user.
 */
package com.tencent.qvrplay.login.model;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.login.utils.LoginConst;
import com.tencent.qvrplay.protocol.qjce.TicketOAuth2;
import com.tencent.qvrplay.utils.JceUtils;

/**
 * A WeChat account: the open id and tokens of its OAuth2 ticket.
 */
public class WXIdentityInfo extends IdentityInfo {
    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    private final String unionId;

    public WXIdentityInfo(String openId, String accessToken, String refreshToken, String unionId) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.unionId = unionId;
    }

    /**
     * Reads the JCE bytes of a TicketOAuth2; null when they hold no open id and access token.
     */
    public static WXIdentityInfo parseFromBytes(byte[] value) {
        TicketOAuth2 ticket = (TicketOAuth2) JceUtils.decode(value, TicketOAuth2.class);
        // Open id and a non-empty access token are required; refresh token and union id may be
        // missing.
        if (ticket == null || TextUtils.isEmpty(ticket.openId) || ticket.accessToken == null
                || ticket.accessToken.length == 0) {
            return null;
        }
        // The byte tokens become strings in the platform default charset, the same one getBytes
        // uses in getTicketStruct.
        return new WXIdentityInfo(ticket.openId, new String(ticket.accessToken),
                ticket.refreshToken != null ? new String(ticket.refreshToken) : null, ticket.unionid);
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public LoginConst.IdentityType getIdentityType() {
        return LoginConst.IdentityType.WX;
    }

    @Override
    protected JceStruct getTicketStruct() {
        // A missing refresh token is sent as an empty array rather than null.
        return new TicketOAuth2(openId, accessToken.getBytes(),
                refreshToken != null ? refreshToken.getBytes() : new byte[0], 0, unionId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WXIdentityInfo)) {
            return false;
        }
        WXIdentityInfo other = (WXIdentityInfo) o;
        // Refresh token and union id are ignored, so two infos with the same open id and access
        // token count as the same login.
        return TextUtils.equals(openId, other.openId) && TextUtils.equals(accessToken, other.accessToken);
    }

    @Override
    public int hashCode() {
        // Hashes only the open id, which equal infos always share.
        return openId != null ? openId.hashCode() : 0;
    }
}
