package com.tencent.qbvr.extension.vrplayer;

import com.tencent.qbvr.extension.unity.UnityInvoke;
import com.tencent.qbvr.extension.vrmedia.VRMedia;

/**
 * 代理VRPlayer对象。
 */
@UnityInvoke
public interface IVRPlayerProxy
{
    /**
     * 获取视频图像宽度
     */
    public int getWidth();

    /**
     * 获取视频图像高度
     */
    public int getHeight();

    /**
     * 当前是否正在播放
     */
    public boolean isPlaying();

    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition();

    /**
     * 获取当前播放时长
     */
    public long getDuration();

    /**
     * 跳转到指定时间段
     * @param position 指定时间
     */
    public void seekTo(long position);

    /**
     * 获取当前播放的媒体对象
     */
    public VRMedia getCurrentMedia();

    /**
     * 获取当前播放的媒体路径
     */
    public String getCurrentUrl();

    /**
     * 获取当前播放的媒体对象当前所选中的播放质量
     */
    public String getCurrentQuality();

    /**
     * 设置音量大小
     * @param volume 音量大小
     */
    public void setVolume(float volume);

    /**
     * 获取播放对象的音量大小
     * @return 当前媒体对象的音量大小
     */
    public float getVolume();

    /**
     * 播放
     * @param media 要播放的VRMedia对象
     * @param quality 播放的质量
     * @param position 播放进度
     */
    public boolean play(final VRMedia media, String quality, long position);

    /**
     * 播放下一条
     */
    public void next();

    /**
     * 播放上一条
     */
    public void previous();

    /**
     * 暂停
     */
    public void pause();

    /**
     * 恢复
     */
    public void resume();

    /**
     * 释放
     */
    public void release();

    /**
     * 切换播放质量
     * @param quality 要切换的媒体播放质量
     */
    public boolean switchQuality(String quality);
    
    /**
     * 获取播放缓冲进度值
     */
    public float getBufferPercentage();
}
