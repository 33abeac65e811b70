/*
 * Holds an app's listing and local-install data as public fields and sends it through a Parcel
 * with writeToParcel and CREATOR, which must handle the same fields in the same order and with the
 * same types. The subtitle and the nullable lists are preceded by a 1/0 presence byte, and
 * extraData by its length. A model can also be filled from a LocalApkInfo and reads boolean
 * attributes from single bits of flags. It gets a download ticket from a matching DownloadInfo
 * through DownloadProxy, falling back to sourceId. refreshUiText caches display text for the
 * current versionTime.
 */
package com.tencent.qvrplay.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.utils.TextUtil;

import java.util.ArrayList;

public class SimpleAppModel extends DownloadableModel implements
        Parcelable {

    /**
     * Marks a numeric field as not set; versionCode, fileSize, fileId, rating, grade and endTime
     * start at this value.
     */
    public static final int UNSET_VALUE = -1;

    /**
     * Default of sourceId, so getTicket returns "-99" when no download record matches and sourceId
     * was never assigned.
     */
    public static final int INVALID_TYPE = -99;

    public static final int TYPE_GAME = 11;

    public static final int TYPE_TOOL = 12;

    /**
     * Rebuilds a model by reading fields in exactly the order writeToParcel writes them. Adding,
     * removing or reordering a field on one side only shifts every later read and corrupts the
     * rest of the model.
     */
    public static final Parcelable.Creator<SimpleAppModel> CREATOR = new Parcelable.Creator<SimpleAppModel>() {
        @Override
        public SimpleAppModel createFromParcel(Parcel source) {
            SimpleAppModel simpleAppModel = new SimpleAppModel();
            simpleAppModel.appId = source.readLong();
            simpleAppModel.sourceId = source.readLong();
            simpleAppModel.packageName = source.readString();
            simpleAppModel.title = source.readString();
            simpleAppModel.iconUrl = source.readString();
            simpleAppModel.fileSize = source.readLong();
            simpleAppModel.rating = source.readDouble();
            simpleAppModel.category = source.readString();
            simpleAppModel.versionCode = source.readInt();
            simpleAppModel.versionName = source.readString();
            // A presence byte of 1 means writeToParcel wrote subtitle; with 0 nothing follows and
            // subtitle stays null.
            if (source.readByte() == 1) {
                if (simpleAppModel.subtitle == null) {
                    simpleAppModel.subtitle = new String();
                }
                simpleAppModel.subtitle = source.readString();
            }
            simpleAppModel.downloadCount = source.readLong();
            simpleAppModel.url = source.readString();
            simpleAppModel.coverUrl = source.readString();
            simpleAppModel.downloadPath = source.readString();
            simpleAppModel.fileId = source.readLong();
            simpleAppModel.hint = source.readString();
            // tags is read only when its presence byte is 1, and readStringList fills the list
            // created here. A null tags list therefore comes back as null, not as an empty list.
            if (source.readByte() == 1) {
                if (simpleAppModel.tags == null) {
                    simpleAppModel.tags = new ArrayList<>();
                }
                source.readStringList(simpleAppModel.tags);
            }
            simpleAppModel.versionTime = source.readLong();
            simpleAppModel.apkPath = source.readString();
            // Booleans are sent as ints, and any non-zero value reads back as true.
            simpleAppModel.isInstalled = source.readInt() != 0 ? true : false;
            simpleAppModel.flags = source.readLong();
            simpleAppModel.signature = source.readString();
            simpleAppModel.sdkVersion = source.readInt();
            simpleAppModel.ownerName = source.readString();
            simpleAppModel.grade = source.readInt();
            simpleAppModel.language = source.readString();
            simpleAppModel.startTime = source.readLong();
            simpleAppModel.endTime = source.readLong();
            simpleAppModel.channel = source.readString();
            simpleAppModel.totalSize = source.readLong();
            simpleAppModel.installSize = source.readLong();
            simpleAppModel.cacheSize = source.readLong();
            simpleAppModel.batteryUsage = source.readLong();
            simpleAppModel.installState = source.readByte();
            simpleAppModel.isAutoUpdate = source.readInt() != 0 ? true : false;
            simpleAppModel.level = source.readByte();
            simpleAppModel.checksum = source.readString();
            simpleAppModel.channelId = source.readInt();

            // 若"extraData"无数据,则不读取
            simpleAppModel.mode = source.readByte();
            // writeToParcel writes 0 for a null or empty extraData and then no bytes, so a length
            // of 0 leaves extraData null. For a positive length the array is sized first, because
            // readByteArray fills an existing array whose length must match the one written.
            int extraDataSize = source.readInt();
            if (extraDataSize > 0) {
                simpleAppModel.extraData = new byte[extraDataSize];
                source.readByteArray(simpleAppModel.extraData);
            }

            simpleAppModel.bannerUrl = source.readString();
            simpleAppModel.createTime = source.readLong();
            simpleAppModel.kind = source.readInt();
            simpleAppModel.authorName = source.readString();
            simpleAppModel.publisher = source.readString();

            // screenshots and videoUrls use the same presence-byte scheme as tags, so null and
            // non-null lists each survive the round trip.
            if (source.readByte() == 1) {
                if (simpleAppModel.screenshots == null) {
                    simpleAppModel.screenshots = new ArrayList<String>();
                }
                source.readStringList(simpleAppModel.screenshots);
            }

            if (source.readByte() == 1) {
                if (simpleAppModel.videoUrls == null) {
                    simpleAppModel.videoUrls = new ArrayList<String>();
                }
                source.readStringList(simpleAppModel.videoUrls);
            }
            simpleAppModel.extFlag = source.readByte();
            simpleAppModel.extraInfo = source.readString();
            simpleAppModel.extraCode = source.readInt();

            return simpleAppModel;
        }

        @Override
        public SimpleAppModel[] newArray(int size) {
            return null;
        }

    };

    /**
     * Leaves every field at its declared default; CREATOR starts from this before reading the
     * parcel.
     */
    public SimpleAppModel() {

    }

    public SimpleAppModel(LocalApkInfo localApkInfo) {
        fromLocalApk(localApkInfo);
    }

    /**
     * Copies LocalApkInfo fields into this model using the pairing below rather than matching
     * names: for example, the local versionCode goes to sdkVersion, occupySize to startTime and
     * sortKey to signature. A null argument leaves the model untouched. Returns this, so it can be
     * chained after construction.
     */
    public SimpleAppModel fromLocalApk(LocalApkInfo localApkInfo) {
        if (localApkInfo != null) {
            title = localApkInfo.appName;
            packageName = localApkInfo.packageName;
            sdkVersion = localApkInfo.versionCode;
            ownerName = localApkInfo.versionName;
            grade = localApkInfo.launchCount;
            language = localApkInfo.localFilePath;
            startTime = localApkInfo.occupySize;
            endTime = localApkInfo.installDate;
            channel = localApkInfo.signature;
            totalSize = localApkInfo.flags;
            signature = localApkInfo.sortKey;
            installSize = localApkInfo.lastLaunchTime;
            cacheSize = localApkInfo.dataUsage;
            batteryUsage = localApkInfo.batteryUsage;
            installState = localApkInfo.installLocation;
            channelId = localApkInfo.grayVersionCode;
        }
        return this;
    }

    public boolean canUpdate() {
        return false;
    }

    private boolean isHidden() {
        return false;
    }

    /**
     * True when TextUtil.isFirstNonEmpty accepts tags or when hint is non-empty; either one alone
     * is enough.
     */
    public boolean hasTags() {
        return TextUtil.isFirstNonEmpty(tags) || !TextUtils.isEmpty(hint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeLong(sourceId);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeLong(fileSize);
        dest.writeDouble(rating);
        dest.writeString(category);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        // Writes presence byte 1 followed by the string, or 0 alone; the reader checks this byte
        // before reading anything more.
        if (subtitle != null) {
            dest.writeByte((byte) 1);
            dest.writeString(subtitle);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(downloadCount);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(downloadPath);
        dest.writeLong(fileId);
        dest.writeString(hint);
        if (tags != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(tags);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeLong(versionTime);
        dest.writeString(apkPath);
        // Written as an int 1 or 0, which createFromParcel turns back into a boolean.
        dest.writeInt((isInstalled == true ? 1 : 0));
        dest.writeLong(this.flags);
        dest.writeString(signature);
        dest.writeInt(sdkVersion);
        dest.writeString(ownerName);
        dest.writeInt(grade);
        dest.writeString(language);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(channel);
        dest.writeLong(totalSize);
        dest.writeLong(installSize);
        dest.writeLong(cacheSize);
        dest.writeLong(batteryUsage);
        dest.writeByte(installState);
        dest.writeInt(isAutoUpdate ? 1 : 0);
        dest.writeByte(level);
        dest.writeString(checksum);
        dest.writeInt(channelId);

        // 若"extraData"无数据,则只写入长度0
        dest.writeByte(mode);
        // Length 0 stands for both a null and an empty array, so an empty extraData comes back as
        // null after a round trip.
        if (extraData != null && extraData.length > 0) {
            dest.writeInt(extraData.length);
            dest.writeByteArray(extraData);
        } else {
            dest.writeInt(0);
        }

        dest.writeString(bannerUrl);
        dest.writeLong(createTime);
        dest.writeInt(kind);
        dest.writeString(authorName);
        dest.writeString(publisher);

        if (screenshots != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(screenshots);
        } else {
            dest.writeByte((byte) 0);
        }

        if (videoUrls != null) {
            dest.writeByte((byte) 1);
            dest.writeStringList(videoUrls);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte(extFlag);
        dest.writeString(extraInfo);
        dest.writeInt(extraCode);
    }

    public enum CARD_TYPE {
        NORMAL,
        QUALITY,
        SIMPLE,
        UNKNOWN

    }

    // 以下方法均检查flags中对应的位是否为1
    public boolean isFeatured() {
        // Shifts bit 10 down to position 0 and masks it. For example, flags = 0x400 (1024) gives
        // (1024 >> 10) & 1 = 1, so this returns true.
        return ((int) (flags >> 10) & 1) == 1;
    }

    public boolean isRecommended() {
        // Needs both bit 11 and a positive level: with flags = 0x800 and level 0 it returns false.
        return ((int) (flags >> 11) & 1) == 1
                && level > 0;
    }

    public boolean isVip() {
        return ((int) (flags >> 12) & 1) == 1
                && level > 0;
    }

    public boolean isExclusive() {
        // The unsigned shift gives the same bit as a signed one here, because only the lowest bit
        // after the shift is kept.
        return ((int) (flags >>> 13) & 1) == 1;
    }

    public boolean isPromoted() {
        return ((int) (flags >>> 14) & 1) == 1;
    }

    public boolean isSpecial() {
        // True if bit 8 or bit 9 is set, so every model for which isBeta is true is also special.
        // For example, flags = 0x100 is special but not beta.
        return ((int) (flags >> 8) & 1) == 1
                || ((int) (flags >> 9) & 1) == 1;
    }

    public boolean isBeta() {
        return ((int) (flags >> 9) & 1) == 1;
    }

    public boolean isOfficial() {
        // Decided by kind, not by flags: only kind 1 returns true.
        return kind == 1;
    }

    public boolean isAd() {
        return ((int) (flags >>> 18) & 1) == 1;
    }

    public boolean isSponsored() {
        return ((int) (flags >>> 19) & 1) == 1;
    }

    public boolean isEditorChoice() {
        return ((int) (flags >>> 15) & 1) == 1;
    }

    public boolean isTrial() {
        return ((int) (flags >>> 16) & 1) == 1;
    }

    public boolean isOffline() {
        return ((int) (flags >>> 17) & 1) == 1;
    }

    public long appId = 0;// 应用ID

    public long sourceId = INVALID_TYPE; // 资源id

    public String packageName = null;// 应用包名

    public String title = null;// 应用名称

    public String displayName;

    public String iconUrl = null;// 图标下载地址

    public String category = null;// 应用所属类别

    public int versionCode = UNSET_VALUE;// versionCode

    public int flagLevel = 0;

    public String versionName = null;// versionName

    public long downloadCount = 0;// 应用下载次数

    public String ratingText = null;

    public long fileSize = UNSET_VALUE;// 文件大小

    public String downloadPath = null;// 文件下载地址

    public long fileId = UNSET_VALUE;// 文件id

    public double rating = UNSET_VALUE;// 打分

    public long reviewCount = 0;// 评论数

    public double score = 0.0;// 保留字段

    public String hint = null;

    public String subtitle;

    public long versionTime = 0;

    public String apkPath = null;// 文件在手机磁盘上的存放路径

    public boolean isInstalled = false;// 是否已安装

    public long flags = 0;

    public String signature = null;

    public int sdkVersion = 0;

    public String ownerName = null;

    public int grade = UNSET_VALUE;

    public String language = "";// 语言

    public long startTime = 0;

    public long endTime = UNSET_VALUE;// 安装时间

    public String channel = null;

    public long totalSize;

    public long installSize = 0;

    public long cacheSize = 0;

    public byte installState = 1;// 安装位置

    public boolean isAutoUpdate = false;

    public int channelId = 0;

    public String url = null;
    public byte mode = 0;
    public byte[] extraData = null;
    public long batteryUsage; // 耗电量
    public byte level = 0;

    public ArrayList<String> tags; // 标签

    public String checksum;

    public ArrayList<String> screenshots;
    public ArrayList<String> videoUrls;

    public String bannerUrl;

    public long createTime; // 创建时间
    public int kind;
    public String authorName;
    public String publisher;
    public byte extFlag; // 扩展标志
    public String extraInfo; // 扩展字段
    public int extraCode; // 扩展标识

    public String extraText;

    public UITextHolder uiText;

    public String remark = null; // 备注

    public String sortKey;

    public CARD_TYPE cardType = CARD_TYPE.NORMAL;

    public String sourceTag = "";

    public int position = 0;

    public String coverUrl = "";

    public String summary = ""; // 摘要

    public String shortDesc = ""; // 短小的描述

    public String notes = "";
    public int weight = 0;
    public int rank = 0;

    public static class UITextHolder {
        public String text;
        public String subtext;
        public String hintText;
        /**
         * The versionTime the cached text was built for; refreshUiText compares the two to decide
         * whether to rebuild.
         */
        private long timestamp = 0;
    }

    @Override
    public String getTicket() {
        // Looks up the download record for this exact package, versionCode and channelId; when one
        // exists, its downloadTicket is used instead of sourceId.
        DownloadInfo info = DownloadProxy.getInstance().getDownloadInfoByVersion(packageName, versionCode, channelId);
        if (info != null) {
            return info.downloadTicket;
        }
        // With no matching record, the ticket is sourceId in decimal, for example "-99" when
        // sourceId kept its default.
        return String.valueOf(this.sourceId);
    }

    @Override
    public SimpleDownloadInfo.DownloadType getDownloadType() {
        // Always APK, whatever the field values are.
        return SimpleDownloadInfo.DownloadType.APK;
    }

    public void refreshUiText() {
        // Rebuilds only when there is no cached text or it was built for a different versionTime.
        // Changing displayName or fileSize alone does not refresh the text while versionTime stays
        // the same.
        if (uiText == null || uiText.timestamp != versionTime) {
            if (uiText == null) {
                uiText = new UITextHolder();
            }

            // displayName takes precedence. Otherwise the text is fileSize formatted by
            // TextUtil.formatCount, which also runs when fileSize still holds the default of -1.
            if (!TextUtils.isEmpty(displayName)) {
                uiText.text = displayName;

            } else {
                uiText.text = TextUtil.formatCount(fileSize, 0);

            }
            // Stamped after the text is set, so the cache only counts as current once it holds
            // text for this versionTime.
            uiText.timestamp = versionTime;
        }
    }

}
