/*
 * Holds one app's update record in public fields and converts it to and from the JCE tagged binary
 * format. writeTo emits the fields in ascending tag order, and readFrom reads them back in that
 * same order, requiring the first eight tags and treating the rest as optional. display and
 * displaySimple render the same fields as text in the same order. Getters and setters store and
 * return references as they are. One static byte array is shared by every instance and passed to
 * the reader for tag 22.
 */
package com.tencent.qvrplay.protocol.qjce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * This is the update record for one app, written and read field by field under fixed numeric tags.
 * The tag numbers in writeTo and readFrom must agree with each other. A tag once given to a field
 * must not be reused for a different one.
 */
public final class AppUpdateInfo extends JceStruct
        implements Cloneable {
    /**
     * This is the array handed to the reader for tag 22. It is created lazily in readFrom and
     * shared by every instance.
     */
    static byte[] cache_recommendedId;
    /**
     * Tag 0 is the first of the required tags. Each field below maps to exactly one tag, and the
     * same number is used in writeTo and readFrom.
     */
    public String packageName;
    public String appName;
    public String signatureMd5;
    public int versionCode;
    public String newFeature;
    public String apkMd5;
    public String apkUrl;
    /**
     * Tag 9 is the last required tag. Every field declared after this one is read as optional.
     */
    public long fileSize;
    /**
     * Tag 10 is the first optional string. writeTo leaves it out when this field is null, but not
     * when it holds an empty string.
     */
    public String diffApkMd5;
    public String diffApkUrl;
    public long diffFileSize;
    public String versionName;
    public long appId;
    public long downCount;
    public int flag;
    public long apkId;
    /**
     * A single byte on the wire at tag 21. Its byte type selects the byte overloads of write and
     * read, so changing the type changes the encoding.
     */
    public byte isAdded;
    public byte[] recommendedId;
    public String suggestReason;
    public int grayVersionCode;
    public String hasUpdateInfo;
    public long categoryId;
    public String signatureMd5Molo;
    /**
     * Written and read as a short at tag 28. Widening it to int would switch both calls to the int
     * overloads.
     */
    public short patchAlgorithm;
    public String localVersionName;
    public int localVersionCode;
    public String localFileListMd5;
    public String localManifestMd5;
    public int localGrayVersionCode;
    public int publishTime;
    /**
     * Highest tag in use (35). A field added after it takes the next number in all four of
     * writeTo, readFrom, display and displaySimple.
     */
    public long downloadCount;

    /**
     * It starts null here and readFrom fills it in, so the first read of tag 22 allocates it.
     */
    static
    {
        cache_recommendedId = null;
    }

    /**
     * Returns a fixed label rather than one built from getClass(). Renaming or moving the class
     * leaves this value unchanged.
     */
    public String className() {
        return "jce.AppUpdateInfo";
    }

    /**
     * This returns a package path that differs from this class's own. Keep the string as written
     * rather than deriving it from getClass().
     */
    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.AppUpdateInfo";
    }

    /**
     * Strings default to empty and numbers to zero, but recommendedId stays null. writeTo
     * therefore leaves out tag 22 until it is set.
     */
    public AppUpdateInfo() {
        this.packageName = "";
        this.appName = "";
        this.signatureMd5 = "";
        this.versionCode = 0;
        this.newFeature = "";
        this.apkMd5 = "";
        this.apkUrl = "";
        this.fileSize = 0L;
        this.diffApkMd5 = "";
        this.diffApkUrl = "";
        this.diffFileSize = 0L;
        this.versionName = "";
        this.appId = 0L;
        this.downCount = 0L;
        this.flag = 0;
        this.apkId = 0L;
        this.isAdded = 0;

        this.recommendedId = null;
        this.suggestReason = "";
        this.grayVersionCode = 0;
        this.hasUpdateInfo = "";
        this.categoryId = 0L;
        this.signatureMd5Molo = "";
        this.patchAlgorithm = 0;
        this.localVersionName = "";
        this.localVersionCode = 0;
        this.localFileListMd5 = "";

        this.localManifestMd5 = "";
        this.localGrayVersionCode = 0;
        this.publishTime = 0;
        this.downloadCount = 0L;
    }

    /**
     * Every argument is stored as given, with no null checks. recommendedId keeps the caller's
     * array rather than a copy, so later changes to that array show through here.
     */
    public AppUpdateInfo(String packageName, String appName,
                         String signatureMd5, int versionCode,
                         String newFeature, String apkMd5,
                         String apkUrl, long fileSize,
                         String diffApkMd5, String diffApkUrl,
                         long diffFileSize, String versionName,
                         long appId, long downCount, int flag,
                         long apkId, byte isAdded, byte[] recommendedId,
                         String suggestReason, int grayVersionCode, String hasUpdateInfo, long categoryId,
                         String signatureMd5Molo, short patchAlgorithm, String localVersionName, int localVersionCode, String localFileListMd5,
                         String localManifestMd5, int localGrayVersionCode, int publishTime, long downloadCount) {
        // The strings for tags 0, 1, 2, 5, 7 and 8 go to the stream in writeTo with no null check.
        // Callers of this constructor should therefore pass non-null values for those six.
        this.packageName = packageName;
        this.appName = appName;
        this.signatureMd5 = signatureMd5;
        this.versionCode = versionCode;
        this.newFeature = newFeature;
        this.apkMd5 = apkMd5;
        this.apkUrl = apkUrl;
        this.fileSize = fileSize;
        this.diffApkMd5 = diffApkMd5;
        this.diffApkUrl = diffApkUrl;
        this.diffFileSize = diffFileSize;
        this.versionName = versionName;
        this.appId = appId;
        this.downCount = downCount;
        this.flag = flag;
        this.apkId = apkId;
        this.isAdded = isAdded;
        this.recommendedId = recommendedId;
        this.suggestReason = suggestReason;
        this.grayVersionCode = grayVersionCode;
        this.hasUpdateInfo = hasUpdateInfo;
        this.categoryId = categoryId;
        this.signatureMd5Molo = signatureMd5Molo;
        this.patchAlgorithm = patchAlgorithm;
        this.localVersionName = localVersionName;
        this.localVersionCode = localVersionCode;
        this.localFileListMd5 = localFileListMd5;

        this.localManifestMd5 = localManifestMd5;
        this.localGrayVersionCode = localGrayVersionCode;
        this.publishTime = publishTime;
        this.downloadCount = downloadCount;
    }

    /**
     * Every getter and setter below reads or stores the field directly, with no validation and no
     * copying. Setting an optional string or the array to null makes writeTo omit that tag.
     */
    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getAppName()
    {
        return this.appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getSignatureMd5()
    {
        return this.signatureMd5;
    }

    public void setSignatureMd5(String signatureMd5)
    {
        this.signatureMd5 = signatureMd5;
    }

    public int getVersionCode()
    {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public String getNewFeature()
    {
        return this.newFeature;
    }

    public void setNewFeature(String newFeature)
    {
        this.newFeature = newFeature;
    }

    public String getApkMd5()
    {
        return this.apkMd5;
    }

    public void setApkMd5(String apkMd5)
    {
        this.apkMd5 = apkMd5;
    }

    public String getApkUrl()
    {
        return this.apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public long getFileSize()
    {
        return this.fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getDiffApkMd5()
    {
        return this.diffApkMd5;
    }

    public void setDiffApkMd5(String diffApkMd5)
    {
        this.diffApkMd5 = diffApkMd5;
    }

    public String getDiffApkUrl()
    {
        return this.diffApkUrl;
    }

    public void setDiffApkUrl(String diffApkUrl)
    {
        this.diffApkUrl = diffApkUrl;
    }

    public long getDiffFileSize()
    {
        return this.diffFileSize;
    }

    public void setDiffFileSize(long diffFileSize)
    {
        this.diffFileSize = diffFileSize;
    }

    public String getVersionName()
    {
        return this.versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public long getAppId()
    {
        return this.appId;
    }

    public void setAppId(long appId)
    {
        this.appId = appId;
    }

    public long getDownCount()
    {
        return this.downCount;
    }

    public void setDownCount(long downCount)
    {
        this.downCount = downCount;
    }

    public int getFlag()
    {
        return this.flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    public long getApkId()
    {
        return this.apkId;
    }

    public void setApkId(long apkId)
    {
        this.apkId = apkId;
    }

    public byte getIsAdded()
    {
        return this.isAdded;
    }

    public void setIsAdded(byte isAdded)
    {
        this.isAdded = isAdded;
    }

    public byte[] getRecommendedId()
    {
        return this.recommendedId;
    }

    public void setRecommendedId(byte[] recommendedId)
    {
        // A null here removes tag 22 from the next writeTo. A non-null array is written with
        // whatever contents it has at that moment.
        this.recommendedId = recommendedId;
    }

    public String getSuggestReason()
    {
        return this.suggestReason;
    }

    public void setSuggestReason(String suggestReason)
    {
        this.suggestReason = suggestReason;
    }

    public int getGrayVersionCode()
    {
        return this.grayVersionCode;
    }

    public void setGrayVersionCode(int grayVersionCode)
    {
        this.grayVersionCode = grayVersionCode;
    }

    public String getHasUpdateInfo()
    {
        return this.hasUpdateInfo;
    }

    public void setHasUpdateInfo(String hasUpdateInfo)
    {
        this.hasUpdateInfo = hasUpdateInfo;
    }

    public long getCategoryId()
    {
        return this.categoryId;
    }

    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getSignatureMd5Molo()
    {
        return this.signatureMd5Molo;
    }

    public void setSignatureMd5Molo(String signatureMd5Molo)
    {
        this.signatureMd5Molo = signatureMd5Molo;
    }

    public short getPatchAlgorithm()
    {
        return this.patchAlgorithm;
    }

    public void setPatchAlgorithm(short patchAlgorithm)
    {
        this.patchAlgorithm = patchAlgorithm;
    }

    public String getLocalVersionName()
    {
        return this.localVersionName;
    }

    public void setLocalVersionName(String localVersionName)
    {
        this.localVersionName = localVersionName;
    }

    public int getLocalVersionCode()
    {
        return this.localVersionCode;
    }

    public void setLocalVersionCode(int localVersionCode)
    {
        this.localVersionCode = localVersionCode;
    }

    public String getLocalFileListMd5()
    {
        return this.localFileListMd5;
    }

    public void setLocalFileListMd5(String localFileListMd5)
    {
        this.localFileListMd5 = localFileListMd5;
    }

    public String getLocalManifestMd5()
    {
        return this.localManifestMd5;
    }

    public void setLocalManifestMd5(String localManifestMd5)
    {
        this.localManifestMd5 = localManifestMd5;
    }

    public int getLocalGrayVersionCode()
    {
        return this.localGrayVersionCode;
    }

    public void setLocalGrayVersionCode(int localGrayVersionCode)
    {
        this.localGrayVersionCode = localGrayVersionCode;
    }

    public int getPublishTime()
    {
        return this.publishTime;
    }

    public void setPublishTime(int publishTime)
    {
        this.publishTime = publishTime;
    }

    public long getDownloadCount()
    {
        return this.downloadCount;
    }

    public void setDownloadCount(long downloadCount)
    {
        this.downloadCount = downloadCount;
    }

    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof AppUpdateInfo))
            return false;

        AppUpdateInfo info = (AppUpdateInfo)o;
        // Compares all 31 instance fields in declaration order through the type-matched
        // JceUtil.equals overloads and stops at the first mismatch. The static cache array takes
        // no part in the comparison.
        return (JceUtil.equals(this.packageName, info.packageName)) && (JceUtil.equals(this.appName, info.appName)) && (JceUtil.equals(this.signatureMd5, info.signatureMd5)) && (JceUtil.equals(this.versionCode, info.versionCode)) && (JceUtil.equals(this.newFeature, info.newFeature)) && (JceUtil.equals(this.apkMd5, info.apkMd5)) && (JceUtil.equals(this.apkUrl, info.apkUrl)) && (JceUtil.equals(this.fileSize, info.fileSize)) && (JceUtil.equals(this.diffApkMd5, info.diffApkMd5)) && (JceUtil.equals(this.diffApkUrl, info.diffApkUrl)) && (JceUtil.equals(this.diffFileSize, info.diffFileSize)) && (JceUtil.equals(this.versionName, info.versionName)) && (JceUtil.equals(this.appId, info.appId)) && (JceUtil.equals(this.downCount, info.downCount)) && (JceUtil.equals(this.flag, info.flag)) && (JceUtil.equals(this.apkId, info.apkId)) && (JceUtil.equals(this.isAdded, info.isAdded)) && (JceUtil.equals(this.recommendedId, info.recommendedId)) && (JceUtil.equals(this.suggestReason, info.suggestReason)) && (JceUtil.equals(this.grayVersionCode, info.grayVersionCode)) && (JceUtil.equals(this.hasUpdateInfo, info.hasUpdateInfo)) && (JceUtil.equals(this.categoryId, info.categoryId)) && (JceUtil.equals(this.signatureMd5Molo, info.signatureMd5Molo)) && (JceUtil.equals(this.patchAlgorithm, info.patchAlgorithm)) && (JceUtil.equals(this.localVersionName, info.localVersionName)) && (JceUtil.equals(this.localVersionCode, info.localVersionCode)) && (JceUtil.equals(this.localFileListMd5, info.localFileListMd5)) && (JceUtil.equals(this.localManifestMd5, info.localManifestMd5)) && (JceUtil.equals(this.localGrayVersionCode, info.localGrayVersionCode)) && (JceUtil.equals(this.publishTime, info.publishTime)) && (JceUtil.equals(this.downloadCount, info.downloadCount));
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * If cloning fails, this returns null when assertions are off, instead of throwing.
     */
    public Object clone()
    {
        Object copy = null;
        try
        {
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }
        return copy;
    }

    /**
     * Tags 4, 6, 17, 19 and 20 are never written, so keep those numbers free. Numeric fields are
     * always written. Optional strings and the byte array are skipped when null.
     */
    public void writeTo(JceOutputStream stream)
    {
        // Tags 0, 1, 2, 3, 5, 7, 8 and 9 are written without a null check, and readFrom reads them
        // as required.
        stream.write(this.packageName, 0);
        // Required strings go out even when empty. The default constructor sets them to "", so a
        // fresh instance writes an empty string under tags 0, 1, 2, 5, 7 and 8.
        stream.write(this.appName, 1);
        stream.write(this.signatureMd5, 2);
        stream.write(this.versionCode, 3);
        stream.write(this.newFeature, 5);
        stream.write(this.apkMd5, 7);
        stream.write(this.apkUrl, 8);
        stream.write(this.fileSize, 9);
        // From here on, null objects are skipped rather than written. This matches the optional
        // reads for tag 10 and above.
        if (this.diffApkMd5 != null)
        {
            // For example, a default-constructed instance has diffApkMd5 = "", so tag 10 is
            // written as an empty string. Only an explicit null through the constructor or setter
            // makes the stream omit it.
            stream.write(this.diffApkMd5, 10);
        }
        if (this.diffApkUrl != null)
        {
            stream.write(this.diffApkUrl, 11);
        }
        // diffFileSize is a primitive, so it goes out even when zero. A reader therefore always
        // finds tag 12 in data written here.
        stream.write(this.diffFileSize, 12);
        if (this.versionName != null)
        {
            stream.write(this.versionName, 13);
        }
        stream.write(this.appId, 14);
        stream.write(this.downCount, 15);
        stream.write(this.flag, 16);
        // apkId jumps from tag 16 to 18, and readFrom also reads it from tag 18. Both sides must
        // keep that number.
        stream.write(this.apkId, 18);
        // isAdded is a byte, so it goes through the byte overload of write, not the int or long
        // one.
        stream.write(this.isAdded, 21);
        if (this.recommendedId != null)
        {
            // A null array is left out entirely rather than written as an empty one.
            stream.write(this.recommendedId, 22);
        }
        if (this.suggestReason != null)
        {
            stream.write(this.suggestReason, 23);
        }
        stream.write(this.grayVersionCode, 24);
        if (this.hasUpdateInfo != null)
        {
            stream.write(this.hasUpdateInfo, 25);
        }
        stream.write(this.categoryId, 26);
        if (this.signatureMd5Molo != null)
        {
            stream.write(this.signatureMd5Molo, 27);
        }
        // The short argument picks the short overload of write, matching the short passed to read
        // for tag 28 in readFrom.
        stream.write(this.patchAlgorithm, 28);
        if (this.localVersionName != null)
        {
            stream.write(this.localVersionName, 29);
        }
        stream.write(this.localVersionCode, 30);
        if (this.localFileListMd5 != null)
        {
            stream.write(this.localFileListMd5, 31);
        }
        if (this.localManifestMd5 != null)
        {
            stream.write(this.localManifestMd5, 32);
        }
        stream.write(this.localGrayVersionCode, 33);
        stream.write(this.publishTime, 34);
        // This is the final write. Appending a field means adding its write after this line with a
        // higher tag, so the ascending order that readFrom follows is kept.
        stream.write(this.downloadCount, 35);
    }

    /**
     * The required tags 0, 1, 2, 3, 5, 7, 8 and 9 are read with the true flag; every later tag is
     * read as optional. Making an existing optional tag required would reject data that lacks it.
     */
    public void readFrom(JceInputStream stream)
    {
        // Fields are assigned as each tag is read. If a later required tag is missing and the
        // reader fails, the fields already read in this call stay overwritten, and the object
        // holds a mix of old and new values.
        this.packageName = stream.readString(0, true);
        this.appName = stream.readString(1, true);
        this.signatureMd5 = stream.readString(2, true);
        // Numeric reads pass in the field's current value together with the tag. String reads take
        // only the tag.
        this.versionCode = stream.read(this.versionCode, 3, true);
        this.newFeature = stream.readString(5, true);
        this.apkMd5 = stream.readString(7, true);
        this.apkUrl = stream.readString(8, true);
        this.fileSize = stream.read(this.fileSize, 9, true);
        // Tag 10 is the first read with false, so a missing tag from here on does not stop the
        // read of the remaining tags.
        this.diffApkMd5 = stream.readString(10, false);
        this.diffApkUrl = stream.readString(11, false);
        // The current diffFileSize is passed alongside tag 12. For an optional tag absent from the
        // data, that passed value is what the reader can fall back to, so the field can keep its
        // prior value.
        this.diffFileSize = stream.read(this.diffFileSize, 12, false);
        this.versionName = stream.readString(13, false);
        this.appId = stream.read(this.appId, 14, false);
        this.downCount = stream.read(this.downCount, 15, false);
        this.flag = stream.read(this.flag, 16, false);
        this.apkId = stream.read(this.apkId, 18, false);
        // Passing the byte field keeps the byte overload. Its return type fits isAdded without a
        // cast.
        this.isAdded = stream.read(this.isAdded, 21, false);
        // The array is built once, on the first read, and reused by every later read. It is only
        // the argument passed to the reader for tag 22, and the field takes whatever the reader
        // returns.
        if (cache_recommendedId == null)
        {
            cache_recommendedId = new byte[1];
            cache_recommendedId[0] = 0;
        }
        // Unlike the numeric reads, this passes the shared static array rather than the field's
        // current value. A previously set recommendedId therefore has no part in this call.
        this.recommendedId = stream.read(cache_recommendedId, 22, false);
        this.suggestReason = stream.readString(23, false);
        this.grayVersionCode = stream.read(this.grayVersionCode, 24, false);
        this.hasUpdateInfo = stream.readString(25, false);
        this.categoryId = stream.read(this.categoryId, 26, false);
        this.signatureMd5Molo = stream.readString(27, false);
        // Passing the short field selects the short overload, so the returned value fits
        // patchAlgorithm directly.
        this.patchAlgorithm = stream.read(this.patchAlgorithm, 28, false);
        this.localVersionName = stream.readString(29, false);
        this.localVersionCode = stream.read(this.localVersionCode, 30, false);
        this.localFileListMd5 = stream.readString(31, false);
        this.localManifestMd5 = stream.readString(32, false);
        this.localGrayVersionCode = stream.read(this.localGrayVersionCode, 33, false);
        this.publishTime = stream.read(this.publishTime, 34, false);
        // Last optional read, at tag 35. Reads for new tags go after it, in the same ascending
        // order as writeTo.
        this.downloadCount = stream.read(this.downloadCount, 35, false);
    }

    /**
     * Labels match the field names and follow the same order as writeTo. Add a new field here in
     * its tag position.
     */
    public void display(StringBuilder builder, int level)
    {
        // The displayer wraps the caller's builder, so output is appended to that builder at the
        // given indent level rather than returned.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.packageName, "packageName");
        displayer.display(this.appName, "appName");
        displayer.display(this.signatureMd5, "signatureMd5");
        displayer.display(this.versionCode, "versionCode");
        displayer.display(this.newFeature, "newFeature");
        displayer.display(this.apkMd5, "apkMd5");
        displayer.display(this.apkUrl, "apkUrl");
        displayer.display(this.fileSize, "fileSize");
        displayer.display(this.diffApkMd5, "diffApkMd5");
        displayer.display(this.diffApkUrl, "diffApkUrl");
        displayer.display(this.diffFileSize, "diffFileSize");
        displayer.display(this.versionName, "versionName");
        displayer.display(this.appId, "appId");
        displayer.display(this.downCount, "downCount");
        displayer.display(this.flag, "flag");
        displayer.display(this.apkId, "apkId");
        displayer.display(this.isAdded, "isAdded");
        // The array goes through the byte-array overload of display. A null recommendedId, the
        // default, is handed over as null.
        displayer.display(this.recommendedId, "recommendedId");
        displayer.display(this.suggestReason, "suggestReason");
        displayer.display(this.grayVersionCode, "grayVersionCode");
        displayer.display(this.hasUpdateInfo, "hasUpdateInfo");
        displayer.display(this.categoryId, "categoryId");
        displayer.display(this.signatureMd5Molo, "signatureMd5Molo");
        displayer.display(this.patchAlgorithm, "patchAlgorithm");
        displayer.display(this.localVersionName, "localVersionName");
        displayer.display(this.localVersionCode, "localVersionCode");
        displayer.display(this.localFileListMd5, "localFileListMd5");
        displayer.display(this.localManifestMd5, "localManifestMd5");
        displayer.display(this.localGrayVersionCode, "localGrayVersionCode");
        displayer.display(this.publishTime, "publishTime");
        displayer.display(this.downloadCount, "downloadCount");
    }

    /**
     * Same order as display, but without labels. Every field except the last passes true.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // Without labels, a value's position is its only identification. The order here must stay
        // identical to display and to the tag order in writeTo.
        displayer.displaySimple(this.packageName, true);
        displayer.displaySimple(this.appName, true);
        displayer.displaySimple(this.signatureMd5, true);
        displayer.displaySimple(this.versionCode, true);
        displayer.displaySimple(this.newFeature, true);
        displayer.displaySimple(this.apkMd5, true);
        displayer.displaySimple(this.apkUrl, true);
        displayer.displaySimple(this.fileSize, true);
        displayer.displaySimple(this.diffApkMd5, true);
        displayer.displaySimple(this.diffApkUrl, true);
        displayer.displaySimple(this.diffFileSize, true);
        displayer.displaySimple(this.versionName, true);
        displayer.displaySimple(this.appId, true);
        displayer.displaySimple(this.downCount, true);
        displayer.displaySimple(this.flag, true);
        displayer.displaySimple(this.apkId, true);
        displayer.displaySimple(this.isAdded, true);
        displayer.displaySimple(this.recommendedId, true);
        displayer.displaySimple(this.suggestReason, true);
        displayer.displaySimple(this.grayVersionCode, true);
        displayer.displaySimple(this.hasUpdateInfo, true);
        displayer.displaySimple(this.categoryId, true);
        displayer.displaySimple(this.signatureMd5Molo, true);
        displayer.displaySimple(this.patchAlgorithm, true);
        displayer.displaySimple(this.localVersionName, true);
        displayer.displaySimple(this.localVersionCode, true);
        displayer.displaySimple(this.localFileListMd5, true);
        displayer.displaySimple(this.localManifestMd5, true);
        displayer.displaySimple(this.localGrayVersionCode, true);
        displayer.displaySimple(this.publishTime, true);
        // Only this last field passes false. If a field is appended after it, the new call takes
        // false and this one must switch to true.
        displayer.displaySimple(this.downloadCount, false);
    }
}
