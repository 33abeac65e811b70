/*
 * Models one video entry: file-system facts about a path (name, size, modification time, directory
 * flag) plus descriptive metadata such as title, duration, thumbnail and dimensions, which only
 * the setters fill in. Size, modification time and the directory flag are read from disk lazily on
 * first access and cached in their fields, so later changes to the file are not seen. hashCode and
 * the tie-break in compareTo both ignore case in the path. Sorting through compareTo puts the most
 * recently modified entries first, which can stat files during the sort.
 */
package com.tencent.qvrplay.model.bean;

import android.text.TextUtils;

import com.tencent.qvrplay.unity.UnitySerializable;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

@UnitySerializable
public class LocalVideo implements Serializable, Comparable<LocalVideo> {
    /**
     * Keeping this fixed at 1 lets streams written before a field change still deserialize, with
     * new fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A negative value means unknown, and getFileSize then reads the length from disk; any value
     * of zero or more is returned as cached.
     */
    private long mFileSize = -1; // File size
    /**
     * Treated as unknown whenever it is zero or less, so both this default and a real 0 make
     * getLastModifiedTime stat the file again.
     */
    private long mLastModifiedTime = -1; // Last modified time
    private String mName;
    private String mPath;
    private boolean mIsDirectory;
    private String mThumbPath;
    // thumb image id of file
    private int mImageId = -1;
    /**
     * Stays -1 with the no-argument constructor, while the path-based constructors set 1;
     * isClassfyFile accepts only 0 and 1.
     */
    private int mItemType = -1;
    /**
     * While false, mIsDirectory is not yet meaningful, and isDirectory resolves it from disk once.
     */
    private boolean mHasInitIsDirectory;
    private String mFileSizeInfo = null;
    private String mConfigerName = null;
    private int mChannelID;
    private int id;
    private String data;//视频的绝对地址
    private String displayName;//视频文件在sdcard的名称
    private long size;
    private String mimeType;
    private int videoId;// 视频的id编号
    private int videoType = -1;
    private long dateAdded;
    private long dateModified;
    private String title;//视频名称
    private long duration; // 视频的长度
    private String artist; // 视频歌手
    private String album; //视频专辑
    private String resolution; // 视频分辨率
    private String description; // 视频的描述
    private String miniThumbData; // 视频缩略图绝对路径
    private int miniThumbMagic; // 视频缩略图的处理id
    private long dateTaken;

    private int width;
    private int height;

    public LocalVideo() {

    }

    /**
     * Size and time stay at -1 and the directory flag stays unresolved, so the first getter calls
     * touch the file system.
     */
    public LocalVideo(String name, String path) {
        mName = name;
        mPath = path;
        mHasInitIsDirectory = false;
        mItemType = 1;
    }

    /**
     * The caller's directory flag and size are taken as given; marking the flag resolved means
     * isDirectory never checks the disk.
     */
    public LocalVideo(String name, String path, boolean isDir, long fileSize) {
        this.mName = name;
        this.mPath = path;
        this.mIsDirectory = isDir;
        this.mHasInitIsDirectory = true;
        this.mFileSize = fileSize;
        this.mItemType = 1;
    }

    /**
     * Reads everything from disk at once; for a missing file java.io.File reports length 0 and
     * time 0, so the size is cached as 0 but the time will be re-read on every later
     * getLastModifiedTime call.
     */
    public LocalVideo(String path, int cid) {
        File file = new File(path);
        mName = file.getName();
        mPath = file.getAbsolutePath();
        mLastModifiedTime = file.lastModified();
        mFileSize = file.length();
        mChannelID = cid;
        mItemType = 1;
    }

