/*
 * Serializable description of one playable video: ids, title, type and size, a map of source
 * entries, like and favorite state, referer, resume position, current play url and quality. Each
 * field is set on its own through a setter; apart from setSources, nothing here derives one value
 * from another.
 */
package com.tencent.qvrplay.model.bean;

import java.io.Serializable;
import java.util.HashMap;

public class VideoMediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mVideoId;  //用于判断当前视频
    private int mSourceId;
    private String mTitle;
    private int mType;
    private int mWidth;
    private int mHeight;
    /**
     * Keys are urls, and setSources builds each inner map. The map starts empty and is never
     * reassigned, so getSources never returns null.
     */
    private HashMap<String, HashMap<Integer, String>> mSources= new HashMap<String, HashMap<Integer, String> >();

    private boolean mIsLikeAndFavoriteSupported; //用于判断是否支持点赞和加入喜欢
    private boolean mLiked;
    private int mLikeCount;
    private boolean mFavorite;  //用于表示状态： 已经收藏

    private String mReferer;
    private int mPlayProgress; // 播放进度——用以设定播放器从当前进度开始播放
    private String mCurPlayUrl;
    private int mQuality;

    public VideoMediaItem() { }
    /**
     * Sets the title and type; ids, sizes, counts and flags stay at 0 or false, and the other
     * strings stay null.
     */
    public VideoMediaItem(String mTitle, int mType) {
        this.mTitle = mTitle;
        this.mType = mType;
    }

    public int getVideoId() {return mVideoId;}
    public void setVideoId(int id) { mVideoId = id; }

    public int getSourceId() {return mSourceId;}
    public void setSourceId(int id) { mSourceId = id; }

    public String getTitle() { return mTitle; }
    public void setTitle(String mTitle) { this.mTitle = mTitle; }

    public int getType() { return mType; }
    public void setType(int mType) { this.mType = mType; }

    public int getWidth() { return mWidth; }
    public void setWidth(int width) { this.mWidth = width; }

    public int getHeight() { return mHeight; }
    public void setHeight(int height) { this.mHeight = height; }

    /**
     * Returns the live map, not a copy, so changes the caller makes change this item.
     */
    public HashMap<String, HashMap<Integer, String> > getSources() { return mSources; }
    /**
     * Adds or replaces the entry for url with a new one-entry map of maxRate to curRate, so a
     * second call with the same url drops the first pair. For example, setSources(u, 1080, "720")
     * followed by setSources(u, 480, "480") leaves only {480="480"} under u.
     */
    public void setSources(String url, int maxRate, String curRate) {
        HashMap<Integer, String> source = new HashMap<>();
        source.put(maxRate, curRate);
        mSources.put(url, source);
    }

    public boolean isIsLikeAndFavoriteSupported() {return mIsLikeAndFavoriteSupported;}

    public void setIsLikeAndFavoriteSupported(boolean is_like_and_favorite_supported) {this.mIsLikeAndFavoriteSupported = is_like_and_favorite_supported;}

    public boolean isLiked() {return mLiked;}

    public void setLiked(boolean mLiked) {this.mLiked = mLiked;}

    public int getLikeCount() {return mLikeCount;}

    public void setLikeCount(int mLikeCount) {this.mLikeCount = mLikeCount;}

    public boolean isFavorite() {return mFavorite;}

    public void setFavorite(boolean mFavorite) {this.mFavorite = mFavorite;}

    public String getReferer(){
        return mReferer;
    }

    public void setReferer(String referer){
        mReferer = referer;
    }

    public int getPlayProgress() { return mPlayProgress; }

    public void setPlayProgress(int pos) { mPlayProgress = pos; }

    public String getCurPlayUrl() { return mCurPlayUrl; }

    public void setCurPlayUrl(String url) { mCurPlayUrl = url; }

    public int getQuality() {return mQuality; }

    public void setQuality(int rate) { mQuality = rate; }
}
