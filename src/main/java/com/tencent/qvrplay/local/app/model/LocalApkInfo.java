/*
 * Holds one local APK's package, version, usage and install data, and moves it between Android
 * processes through Parcel. writeToParcel and CREATOR.createFromParcel must list the same twenty
 * fields in the same order, because Parcel reads are positional. appId, lastModified, install,
 * apkState, grayVersionCode, internalDownload, empty, history and updateApk are not written, so
 * they come back with their field defaults. equals and hashCode both rest on getUniqueKey, so two
 * records for one package and version count as the same entry in sets and maps, whatever their
 * other fields hold.
 */
package com.tencent.qvrplay.local.app.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qvrplay.app.QQVRBrowserApp;

/**
 * 本地apk的信息
 */
public class LocalApkInfo implements android.os.Parcelable {

    /**
     * Values stored in installLocation; the field is a byte so it can travel through
     * Parcel.writeByte.
     */
    public static final byte INSTALL_LOCATION_INTERNAL = 1;
    public static final byte INSTALL_LOCATION_EXTERNAL = 2;

    // 应用
    public static final int TYPE_UNKNOWN = -1;
    /**
     * getApkType returns only TYPE_APP or TYPE_GAME, chosen from bit 0 of flags; TYPE_UNKNOWN is
     * never produced by it.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_GAME = 2;
    public int uid;
    public long occupySize = 0;
    // 最后本机启动时间
    public long lastLaunchTime = -1;
    public long dataUsage = 0;
    public long batteryUsage = 0;
    // 安装的位置 1 内部存储 2 外部存储
    public byte installLocation = INSTALL_LOCATION_INTERNAL;
    public long lastModified = 0;
    public long appId;
    public String packageName;
    public String versionName;
    public String appName;
    public String sortKey;
    public int appIconRes;
    public int versionCode;
    // 使用次数
    public int launchCount;
    public int flags;
    public long installDate;
    // 签名
    public String signature;
    public String manifestMd5;
    public String localFilePath;
    // 是否安装
    public boolean install = false;
    // 是否选中
    public boolean select = false;
    // apk状态
    public int apkState = STATE_INSTALLED;
    // 灰度版本号
    public int grayVersionCode = 0;

    // 是否是内部下载
    public boolean internalDownload = true;
    // 是否被删除空APK
    public boolean empty = false;
    // 是否是被删除的卸载记录
    public boolean history = false;
    // 智能选择的标记
    public boolean smartSelect = false;
    // 是否是被升级的apk，表示有新版本
    public boolean updateApk = false;
    /**
     * Values for apkState; a new object starts as STATE_INSTALLED.
     */
    public static final int STATE_INSTALLED = 1;
    public static final int STATE_UPDATE = 2;
    public static final int STATE_DOWNLOADING = 3;

    public LocalApkInfo() {
    }

