/*
 * Stand-in for the browser SDK's media player (its video core cannot be had): handed on to
 * android.media.MediaPlayer. Frames go to the SurfaceTexture (or Surface) given; the listener hears
 * prepared, playing, paused, progress (every 500 ms while playing, on the core's SimpleTimer),
 * seeked, buffering (percent), info, error and completion, each called by name through the core's
 * PlayerCallbackInvoker.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.tbs.player.PlayerCallbackInvoker;
import com.tencent.tbs.player.SimpleTimer;

import java.util.HashMap;
import java.util.Map;

public class TbsMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface TbsMediaPlayerListener {
        void onPlayerPrepared(long duration, int videoWidth, int videoHeight, int maxWidth, int maxHeight);

        void onPlayerExtra(int what, Object extra);

        void onPlayerInfo(int what, int extra);

        void onPlayerError(String message, int what, int extra, Throwable exception);

        void onPlayerPlaying();

        void onPlayerProgress(long position);

        void onPlayerSubtitle(String text);

        void onPlayerPaused();

        void onPlayerSeeked(long position);

        void onPlayerCompleted();

        void onBufferingUpdate(float percent);
    }

    private static final int PROGRESS_INTERVAL = 500;

    private final Context context;
    private MediaPlayer player;
    private Surface surface;
    private PlayerCallbackInvoker listener = new PlayerCallbackInvoker(null);
    private boolean prepared;
    private long startPosition;
    private float volume = 1.0f;

    private final SimpleTimer progress = new SimpleTimer(PROGRESS_INTERVAL, new SimpleTimer.TimerCallback() {
        @Override
        public void onSimpleTimerCall(SimpleTimer timer) {
            if (player != null && prepared && player.isPlaying()) {
                listener.dispatchProgress(player.getCurrentPosition());
            } else {
                timer.stop();
            }
        }
    });

    TbsMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPlayerListener(TbsMediaPlayerListener listener) {
        this.listener = new PlayerCallbackInvoker(listener);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        setSurface(surfaceTexture != null ? new Surface(surfaceTexture) : null);
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Plays url from extras' "time" (ms), sending extras' "referer" as the HTTP referer. */
    public void startPlay(String url, Bundle extras) {
        close();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setSurface(surface);
        player.setVolume(volume, volume);
        startPosition = extras != null ? extras.getInt("time", 0) : 0;
        String referer = extras != null ? extras.getString("referer") : null;
        try {
            if (TextUtils.isEmpty(referer)) {
                player.setDataSource(context, Uri.parse(url));
            } else {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("referer", referer);
                player.setDataSource(context, Uri.parse(url), headers);
            }
            player.prepareAsync();
        } catch (Exception e) {
            listener.dispatchError(e.getMessage(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e);
        }
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
            listener.dispatchPlaying();
            progress.stop();
            progress.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            progress.stop();
            listener.dispatchPaused();
        }
    }

    public void seek(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    public void close() {
        progress.stop();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.dispatchPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight(),
                    mp.getVideoWidth(), mp.getVideoHeight());
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        progress.stop();
        listener.dispatchCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progress.stop();
        listener.dispatchError("media player error " + what, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        listener.dispatchInfo(what, extra);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        listener.dispatchSeeked(mp.getCurrentPosition());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.dispatchBufferingUpdate(percent);
    }
}
