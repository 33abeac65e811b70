/*
 * Holds the mutable state shared by downloadable items: target paths, size, checksum, state and
 * the latest transfer response. It also defines enums for file kinds, download states and UI
 * origins. The static helpers read response.downloadedBytes and response.totalBytes directly to
 * produce progress figures, and they choose a byte size to display. None of them change the
 * record.
 */
package com.tencent.qvrplay.downloader;

import com.tencent.qvrplay.login.utils.LoginConst.AppState;

public abstract class SimpleDownloadInfo {
    public long categoryId;
    public long createTime = 0;
    public long downloadEndTime = 0;
    public String apkUrlList = "";
    public String downloadTicket;
    public int errorCode = 0;
    public long fileSize = 0;
    public String filePath = "";
    public String downloadingPath = "";
    public String fileMd5 = "";
    /**
     * New records start in INIT with an empty response object, so the helpers see a non-null
     * response unless a caller replaces it with null.
     */
    public DownloadState downloadState = DownloadState.INIT;
    public DownloadInfo.DownloadResponse response = new DownloadInfo.DownloadResponse();
    public DownloadType fileType;
    public String iconUrl = "";
    public String name;

    public String getDownloadingPath() {
        return this.downloadingPath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public enum DownloadType {
        APK,
        PLUGIN,
        VIDEO,
        MUSIC,
        WALLPAPER,
        EBOOX,
        RINGTONE,
        OTHER
    }

    public enum DownloadState {
        START,
        INIT,
        DOWNLOADING,
        PAUSED,
        FAIL,
        ILLEGAL,
        QUEUING,
        DELETED,
        COMPLETE,
        SUCC,
        INSTALLING,
        INSTALLED
    }

    public static class DownloadSubType {
        public static final int SUBTYPE_ONE = 1;
        public static final int SUBTYPE_TWO = 2;
        public static final int SUBTYPE_THREE = 3;
        public static final int SUBTYPE_FOUR = 4;
        public static final int SUBTYPE_FIVE = 5;
        public static final int SUBTYPE_SIX = 6;
        public static final int SUBTYPE_SEVEN = 7;
        public static final int SUBTYPE_EIGHT = 8;
    }

    public enum UIType {
        NORMAL,
        WISE_APP_UPDATE,
        WISE_NEW_DOWNLOAD,
        WISE_SELF_UPDAET,
        PLUGIN_PREDOWNLOAD,
        WISE_BOOKING_DOWNLOAD,
        WISE_SUBSCRIPTION_DOWNLOAD
    }

    /**
     * Truncates toward zero, so the value only reaches 100 when every byte is in. For example, 512
     * of 2048 gives 25, and 2047 of 2048 gives 99.95, which becomes 99. A null record or response
     * gives 0.
     */
    public static int getPercent(SimpleDownloadInfo downloadinfo) {
        int percent = 0;
        if (!(downloadinfo == null || downloadinfo.response == null)) {
            percent = (int) (((double) downloadinfo.response.downloadedBytes) / ((double) downloadinfo.response.totalBytes) * 100.0d);
        }
        return percent;
    }

    /**
     * Keeps the fraction instead of truncating, and returns 0 when totalBytes is not positive. For
     * example, 1 of 3 bytes gives about 33.33.
     */
    public static double getPercentFloat(SimpleDownloadInfo downloadinfo) {
        double percent = 0.0d;
        if (!(downloadinfo == null || downloadinfo.response == null || downloadinfo.response.totalBytes <= 0)) {
            percent = ((double) downloadinfo.response.downloadedBytes / downloadinfo.response.totalBytes) * 100.0d;
        }
        return percent;
    }


    /**
     * True only while the app state is DOWNLOADING or PAUSED, or FAIL with a known total, and only
     * if fakeProgress is ahead of the real integer percent. For example, a fakeProgress of 40
     * against a real 25 gives true.
     */
    public static boolean isProgressShowFake(DownloadInfo downloadinfo, AppState state) {
        if (downloadinfo == null || downloadinfo.response == null || state == null || !(state == AppState.DOWNLOADING || state == AppState.PAUSED || (downloadinfo.response.totalBytes > 0 && state == AppState.FAIL))) {
            return false;
        }
        return downloadinfo.response.fakeProgress > getPercent(downloadinfo);
    }

    /**
     * Prefers the response's totalBytes when it is positive. Otherwise it falls back to
     * sllFileSize when isSslUpdate() holds, or to fileSize. A null record gives 0.
     */
    public static long getDownloadDisplayByteSize(DownloadInfo downloadinfo) {
        if (downloadinfo == null) {
            return 0;
        }
        return (downloadinfo.response == null || downloadinfo.response.totalBytes <= 0) ? downloadinfo.isSslUpdate() ? downloadinfo.sllFileSize : downloadinfo.fileSize : downloadinfo.response.totalBytes;
    }
}