    /**
     * Fills the fields that describe the package and leaves the rest at their declared defaults.
     * occupySize and installDate are boxed Long and are unboxed on assignment, so passing null for
     * either throws NullPointerException.
     */
    public LocalApkInfo(String packageName, String versionName, String appName, String sortKey,
            int appIconRes, int versionCode, int launchCount, int flags, Long occupySize,
            Long installDate,
            String signature, String manifestMd5, String localFilePath,
            long dataUsage, long batteryUsage) {
        super();
        this.packageName = packageName;
        this.versionName = versionName;
        this.appName = appName;
        this.sortKey = sortKey;
        this.appIconRes = appIconRes;
        this.versionCode = versionCode;
        this.launchCount = launchCount;
        this.flags = flags;
        this.occupySize = occupySize;
        this.installDate = installDate;
        this.signature = signature;
        this.manifestMd5 = manifestMd5;
        this.localFilePath = localFilePath;
        this.dataUsage = dataUsage;
        this.batteryUsage = batteryUsage;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     *         by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    public static final Creator<LocalApkInfo> CREATOR = new Creator<LocalApkInfo>() {

        @Override
        public LocalApkInfo createFromParcel(Parcel in) {
            // Starts from the no-arg constructor, so every field not read below keeps its declared
            // default; for example, apkState is STATE_INSTALLED and grayVersionCode is 0.
            LocalApkInfo app = new LocalApkInfo();
            app.packageName = in.readString();
            app.versionName = in.readString();
            app.appName = in.readString();
            app.sortKey = in.readString();
            app.appIconRes = in.readInt();
            app.versionCode = in.readInt();
            app.launchCount = in.readInt();
            app.flags = in.readInt();
            app.occupySize = in.readLong();
            app.installDate = in.readLong();
            app.signature = in.readString();
            app.manifestMd5 = in.readString();
            app.localFilePath = in.readString();
            app.lastLaunchTime = in.readLong();
            app.dataUsage = in.readLong();
            app.batteryUsage = in.readLong();
            app.installLocation = in.readByte();
            app.uid = in.readInt();
            // Booleans travel as one byte each, and any nonzero byte reads back as true.
            app.select = in.readByte() != 0;
            app.smartSelect = in.readByte() != 0;
            return app;
        }

        @Override
        public LocalApkInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(appName);
        dest.writeString(sortKey);
        dest.writeInt(appIconRes);
        dest.writeInt(versionCode);
        dest.writeInt(launchCount);
        // this.flags is the apk flags field; the flags parameter of this method is the Parcelable
        // write flags and is not stored.
        dest.writeInt(this.flags);
        dest.writeLong(occupySize);
        dest.writeLong(installDate);
        dest.writeString(signature);
        dest.writeString(manifestMd5);
        dest.writeString(localFilePath);
        dest.writeLong(lastLaunchTime);
        dest.writeLong(dataUsage);
        dest.writeLong(batteryUsage);
        dest.writeByte(installLocation);
        dest.writeInt(uid);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeByte((byte) (smartSelect ? 1 : 0));

    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal objects get equal hash codes; a null key hashes to
        // 0.
        return getUniqueKey() == null ? 0 : getUniqueKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        // 若传入对象不为空并且类型为该类型，则比较关键字是否相等
        if (o != null && o instanceof LocalApkInfo) {
            // TextUtils.equals treats two null keys as equal, so two records with null package
            // names compare equal.
            equal = TextUtils.equals(((LocalApkInfo) o).getUniqueKey(), getUniqueKey());
        }
        return equal;
    }

    /**
     * Key is package name, version code and gray version code joined with underscores. For example
     * "com.a", 12 and 0 give "com.a_12_0". A null or empty package name is returned unchanged.
     * grayVersionCode is not parceled, so an unparceled copy always builds its key with 0.
     */
    public String getUniqueKey() {
        return TextUtils.isEmpty(packageName) ? packageName
                : packageName + "_" + versionCode + "_" + grayVersionCode;
    }

    public Intent getLaunchIntent() {
        // Asks the application's PackageManager for the package's launcher intent; the result is
        // null when no launchable activity is found.
        return QQVRBrowserApp.getInstance().getPackageManager()
                .getLaunchIntentForPackage(packageName);
    }

    public byte getApkType() {
        // Bit 0 of flags marks a game: flags 3 gives TYPE_GAME, and flags 2 gives TYPE_APP.
        return ((flags & 1) != 0) ? (byte) TYPE_GAME : (byte) TYPE_APP;
    }

    @Override
    public String toString() {
        // Lists fields for logging, including the ones that writeToParcel leaves out.
        return "LocalApkInfo{" +
                "mAppid=" + appId +
                ", mPackageName='" + packageName + '\'' +
                ", mVersionName='" + versionName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", mSortKey='" + sortKey + '\'' +
                ", mAppIconRes=" + appIconRes +
                ", mVersionCode=" + versionCode +
                ", launchCount=" + launchCount +
                ", flags=" + flags +
                ", occupySize=" + occupySize +
                ", mInstallDate=" + installDate +
                ", signature='" + signature + '\'' +
                ", manifestMd5='" + manifestMd5 + '\'' +
                ", mLocalFilePath='" + localFilePath + '\'' +
                ", mLastLaunchTime=" + lastLaunchTime +
                ", mDataUsage=" + dataUsage +
                ", mBatteryUsage=" + batteryUsage +
                ", mInstalleLocation=" + installLocation +
                ", mUid=" + uid +
                ", mLastModified=" + lastModified +
                ", mInstall=" + install +
                ", mIsSelect=" + select +
                ", mApkState=" + apkState +
                ", mGrayVersionCode=" + grayVersionCode +
                ", mIsInternalDownload=" + internalDownload +
                ", mIsEmpty=" + empty +
                ", mIsHistory=" + history +
                ", mIsSmartSlect=" + smartSelect +
                ", mIsUpdateApk=" + updateApk +
                '}';
    }
}
