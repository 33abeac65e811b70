/*
 * Describes a video player that renders VRMedia into a SurfaceTexture. It reports size, position,
 * duration and buffering, and supports seeking, volume, pause and resume, moving to the next or
 * previous item, and switching quality while playing. play takes a media item, a quality name and
 * a start position. Events go to listeners registered with addEventListener and removed with
 * removeEventListener.
 */
package com.tencent.qbvr.extension.vrplayer;

import android.graphics.SurfaceTexture;

import com.tencent.qbvr.extension.vrmedia.VRMedia;

/**
 * 视频播放器
 */
public interface IVRPlayer
{
    public SurfaceTexture getSurfaceTexture();
    public int getWidth();
    public int getHeight();
    public boolean isPlaying();
    public long getCurrentPosition();
    public long getDuration();
    public void seekTo(long position);
    public VRMedia getCurrentMedia();
    public String getCurrentUrl();
    public String getCurrentQuality();
    public void setVolume(float volume);
    public float getVolume();
    public float getBufferPercentage();
    public boolean play(VRMedia media, String quality, long start);
    public void next();
    public void previous();
    public void pause();
    public void resume();
    public void start();
    public void release();
    public boolean switchQuality(String quality);
    public void addEventListener(IVRPlayerEventListener listener);
	public void setSurfaceTexture(SurfaceTexture surfaceTexture);
    public void removeEventListener(IVRPlayerEventListener listener);
}
