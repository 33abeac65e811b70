/*
 * Wraps either an app download record or a video download record behind one set of accessors, so
 * both kinds can sit in the same list. The constructor that is used fixes infoType, and each
 * getter branches on it to read the matching record. Any other type, such as Book, gets a neutral
 * value: 0, false or an empty string. Equality and hashing key apps by download ticket and videos
 * by video id, so wrappers around separate objects for the same download compare equal.
 */
package com.tencent.qvrplay.downloader;

import com.tencent.qvrplay.downloader.SimpleDownloadInfo.DownloadState;
import com.tencent.qvrplay.login.utils.LoginConst.AppState;
import com.tencent.qvrplay.model.bean.VideoDownloadInfo;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;

public class DownloadInfoWrapper {
    /**
     * Only the record that matches infoType is set by a constructor; the other one stays null.
     */
    public DownloadInfo appInfo;
    public VideoDownloadInfo videoInfo;
    public InfoType infoType;

    public DownloadInfoWrapper(VideoDownloadInfo videoInfo) {
        this.infoType = InfoType.Video;
        this.videoInfo = videoInfo;
    }

    public DownloadInfoWrapper(DownloadInfo appInfo) {
        this.infoType = InfoType.App;
        this.appInfo = appInfo;
    }

    /**
     * Returns 0 when infoType is neither App nor Video.
     */
    public long getCreateTime() {
        if (this.infoType == InfoType.App) {
            return this.appInfo.createTime;
        } else if (this.infoType == InfoType.Video) {
            return this.videoInfo.getCreateTime();
        }
        return 0;
    }

    /**
     * For apps the value comes from the record's downloadEndTime field; for videos it comes from
     * the video's duration.
     */
    public long getDuration() {
        if (this.infoType == InfoType.App) {
            return this.appInfo.downloadEndTime;
        } else if (this.infoType == InfoType.Video) {
            return this.videoInfo.getVideoDuration();
        }
        return 0;
    }

    /**
     * App state is computed by AppRelatedDataProcesser with both flags true. Videos always answer
     * false here; their finished state is reported by isSucceeded.
     */
    public boolean isDownloaded() {
        if (this.infoType == InfoType.App) {
            return AppRelatedDataProcesser.computeAppState(this.appInfo, true, true) == AppState.DOWNLOADED;
        } else if (this.infoType == InfoType.Video) {
            return false;
        }
        return false;
    }

    public boolean isInstalled() {
        if (this.infoType == InfoType.App) {
            return AppRelatedDataProcesser.computeAppState(this.appInfo, true, true) == AppState.INSTALLED;
        } else if (this.infoType == InfoType.Video) {
            return false;
        }
        return false;
    }

    /**
     * Only video records can report success, and only when their state is SUCC; app records always
     * give false.
     */
    public boolean isSucceeded() {
        if (this.infoType == InfoType.App) {
            return false;
        } else if (this.infoType == InfoType.Video) {
            return this.videoInfo.getState() == DownloadState.SUCC;
        }
        return false;
    }

    public String getName() {
        if (this.infoType == InfoType.App) {
            return this.appInfo.name;
        } else if (this.infoType == InfoType.Video) {
            return this.videoInfo.getVideoName();
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof DownloadInfoWrapper)) {
            return false;
        }
        DownloadInfoWrapper that = (DownloadInfoWrapper) obj;
        // Wrappers of different types never match. A wrapper whose inner record is null matches
        // only itself, through the identity check above.
        if (this.infoType == InfoType.App && that.infoType == InfoType.App) {
            if (this.appInfo == null || that.appInfo == null) {
                return false;
            }
            return this.appInfo.downloadTicket.equals(that.appInfo.downloadTicket);
        } else if (this.infoType != InfoType.Video || that.infoType != InfoType.Video) {
            return false;
        } else {
            if (this.videoInfo == null || that.videoInfo == null) {
                return false;
            }
            return this.videoInfo.getVideoId() == that.videoInfo.getVideoId();
        }
    }

    /**
     * Mixes the type's hash with the same key that equals compares, so equal wrappers hash alike.
     * A video id is hashed through its string form, so id 42 contributes "42".hashCode().
     */
    @Override
    public int hashCode() {
        int result = this.infoType.hashCode();
        if (this.infoType == InfoType.App) {
            return (result * 31) + this.appInfo.downloadTicket.hashCode();
        }
        if (this.infoType == InfoType.Video) {
            return (result * 31) + String.valueOf(this.videoInfo.getVideoId()).hashCode();
        }
        return result;
    }

    /**
     * Book has no branch in any method here, so it always gets the fallback values.
     */
    public enum InfoType {
        App,
        Video,
        Book
    }
}
