/*
 * Describes one playable media item: its url, playback state, size, flags, extras and a set of
 * alternative sources keyed by quality name. Sources are added with addSource or putSource and
 * looked up by quality, type or url through linear scans of the map. The class and its nested
 * Source are Parcelable, so an item can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order, or every later field is read
 * into the wrong place.
 */
package com.tencent.qbvr.extension.vrmedia;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qbvr.extension.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 该类定义了VR播放的媒体源信息。
 */
public class VRMedia implements Parcelable
{
    /**
     * The String constructor never sets state, so a new item starts at 0, which is STATE_IDLE
     * rather than STATE_NONE.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    
    /**
     * Keyed by quality, so adding a second source with the same quality replaces the first;
     * HashMap iteration order is unspecified, so scans that stop at the first match may pick any
     * matching entry.
     */
    private HashMap<String, Source> sources = new HashMap<String, Source>();
    private int type;
    private int state;
    private int duration;
    private int width;
    private int height;
    private int progress;
    private String url;
    // 额外数据
    private Bundle extras;

    /**
     * Immutable triple of type, quality and url; the Parcel constructor must read the fields in
     * the order writeToParcel writes them.
     */
    public static class Source implements Parcelable
    {
        private int type;
        private String quality;
        private String url;

        public Source(int type, String quality, String url)
        {
            this.type = type;
            this.quality = quality;
            this.url = url;
        }

        public int getType()
        {
            return type;
        }

        public String getQuality()
        {
            return quality;
        }

        public String getUrl()
        {
            return url;
        }


        /**
         * Zero means the parcel carries no file descriptors.
         */
        @Override public int describeContents()
        {
            return 0;
        }

        @Override 

        /**
         * 依次写入类型、质量和路径，顺序需与Source(Parcel)的读取顺序一致。
         */
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(type);
            dest.writeString(quality);
            dest.writeString(url);
        }

        /**
         * Lets the Parcel machinery rebuild a Source by name, which is what readHashMap in the
         * VRMedia Parcel constructor relies on.
         */
        public static final Creator<Source> CREATOR = new Creator<Source>()
        {
            public Source createFromParcel(Parcel in)
            {
                return new Source(in);
            }

            public Source[] newArray(int size)
            {
                return new Source[size];
            }
        };

        /**
         * VRMedia.toString includes this text, and with it the url, only in debug mode.
         */
        public String toString()
        {
            return "Source:" + quality + ":" + getUrl();
        }

