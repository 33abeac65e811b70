package com.tencent.qvrplay.model.bean;

/**
 * A cached play URL of one quality of a video (table video_source_info). Play URLs expire, so a
 * row older than VALID_SECONDS is no longer used.
 */
public class VideoSourceInfo {

    public static final int VALID_SECONDS = 60 * 60;

    public int id;
    public int videoId;
    public int quality;
    /** Seconds since the epoch when the URL was fetched. */
    public int timestamp;
    public String url;

    public VideoSourceInfo() {
    }

    public VideoSourceInfo(int videoId, int quality, int timestamp, String url) {
        this.videoId = videoId;
        this.quality = quality;
        this.timestamp = timestamp;
        this.url = url;
    }

    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return url != null && url.length() > 0 && now - timestamp < VALID_SECONDS && now >= timestamp;
    }
}
