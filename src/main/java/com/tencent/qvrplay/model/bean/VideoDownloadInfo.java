/*
 * Download record for one video. It extends DownloadInfo with video metadata (id, name, urls,
 * brief, label, duration, play progress, type, mime type, quality) and file state (lengths, path,
 * size, MD5, download state, creation and modification times). initStartDownload prepares the
 * record before a download begins: it stamps the creation time once, makes sure the inherited
 * response exists and gives it a small random fake progress. checkCurrentDownloadComplete then
 * reports, as 1 or 0, whether the download is marked complete and its file is on disk.
 */
package com.tencent.qvrplay.model.bean;

import android.text.TextUtils;

import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.SimpleDownloadInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Random;

public class VideoDownloadInfo extends DownloadInfo implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int videoId;
    private String videoName;
    private String videoUrl;
    private String videoIconUrl;

    private String referUrl;
    private String videoBrief;
    private String videoLabel;
    private int videoDuration;
    private int videoPlayProgress;
    /**
     * Starts at 1 when the no-arg constructor is used; the full constructor overwrites it.
     */
    private int videoType = 1;
    private String mimeType;

    private int videoQuality;
    /**
     * fileTotalLength and fileReceivedLength are stored as given; no method here checks that the
     * received length is at most the total.
     */
    private long fileTotalLength;
    private long fileReceivedLength;
    private String filePath;
    private long fileSize;
    private String fileMd5;
    private SimpleDownloadInfo.DownloadState state;
    private long createTime;
    /**
     * Starts at 0L; only the full constructor and setDateModified change it, and initStartDownload
     * leaves it alone.
     */
    private long dateModified = 0L;

    public VideoDownloadInfo() {
    }

    /**
     * Copies every argument into its field as given, with no checks or defaults, so passing
     * createTime 0 lets initStartDownload fill it in later.
     */
    public VideoDownloadInfo(int videoId, String videoName, String videoUrl,
                             String videoIconUrl, String referUrl, String videoBrief,
                             String videoLabel, int videoDuration, int videoPlayProgress, int videoType, String mimeType,
                             int videoQuality, long fileTotalLength, long fileReceivedLength,
                             String filePath, long fileSize, String fileMd5, SimpleDownloadInfo.DownloadState state,
                             long createTime, long dateModified) {
        super();
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.videoIconUrl = videoIconUrl;

        this.referUrl = referUrl;
        this.videoBrief = videoBrief;
        this.videoLabel = videoLabel;
        this.videoDuration = videoDuration;
        this.videoPlayProgress = videoPlayProgress;
        this.videoType = videoType;
        this.mimeType = mimeType;

        this.videoQuality = videoQuality;
        this.fileTotalLength = fileTotalLength;
        this.fileReceivedLength = fileReceivedLength;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.state = state;
        this.createTime = createTime;// 创建时间
        this.dateModified = dateModified;// 最后修改时间
    }


    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoIconUrl() {
        return videoIconUrl;
    }

    public void setVideoIconUrl(String videoIconUrl) {
        this.videoIconUrl = videoIconUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getVideoBrief() {
        return videoBrief;
    }

    public void setVideoBrief(String videoBrief) {
        this.videoBrief = videoBrief;
    }

    public String getVideoLabel() {return videoLabel;}

    public void setVideoLabel(String videoLabel) {this.videoLabel = videoLabel;}

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoPlayProgress() {return videoPlayProgress;}

    public void setVideoPlayProgress(int videoPlayProgress) {this.videoPlayProgress = videoPlayProgress;}

    public int getVideoType() {return videoType;}

    public void setVideoType(int videoType) {this.videoType = videoType;}

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public long getFileTotalLength() {
        return fileTotalLength;
    }

    public void setFileTotalLength(long fileTotalLength) {
        this.fileTotalLength = fileTotalLength;
    }

    public long getFileReceivedLength() {
        return fileReceivedLength;
    }

    public void setFileReceivedLength(long fileReceivedLength) {
        this.fileReceivedLength = fileReceivedLength;
    }

    /**
     * Overrides the DownloadInfo accessor so the path is read from this class's own filePath
     * field, which checkCurrentDownloadComplete also uses.
     */
    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public SimpleDownloadInfo.DownloadState getState() {
        return state;
    }

    public void setState(SimpleDownloadInfo.DownloadState state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public String toString() {
        return "VideoDownloadInfo{" +
                "videoId=" + videoId +
                ", videoName='" + videoName + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoIconUrl='" + videoIconUrl + '\'' +
                ", referUrl='" + referUrl + '\'' +
                ", videoBrief='" + videoBrief + '\'' +
                ", videoLabel='" + videoLabel + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoPlayProgress=" + videoPlayProgress +
                ", videoType=" + videoType +
                ", mimeType='" + mimeType + '\'' +
                ", videoQuality=" + videoQuality +
                ", fileTotalLength=" + fileTotalLength +
                ", fileReceivedLength=" + fileReceivedLength +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileMd5='" + fileMd5 + '\'' +
                ", state=" + state +
                ", createTime=" + createTime +
                ", dateModified=" + dateModified +
                '}';
    }

    /**
     * Prepares this record before a download starts; each call rerolls the fake progress.
     */
    @Override
    public void initStartDownload() {
        // Stamps the creation time only while it is still 0, so restarting a download keeps the
        // time of its first start.
        if(this.createTime == 0L) {
            this.createTime = System.currentTimeMillis();
        }
        // Creates the inherited response when it is missing, so the fakeProgress write below
        // cannot throw a NullPointerException.
        if(this.response == null) {
            this.response = new DownloadInfo.DownloadResponse();
        }
        // Passing this means the non-null branch of getRandomPercent always runs, which gives 1, 2
        // or 3.
        this.response.fakeProgress = getRandomPercent(this);
    }

    /**
     * Returns 1 only when all three checks pass: the state is COMPLETE, the path is non-empty
     * (TextUtils.isEmpty also treats null as empty, so a null path gives 0 before a File is
     * built), and the file exists on disk. A COMPLETE record whose file was deleted returns 0.
     */
    public int checkCurrentDownloadComplete() {
        if(this.getState() == SimpleDownloadInfo.DownloadState.COMPLETE && !TextUtils.isEmpty(this.getFilePath()) && new File(this.getFilePath()).exists()) {
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * nextInt(3) yields 0 to 2, so adding 1 gives 1 to 3; for example, a draw of 2 returns 3. A
     * null info returns 0 instead, and a new Random is created on every call.
     */
    public int getRandomPercent(VideoDownloadInfo info) {
        Random random = new Random();
        return info != null?random.nextInt(3) + 1:0;
    }
}
