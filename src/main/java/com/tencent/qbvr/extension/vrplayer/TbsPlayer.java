/*
 * Adapts a TbsMediaPlayer obtained from a TbsVideo to the IVRPlayer interface. Commands such as
 * play, pause, seek and quality switch are forwarded to that player, and its
 * TbsMediaPlayerListener callbacks come back into this same object. Those callbacks update the
 * cached position, duration, size, playing, error and buffer fields that the getters return, then
 * pass each event on to every registered IVRPlayerEventListener. onPlayerPrepared writes the video
 * size into the media stored by play, so it relies on play having stored one first. The listener
 * list is shared by commands and callbacks and is locked whenever it is changed or copied.
 */
package com.tencent.qbvr.extension.vrplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;

import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.smtt.sdk.TbsMediaPlayer;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 依赖的第三方播放器
 */
public class TbsPlayer implements IVRPlayer, TbsMediaPlayer.TbsMediaPlayerListener {

    private static final String LOG_TAG = TbsPlayer.class.getSimpleName();

    protected final Context context;
    /**
     * Set once from videoPlayer.createPlayer() and never reassigned; every command is forwarded to
     * it, and it reports back through this object's listener methods.
     */
    protected final TbsMediaPlayer mediaPlayer;
    protected final TbsVideo videoPlayer;
    // 保存的纹理对象
    protected SurfaceTexture surfaceTexture;
    // 回调列表
    private List<IVRPlayerEventListener> listeners = new ArrayList<IVRPlayerEventListener>();
    // 当前播放的媒体文件
    protected VRMedia media;
    // 当前图像质量
    protected String quality;

    // 当前播放位置
    protected long position;
    // 视频总长
    protected long duration;
    // 视频宽度
    protected int videoWidth;
    // 视频高度
    protected int videoHeight;

    // 是否正在播放
    protected boolean playing;
    // 错误标志
    protected boolean error;
    // 视频缓冲进度
    protected float bufferProgress;

    /**
     * The application context is kept instead of the one passed in, so the player does not hold on
     * to a shorter-lived context. Registering this object as the player listener is the last step.
     */
    public TbsPlayer(Context context) {
        this.context = context.getApplicationContext();
        videoPlayer = new TbsVideo(this.context);
        mediaPlayer = this.videoPlayer.createPlayer();
        mediaPlayer.setPlayerListener(this);
    }

    /**
     * Both the old and the new SurfaceTexture are detached from their GL context before the new
     * one goes to the player. Passing null skips the second detach and forwards null to the
     * player.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // 解绑定原来的SufaceTexture
        if (this.surfaceTexture != null) {
            this.surfaceTexture.detachFromGLContext();
        }
        if (surfaceTexture != null) {
            surfaceTexture.detachFromGLContext();
        }
        this.mediaPlayer.setSurfaceTexture(surfaceTexture);
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Returns false and changes nothing when media is null or has no URL for the quality.
     * Otherwise it starts playback, stores the quality, and fires onSwitchMedia only when a
     * different media object (compared by reference) is passed. The position argument is sent only
     * as the start time; the position field is left to onPlayerProgress and onPlayerSeeked, so
     * onSwitchMedia receives the previous position.
     */
    @Override
    public boolean play(VRMedia media, String quality, long position) {
        boolean success = false;
        MyLog.debug(LOG_TAG, "play media:" + media + "play:" + quality + ", " + position);
        if (media == null) {
            MyLog.debug(LOG_TAG, "media is null");
        }
        else {
            // 获取对应画质的播放地址
            String url = media.getUrlForQuality(quality);
            if (url == null) {
                MyLog.debug(LOG_TAG, "media url is null");
            }
            else {
                // build play param here
                Bundle playParams = media.getExtras();
                // The start offset goes into the media's extras under the key "time" as an int; a
                // long above Integer.MAX_VALUE, e.g. 3000000000, wraps to a negative value.
                playParams.putInt("time", (int) position);

                mediaPlayer.startPlay(url, media.getExtras());
                this.quality = quality;
                if (this.media != media) {
                    this.media = media;
                    int size = listeners.size();
                    for (int i = 0; i < size; ++i) {
                        listeners.get(i).onSwitchMedia(this, this.media, this.quality, this.position);
                    }
                }
                success = true;
            }
        }
        return success;
    }

