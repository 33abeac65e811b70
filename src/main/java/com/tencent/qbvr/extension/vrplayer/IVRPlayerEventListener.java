package com.tencent.qbvr.extension.vrplayer;

import com.tencent.qbvr.extension.unity.UnityInvoke;
import com.tencent.qbvr.extension.vrmedia.VRMedia;

/**
 * VRMedia播放相关事件。
 * 
 * - onPrepared： 准备就绪时回调
 * - onPositionUpdate：监听播放进度更新的回调
 * - onBufferingUpdate： 监听数据缓冲进度更新的回调
 * - onCompletion： 播放完成时的回调
 * - onError： 出现错误时的回调
 * - onSeekComplete：定位完成时的回调
 * - onMediaExtra：额外媒体信息的回调
 * - onPlayerInfo：额外媒体信息的回调
 * - onMediaPlaying：开始播放的回调
 * - onMediaPaused：播放暂停的回调
 * - onSubtitleData： 字幕数据更新回调
 * - onSwitchQuality：质量切换的回调
 * - onSwitchMedia：媒体切换的回调
 */
@UnityInvoke
public interface IVRPlayerEventListener
{
    /**
     * 当前准备好的播放和媒体源好时回调
     * @param player 和 VRMediaPlayer 的播放器
     */
    public void onPrepared(IVRPlayer player);

    /**
     * 播放进度更新时回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param position 播放进度
     */
    public void onPositionUpdate(IVRPlayer player, long position);
    
    /**
     * 当前播放器数据缓存更新时回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param percent 缓冲进度百分比
     */
    public void onBufferingUpdate(IVRPlayer player, float percent);
    
    /**
     * 当前播放完毕时回调
     * @param player 和 VRMediaPlayer 的播放器
     */
    public void onCompletion(IVRPlayer player);

    /**
     * 当前播放出现错误时回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param what 错误类型
     * @param extra 错误额外信息
     * @return true标识错误已被消费，否则标识未被消费
     */
    public boolean onError(IVRPlayer player, int what, int extra);
    
    /**
     * 当前播放跳转完成时回调
     * @param player 和 VRMediaPlayer 的播放器
     */
    public void onSeekComplete(IVRPlayer player);
    
    /**
     * 当前播放出现额外的信息时回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param what 消息类型
     * @param extra 额外参数
     */
    public void onMediaExtra(IVRPlayer player, int what, Object extra);
    
    /**
     * 当前播放器消息通知回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param what 消息类型
     * @param extra 额外参数
     */
    public void onPlayerInfo(IVRPlayer player, int what, int extra);
    
    /**
     * 当前播放开始播放回调
     * @param player 和 VRMediaPlayer 的播放器
     */
    public void onMediaPlaying(IVRPlayer player);
    
    /**
     * 当前播放暂停回调
     * @param player 和 VRMediaPlayer 的播放器
     */
    public void onMediaPaused(IVRPlayer player);
    
    /**
     * 当前字幕数据更新时回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param text 字幕数据
     */
    public void onSubtitleData(IVRPlayer player, String text);

    /**
     * 视频切换质量回调
     * @param player VRMediaPlayer
     * @param quality 切换质量
     * @param position 当前切换播放点
     * @param url 媒体路径
     */
    public void onSwitchQuality(IVRPlayer player, String quality, long position, String url);

    /**
     * 媒体切换回调
     * @param player 和 VRMediaPlayer 的播放器
     * @param media 切换后的媒体源
     * @param quality 播放质量
     * @param start 播放开始时间
     */
    public void onSwitchMedia(IVRPlayer player, VRMedia media, String quality, long start);
}