    /**
     * Copies only the file-system fields and the item type; title, thumbnail, channel, dimensions
     * and the other metadata are left at their defaults.
     */
    public LocalVideo(LocalVideo object) {
        mName = object.mName;
        mPath = object.mPath;
        mIsDirectory = object.mIsDirectory;
        mHasInitIsDirectory = object.mHasInitIsDirectory;
        mFileSize = object.mFileSize;
        mLastModifiedTime = object.mLastModifiedTime;
        mItemType = object.getItemType();
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public String getConfigerName() {
        return mConfigerName;
    }

    public String getData() {
        return data;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }


    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Example: a freshly named entry holds -1, so the first call stores new File(mPath).length(),
     * say 1048576, and later calls return that without touching disk. mPath must be non-null here,
     * since new File(null) throws NullPointerException.
     */
    public long getFileSize() {
        if (mFileSize < 0) {
            mFileSize = new File(mPath).length();
        }
        return mFileSize;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getItemType() {
        return mItemType;
    }

    /**
     * Example: if the file is missing, lastModified() returns 0, which passes the <= 0 test again,
     * so every call repeats the disk lookup.
     */
    public long getLastModifiedTime() {
        if (mLastModifiedTime <= 0) {
            mLastModifiedTime = new File(mPath).lastModified();
        }
        return mLastModifiedTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMiniThumbData() {
        return miniThumbData;
    }

    public int getMiniThumbMagic() {
        return miniThumbMagic;
    }

    public String getName() {
        return mName;
    }

    /**
     * Derived from mPath on every call; java.io.File returns null when the path has no parent
     * component.
     */
    public String getParent() {
        return new File(mPath).getParent();
    }

    public String getPath() {
        return mPath;
    }

    public String getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Lowercasing with Locale.US makes paths that differ only in case hash alike, for example
     * "/A.mp4" and "/a.mp4"; a null path yields 31.
     */
    @Override
    public int hashCode() {
        return 31
                + (mPath == null ? 0 : mPath.toLowerCase(Locale.US).hashCode());
    }

    /**
     * True only for item type 0 or 1; the default -1 gives false, and any entry built through a
     * path-based constructor (type 1) gives true.
     */
    public boolean isClassfyFile() {
        return this.getItemType() > -1 && this.getItemType() < 2;
    }

    /**
     * The result is cached after the first check, so a path that becomes a directory later, or
     * stops being one, keeps its first answer.
     */
    public boolean isDirectory() {
        if (mHasInitIsDirectory == false) {
            mIsDirectory = new File(getPath()).isDirectory();
            mHasInitIsDirectory = true;
        }
        return mIsDirectory;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setChannelId(int cid) {
        this.mChannelID = cid;
    }

    /**
     * Set configer name
     *
     */
    public void setConfigName(String configerName) {
        // Null or empty names are ignored, so an earlier non-empty name survives such a call.
        if (!TextUtils.isEmpty(configerName)) {
            mConfigerName = configerName;
        }
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setLastModifiedTime(long time) {
        mLastModifiedTime = time;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMiniThumbData(String miniThumbData) {
        this.miniThumbData = miniThumbData;
    }

    public void setMiniThumbMagic(int miniThumbMagic) {
        this.miniThumbMagic = miniThumbMagic;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String path) {
        mThumbPath = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "LocalVideo{" +
                "mFileSize=" + mFileSize +
                ", mLastModifiedTime=" + mLastModifiedTime +
                ", mName='" + mName + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mIsDirectory=" + mIsDirectory +
                ", mThumbPath='" + mThumbPath + '\'' +
                ", mImageId=" + mImageId +
                ", mItemType=" + mItemType +
                ", mHasInitIsDirectory=" + mHasInitIsDirectory +
                ", mFileSizeInfo='" + mFileSizeInfo + '\'' +
                ", mConfigerName='" + mConfigerName + '\'' +
                ", mChannelID=" + mChannelID +
                ", id=" + id +
                ", data='" + data + '\'' +
                ", displayName='" + displayName + '\'' +
                ", size=" + size +
                ", mimeType='" + mimeType + '\'' +
                ", videoId=" + videoId +
                ", videoType=" + videoType +
                ", dateAdded=" + dateAdded +
                ", dateModified=" + dateModified +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", resolution='" + resolution + '\'' +
                ", description='" + description + '\'' +
                ", miniThumbData='" + miniThumbData + '\'' +
                ", miniThumbMagic=" + miniThumbMagic +
                ", dateTaken=" + dateTaken +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    /**
     * Example: if this entry was modified at 2000 and the other at 1000, the result is -1, so this
     * one sorts first; older entries go later. Both sides may hit the disk through
     * getLastModifiedTime, and a file that is missing reads as time 0, so it sorts last.
     */
    @Override
    public int compareTo(LocalVideo object) {
        long valueThis = getLastModifiedTime();
        long valueObject = object.getLastModifiedTime();
        if (valueThis > valueObject) {
            return -1;
        } else if (valueThis < valueObject) {
            return 1;
        } else {
            // Equal times fall back to a case-insensitive path order in the default locale, which
            // differs from the Locale.US used by hashCode; a null path on either side throws here.
            return getPath().toLowerCase(Locale.getDefault()).compareTo(object.getPath().toLowerCase(Locale.getDefault()));
        }
    }
}