        /**
         * 从Parcel中读取Source
         * @param in 序列化数据
         */
        protected Source(Parcel in)
        {
            type = in.readInt();
            quality = in.readString();
            url = in.readString();
        }        
    }

    /**
     * Only the url is set; the int fields start at 0, the flags at false and extras at null.
     */
    public VRMedia(String url)
    {
        this.url = url;
    }

    /**
     * 获取构造时传入的媒体路径
     * @return 媒体路径
     */
    public String getUrl()
    {
        return this.url;
    }

    /**
     * 获取媒体源的类型
     * @return 媒体源的类型
     */
    public int getType()
    {
        return type;
    }

    /**
     * 设置媒体源的类型
     * @param pType 媒体源的类型
     */
    public void setType(int pType)
    {
        this.type = pType;
    }

    /**
     * 获取媒体对象的状态
     * @return 媒体对象的状态
     */
    public int getState()
    {
        return state;
    }    
    
    /**
     * 设置媒体对象的状态
     * @param pState 媒体对象的状态
     */
    public void setState(int pState)
    {
        this.state = pState;
    }    
    
    /**
     * 媒体的总播放时长
     * @param duration 时长
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * 获取媒体的总播放时长
     * @return 时长
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * 获取媒体的宽度
     * @return 媒体的宽度
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * 设置媒体的宽度
     * @param pWidth 媒体的宽度
     */
    public void setWidth(int pWidth)
    {
        this.width = pWidth;
    }

    /**
     * 设置媒体的高度
     * @param pHeight 媒体的高度
     */
    public void setHeight(int pHeight)
    {
        this.height = pHeight;
    }

    /**
     * 获取媒体的高度
     * @return 媒体的高度
     */
    public int getHeight()
    {
        return this.height;
    }

    /**
     * 添加媒体源
     * @param type 源媒体类型
     * @param quality 源媒体质量
     * @param url 媒体源的url地址
     */
    public void addSource(int type, String quality, String url)
    {
        // Uses quality both as the map key and inside the Source, so getSource(quality) finds it
        // again.
        sources.put(quality, new Source(type, quality, url));
    }

    /**
     * 添加媒体源
     * @param quality 源媒体质量
     * @param source 媒体源
     */
    public void putSource(String quality, Source source)
    {
        // The key may differ from source.getQuality(); getQualityForUrl returns the key, not the
        // Source's own quality.
        sources.put(quality, source);
    }

    /**
     * 获取媒体源列表
     * @return 媒体源列表
     */
    public Map<String, Source> getSources()
    {
        // Returns the live map, so callers' changes affect every lookup below.
        return sources;
    }

    /**
     * 获取额外数据
     * @return 额外的数据
     */
    public Bundle getExtras()
    {
        return this.extras;
    }

    /**
     * 设置额外数据
     * @param extras 额外的数据
     */
    public void setExtras(Bundle extras)
    {
        this.extras = extras;
    }

    /**
     * 标识媒体源是否可播放
     */
    private boolean playable;

    /**
     * 判断媒体源是否可播放
     * @return true标识媒体源是可播放，否则标识不可播放
     */
    public boolean isPlayable()
    {
        return this.playable;
    }

    /**
     * 设置媒体源是否可播放
     * @param pPlayable true标识媒体源是可播放，否则标识不可播放
     */
    public void setPlayable(boolean pPlayable)
    {
        this.playable = pPlayable;
    }

    /**
     * 标识媒体源播放完成后是否从头重播
     */
    private boolean looping;

    public boolean isLooping()
    {
        return this.looping;
    }

    public void setLooping(boolean pLooping)
    {
        this.looping = pLooping;
    }

    /**
     * 标识媒体源是否已准备好
     */
    private boolean prepared;

    /**
     * 判断媒体源是否已准备好
     * @return true标识媒体源已准备好，否则表示没有准备好
     */
    public boolean isPrepared()
    {
        return this.prepared;
    }

    /**
     * 设置媒体源是否已准备好
     * @param pPrepared true标识媒体源已准备好，否则表示没有准备好
     */
    public void setPrepared(boolean pPrepared)
    {
        this.prepared = pPrepared;
    }

    /**
     * 获取媒体源播放的进度
     * @return 媒体源播放的进度
     */
    public int getProgress()
    {
        return this.progress;
    }

    /**
     * 设置媒体源播放的进度
     * @param pProgress 媒体源播放的进度
     */
    public void setProgress(int pProgress)
    {
        this.progress = pProgress;
    }

    /**
     * 标识媒体对象是否已经被选择
     */
    private boolean selected;
    
    /**
     * 判断媒体源是否已经被选择 
     * @return true表示选择，否则没有选择
     */
    public boolean isSelected()
    {
        return this.selected;
    }

    /**
     * 设置媒体源是否已经被选择
     * @param pSelected true表示选择，否则没有选择
     */
    public void setSelected(boolean pSelected)
    {
        this.selected = pSelected;
    }
    
    /**
     * 根据媒体源的质量获取媒体源
     * @param quality 源媒体质量
     * @return 媒体源
     */
    public Source getSource(String quality)
    {
        return sources.get(quality);
    }

    /**
     * 根据媒体源的类型获取媒体源
     * @param type 媒体源的类型
     * @return 媒体源
     */
    public Source getSourceByType(int type)
    {
        // Returns the first Source of the given type in map order, or null if none matches; with
        // types "hd"→1 and "sd"→1, either may be returned.
        Set<String> qualities = sources.keySet();
        for (String quality : qualities) {
            if (type == sources.get(quality).getType()) {
                return sources.get(quality);
            }
        }
        return null;
    }

    /**
     * 根据质量获取媒体源的路径
     * @param quality 源媒体质量
     * @return 媒体源的路径
     */
    public String getUrlForQuality(String quality)
    {
        // Yields null when no source has that quality.
        Source source = sources.get(quality);
        return source != null ? source.getUrl() : null;
    }

    /**
     * 根据媒体源的路径获取媒体源的质量
     * @param url 媒体源的路径
     * @return 媒体源的质量
     */
    public String getQualityForUrl(String url)
    {
        // A null url or an unmatched url both return null, so callers cannot tell the two apart.
        if (url != null) {
            Set<String> qualities = sources.keySet();
            for (String quality : qualities) {
                if (url.equals(sources.get(quality).getUrl())) {
                    return quality;
                }
            }
        }
        return null;
    }

    /**
     * 根据媒体源的路径获取媒体源的类型
     * @param url 媒体源的路径
     * @return 媒体源的类型
     */
    public int getTypeForQuality(String url)
    {
        // Compares url against each source's url and returns that source's type; a miss or a null
        // url gives 0, which looks the same as a source whose type is 0.
        if (url != null) {
            Set<String> qualities = sources.keySet();
            for (String quality : qualities) {
                if (url.equals(sources.get(quality).getUrl())) {
                    return sources.get(quality).getType();
                }
            }
        }
        return 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here must match the Parcel constructor exactly; booleans are written as 1 or
        // 0.
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(this.url);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        // writeMap writes each Source with its class name, so reading it back needs a class loader
        // that can find Source.
        dest.writeMap(sources);
        dest.writeBundle(extras);
        dest.writeInt(playable ? 1 : 0);
        dest.writeInt(prepared ? 1 : 0);
        dest.writeInt(progress);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(looping ? 1 : 0);
    }

    public static final Creator<VRMedia> CREATOR = new Creator<VRMedia>()
    {
        public VRMedia createFromParcel(Parcel in)
        {
            return new VRMedia(in);
        }

        public VRMedia[] newArray(int size)
        {
            return new VRMedia[size];
        }
    };

    /**
     * 从Parcel中读取VRMedia，顺序与writeToParcel的写入顺序一致。
     */
    protected VRMedia(Parcel in)
    {
        type = in.readInt();
        state = in.readInt();
        this.url = in.readString();
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // Passing Source's class loader is what lets readHashMap find the Source CREATOR; with a
        // loader that cannot find Source, the source values cannot be rebuilt.
        sources = in.readHashMap(Source.class.getClassLoader());
        extras = in.readBundle();
        // Only the value 1 reads as true, matching the 1/0 that writeToParcel writes.
        playable = in.readInt() == 1;
        prepared = in.readInt() == 1;
        progress = in.readInt();
        selected = in.readInt() == 1;
        looping = in.readInt() == 1;
    }

    /**
     * Lists every quality key, and adds each Source with its url only when Utils.isDebug() returns
     * true.
     */
    public String toString()
    {
        StringBuilder sourcesText = new StringBuilder();
        Set<String> sets = sources.keySet();
        for (String quality : sets) {
            sourcesText.append("\nquality=" + quality);
            if (Utils.isDebug()) {
             sourcesText.append(", source=" + sources.get(quality));
            }
        }
        return "VRMedia:" + getUrl() + ":" + sourcesText.toString();
    }
}