    @Override
    public void pause() {
        MyLog.debug(LOG_TAG, "pause");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        MyLog.debug(LOG_TAG, "resume");
        mediaPlayer.play();
    }

    /**
     * playing is cleared directly instead of waiting for a pause callback. The list is emptied
     * under the lock, so later callbacks from the closed player reach no listener.
     */
    @Override
    public void release() {
        MyLog.debug(LOG_TAG, "release");
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.close();
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Replays the current media at the new quality from the cached position. The media object is
     * unchanged, so play fires no onSwitchMedia, and only onSwitchQuality is sent, carrying the
     * quality that was active before the call. Returns false with no events when nothing has been
     * played yet or the new quality has no URL.
     */
    @Override
    public boolean switchQuality(String newQuality) {
        boolean success = false;
        if (media != null) {
            MyLog.debug(LOG_TAG, "switchQuality:" + newQuality);
            String oldQuality = quality;
            boolean play = play(media, newQuality, position);
            if (play) {
                int size = listeners.size();
                for (int i = 0; i < size; ++i) {
                    listeners.get(i).onSwitchQuality(this, oldQuality, position, newQuality);
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * next, previous and start all restart the current media from 0 at the current quality. With
     * no media yet, play returns false and nothing happens.
     */
    @Override
    public void next() {
        MyLog.debug(LOG_TAG, "next");
        play(media, quality, 0);
    }

    @Override
    public void previous() {
        MyLog.debug(LOG_TAG, "previous");
        play(media, quality, 0);
    }

    @Override
    public void start() {
        MyLog.debug(LOG_TAG, "replay");
        play(media, quality, 0);
    }

    /**
     * Whether the browser core handed out a player.
     */
    public boolean isPlayable() {
        return mediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVolume(float volume) {
        MyLog.debug(LOG_TAG, "setVolume;" + volume);
        // 设置播放音量
        mediaPlayer.setVolume(volume);
    }

    @Override
    public int getWidth() {
        return videoWidth;
    }

    @Override
    public int getHeight() {
        return videoHeight;
    }

    @Override
    public float getVolume() {
        return mediaPlayer.getVolume();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public float getBufferPercentage() {
        return bufferProgress;
    }

    /**
     * Also resumes when the cached playing flag is false, so seeking a paused video starts it
     * playing again.
     */
    @Override
    public void seekTo(long pos) {
        MyLog.debug(LOG_TAG, "seekTo;" + pos);
        mediaPlayer.seek(pos);

        if (!isPlaying()) {
            resume();
        }
    }

    @Override
    public VRMedia getCurrentMedia() {
        return media;
    }

    @Override
    public String getCurrentQuality() {
        return quality;
    }

    /**
     * Worked out on each call from the current media and quality; null when no media has been
     * played yet.
     */
    @Override
    public String getCurrentUrl() {
        String url = null;
        if (media != null) {
            url = media.getUrlForQuality(quality);
        }
        return url;
    }

    /**
     * 增加事件回调监听器
     */
    @Override
    public void addEventListener(IVRPlayerEventListener listener) {
        // Duplicates are detected by identity (==), not equals, and a null listener is ignored.
        if (listener != null) {
            synchronized (listeners) {
                boolean found = false;
                int size = listeners.size();
                for (int i = 0; i < size; ++i) {
                    if (listeners.get(i) == listener) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 移除事件回调监听器
     */
    @Override
    public void removeEventListener(IVRPlayerEventListener listener) {
        // ArrayList.remove(Object) matches with equals and drops only the first match. Because add
        // rejects the same instance twice, each instance has at most one entry.
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Caches duration and size, copies the size into the current media, then fires onPrepared.
     * maxwidth and maxheight are not used.
     */
    @Override
    public void onPlayerPrepared(long duration, int videoWidth, int videoHeight, int maxwidth, int maxheight) {
        MyLog.debug(LOG_TAG, "onPlayerPrepared:duration=" + duration + ", w=" + videoWidth + ", h=" + videoHeight);
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        media.setWidth(videoWidth);
        media.setHeight(videoHeight);
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onPrepared(this);
        }
    }

    @Override
    public void onPlayerExtra(int ext1, Object ext2) {
        MyLog.debug(LOG_TAG, "onPlayerExtra:" + ext1 + ", " + ext2);
    }

    @Override
    public void onPlayerInfo(int ext1, int ext2) {
        MyLog.debug(LOG_TAG, "onPlayerInfo:" + ext1 + ", " + ext2);
        // 790 类型的信息不转发给监听器
        if (ext1 != 790) {
            int listenerCount = listeners.size();
            for (int j = 0; j < listenerCount; ++j) {
                listeners.get(j).onPlayerInfo(this, ext1, ext2);
            }
        }
    }

    /**
     * Sets the error flag, which blocks buffering updates until onPlayerPlaying clears it. message
     * is only logged, and exception is not used.
     */
    @Override
    public void onPlayerError(String message, int ext1, int ext2, Throwable exception) {
        MyLog.debug(LOG_TAG, "onPlayerError:" + ext1 + ", " + message);
        error = true;
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onError(this, ext1, ext2);
        }
    }

    /**
     * Entering the playing state clears the error flag and turns on both progress and buffering
     * forwarding.
     */
    @Override
    public void onPlayerPlaying() {
        MyLog.debug(LOG_TAG, "onMediaPlaying");
        playing = true;
        error = false;
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onMediaPlaying(this);
        }
    }

    /**
     * Only positive positions reported while playing are stored and forwarded; e.g. a report of 0,
     * or any report after a pause, is dropped. Listeners are called from a copy taken under the
     * lock, so a listener may add or remove listeners during its callback.
     */
    @Override
    public void onPlayerProgress(long ext) {
        if (playing && ext > 0) {
            position = ext;
            List<IVRPlayerEventListener> snapshot;
            synchronized (listeners) {
                snapshot = new ArrayList<IVRPlayerEventListener>(listeners);
            }
            int listenerCount = snapshot.size();
            for (int j = 0; j < listenerCount; ++j) {
                snapshot.get(j).onPositionUpdate(this, ext);
            }
        }
    }

    @Override
    public void onPlayerSubtitle(String text) {
        MyLog.debug(LOG_TAG, "onPlayerSubtitle:" + text);
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onSubtitleData(this, text);
        }
    }

    @Override
    public void onPlayerPaused() {
        MyLog.debug(LOG_TAG, "onPlayerPaused");
        playing = false;
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onMediaPaused(this);
        }
    }

    /**
     * Unlike onPlayerProgress, the position is stored even while paused or when it is 0.
     */
    @Override
    public void onPlayerSeeked(long ext) {
        MyLog.debug(LOG_TAG, "onPlayerSeeked:" + ext);
        position = ext;
        int listenerCount = listeners.size();
        for (int j = 0; j < listenerCount; ++j) {
            listeners.get(j).onSeekComplete(this);
        }
    }

    /**
     * A looping media restarts from 0, and no completion is reported. Otherwise the position is
     * first set to the duration; e.g. a last progress of 9800 with a duration of 10000 gives one
     * extra onPositionUpdate(10000). Listeners therefore see the end position before onCompletion.
     */
    @Override
    public void onPlayerCompleted() {
        MyLog.debug(LOG_TAG, "onPlayerCompleted");
        playing = false;
        if (media != null && media.isLooping()) {
            play(media, quality, 0);
            return;
        }
        int i = 0;
        int listenerCount = listeners.size();

        // 将当前播放位置更新为结束位置
        if (position != duration) {
            position = duration;

            for (i = 0; i < listenerCount; ++i) {
                listeners.get(i).onPositionUpdate(this, position);
            }
        }

        for (i = 0; i < listenerCount; ++i) {
            listeners.get(i).onCompletion(this);
        }
    }

    /**
     * Ignored while paused or after an error, so the last stored progress stays unchanged until
     * playback resumes cleanly.
     */
    @Override
    public void onBufferingUpdate(float ext) {
        if (playing && !error) {
            MyLog.debug(LOG_TAG, "onBufferingUpdate:" + ext);
            bufferProgress = ext;
            int listenerCount = listeners.size();
            for (int j = 0; j < listenerCount; ++j) {
                listeners.get(j).onBufferingUpdate(this, bufferProgress);
            }
        }
    }
}
