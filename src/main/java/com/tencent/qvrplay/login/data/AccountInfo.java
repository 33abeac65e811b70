/*
 * Describes one user account (name, numeric uin, last login time and profile details) that can be
 * passed through a Parcel and kept in sorted collections. Parcel reading and writing use one fixed
 * field order, and CREATOR rebuilds instances through readFromParcel. Identity and ordering come
 * from different fields: equals and hashCode use only uin, while compareTo orders by loginTime, so
 * most-recent-login sorting and uin-based lookup work side by side.
 */
package com.tencent.qvrplay.login.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户账号信息
 */
public final class AccountInfo implements Parcelable, Comparable {

    /**
     * 用户账号名
     */
    private String accountName;

    /**
     * Sole field used by equals and hashCode, so two objects with the same uin are treated as the
     * same account whatever their names or profile data.
     */
    private long uin;

    /**
     * 	上次登录时间
     */
    private long loginTime;

    /**
     * 	此账号的年龄
     */
    private int age;

    /**
     *	此账号的性别
     */
    private int gender;

    /**
     * 此账号的头像 faceId
     */
    private int faceId;

    /**
     *	此账号的昵称
     */
    private String nickName;

    /**
     *	此账号的头像url
     */
    private String imgUrl;

    /**
     * Reads in the same positional order writeToParcel writes: name, uin, loginTime, then age,
     * gender, faceId, nickName, imgUrl.
     */
    public void readFromParcel(Parcel in) {
        this.setAccountName(in.readString());
        this.setUin(in.readLong());
        this.setLoginTime(in.readLong());

        this.setAge(in.readInt());
        this.setGender(in.readInt());
        this.setFaceId(in.readInt());
        this.setNickName(in.readString());
        this.setImgUrl(in.readString());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getAccountName());
        dest.writeLong(this.getUin());
        dest.writeLong(this.getLoginTime());

        dest.writeInt(this.getAge());
        dest.writeInt(this.getGender());
        dest.writeInt(this.getFaceId());
        dest.writeString(this.getNickName());
        dest.writeString(this.getImgUrl());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit uin into 32 bits by XOR-ing its high half into its low half. Example:
        // uin 0x1_00000005 gives 0x1_00000005 ^ 1 = 0x1_00000004, cast to int 4, result 31 * 1 + 4
        // = 35.
        result = prime * result + (int) (uin ^ (uin >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        AccountInfo other = (AccountInfo) obj;
        if (uin != other.uin) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Object o) {
        // The argument is cast to AccountInfo, so comparing against any other type throws
        // ClassCastException. Ordering uses loginTime while equals uses uin, so two different
        // accounts with the same loginTime compare as 0 without being equal.
        return compareByLoginTime((AccountInfo) o);
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel source) {
            AccountInfo ret = new AccountInfo();
            ret.readFromParcel(source);
            return ret;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }

    };

    //-------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "AccountInfo [nameAccount=" + accountName + ", uin=" + uin + ", loginTime=" + loginTime
                + ", age=" + age + ", gender=" + gender + ", faceId=" + faceId + ", nickName=" + nickName + ", imgUrl="
                + imgUrl + "]";
    }

    /**
     * 根据loginTime大小比较
     */
    public int compareByLoginTime(AccountInfo other) {
        long thisTime = this.getLoginTime();
        long otherTime = other.getLoginTime();
        // Compares explicitly instead of subtracting, so large time differences cannot overflow
        // into the wrong sign. Example: 100 against 50 returns 1, 50 against 100 returns -1, equal
        // times return 0.
        return thisTime > otherTime ? 1 : (thisTime < otherTime ? -1 : 0);
    }

    //-------------------------------------------------------------------------------

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String name) {
        this.accountName = name;
    }

    public long getUin() {
        return uin;
    }

    /**
     * Decimal text of uin, e.g. 12345 becomes "12345".
     */
    public String getUinString() {
        return String.valueOf(getUin());
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long accountLoginTime) {
        this.loginTime = accountLoginTime;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}
