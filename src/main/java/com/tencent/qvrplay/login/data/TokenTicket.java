/*
 * Holds an open id, an access token and an expiry value for one login, and carries them through a
 * Parcel. writeToParcel and readFromParcel handle the two byte arrays and then the int in the same
 * fixed order, and CREATOR rebuilds an instance by running readFromParcel on a new object.
 * hasOpenId lets callers check whether an open id is present.
 */
package com.tencent.qvrplay.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qvrplay.login.utils.DataUtils;

public final class TokenTicket implements Parcelable {

    /**
     * openid
     */
    private byte[] openId;

    /**
     * access_token
     */
    private byte[] accessToken;

    private int expireTime;

    /**
     * Order must match writeToParcel exactly: openId, accessToken, then expireTime.
     */
    public void readFromParcel(Parcel in) {
        this.setOpenId(DataUtils.readByteArray(in));
        this.setAccessToken(DataUtils.readByteArray(in));
        // Read last, after both arrays, mirroring the write side.
        this.setExpireTime(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataUtils.writeByteArray(dest, this.getOpenId());
        DataUtils.writeByteArray(dest, this.getAccessToken());
        dest.writeInt(this.expireTime);
    }

    public static final Parcelable.Creator<TokenTicket> CREATOR = new Parcelable.Creator<TokenTicket>() {

        @Override
        public TokenTicket createFromParcel(Parcel source) {
            TokenTicket ret = new TokenTicket();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public TokenTicket[] newArray(int size) {
            return new TokenTicket[size];
        }

    };

    /**
     * @param openId the openId to set
     */
    public void setOpenId(byte[] openId) {
        this.openId = openId;
    }

    /**
     * @return the openId
     */
    public byte[] getOpenId() {
        return openId;
    }

    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(byte[] accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @return the accessToken
     */
    public byte[] getAccessToken() {
        return accessToken;
    }

    /**
     * @return the expireTime
     */
    public int getExpireTime() {
        return expireTime;
    }

    /**
     * @param expireTime the expireTime to set
     */
    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("--------------TokenTicket start---------------\n");
        sb.append("openId=").append(new String(this.openId)).append(" accesstoken=")
                .append(new String(accessToken));
        sb.append("\n--------------TokenTicket end---------------");
        return sb.toString();
    }

    /**
     * True only when openId holds data as judged by DataUtils.isNotEmpty; accessToken and
     * expireTime are not checked.
     */
    public boolean hasOpenId() {
        return DataUtils.isNotEmpty(openId);
    }
}
