/*
 * Wraps Android's MediaPlayer behind IVRPlayer, drawing video into a Surface made from a
 * caller-supplied SurfaceTexture and passing player events on to registered listeners. play and
 * switchQuality both go through prepareMedia. It releases any earlier MediaPlayer, builds a new
 * one with this object as every callback, and starts asynchronous preparation; onPrepared then
 * applies the stored start time and calls resume. The state field, read through isPlayable,
 * decides which control calls reach the MediaPlayer. A screen wake lock is held while playback is
 * wanted, and once prepared, a Handler reruns updatePlaybackState every second to report
 * play/pause changes and position.
 */
package com.tencent.qbvr.extension.vrplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.vrmedia.VRMedia;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * android 播放器封装
 */

public class AndroidPlayer implements IVRPlayer, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = AndroidPlayer.class.getSimpleName();
    /**
     * Of these codes, only ERROR, IDLE and PREPARING make isPlayable false; PREPARED, PLAYING,
     * PAUSED and COMPLETED all let control calls through.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    protected final Context appContext;
    protected final EventHandler eventHandler;
    protected MediaPlayer mediaPlayer;
    protected PowerManager.WakeLock wakeLock;
    protected List<IVRPlayerEventListener> listeners = new ArrayList<IVRPlayerEventListener>();
    /**
     * State of the current MediaPlayer; release puts it back to IDLE, and the MediaPlayer
     * callbacks move it on.
     */
    protected int state = STATE_IDLE;

    protected SurfaceTexture surfaceTexture;
    protected Surface surface;

    protected VRMedia media;
    protected String quality;
    /**
     * Last playing flag sent to listeners; updatePlaybackState compares it with the MediaPlayer so
     * onMediaPlaying and onMediaPaused fire only on a change.
     */
    protected boolean playing;
    protected int videoWidth;
    protected int videoHeight;
    protected long duration;
    /**
     * Last known position in milliseconds, refreshed by the periodic update, seek completion and
     * completion; resume and switchQuality restart from it.
     */
    protected long position;
    protected float bufferPercent;
    /**
     * Start time waiting for preparation to finish, since MediaPlayer cannot seek before that;
     * zero means no seek.
     */
    protected long pendingSeek;
    
    public AndroidPlayer(Context context) {
        super();
        // Only the application context is kept; it is used for the data source and the audio
        // service.
        this.appContext = context.getApplicationContext();
        eventHandler = new EventHandler(this);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "QQVRBrowserVideo");
        // Not reference counted, so a single release undoes any number of acquires;
        // setKeepScreenOn still checks isHeld before each call.
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // The old Surface is released and a new one wraps the given texture, or none for null. The
        // Surface is handed only to a MediaPlayer built later by prepareMedia, so a running player
        // keeps drawing to the old one.
        if (surfaceTexture != null)
            surfaceTexture.detachFromGLContext();
        if (texture != null)
            texture.detachFromGLContext();
        surfaceTexture = texture;
        if (surface != null)
            surface.release();
        surface = texture != null ? new Surface(surfaceTexture) : null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    @Override
    public boolean play(VRMedia vrMedia, String qualityName, long startTime) {
        MyLog.info(TAG, "play media:" + vrMedia + "play:" + qualityName + ", " + startTime);
        boolean ret = false;
        if (prepareMedia(vrMedia, qualityName, startTime)) {
            quality = qualityName;
            // The media is compared by identity: replaying the same object, as next, previous and
            // start do, rebuilds the player without onSwitchMedia.
            if (media != vrMedia) {
                media = vrMedia;
                for (int i = 0, c = listeners.size(); i < c; ++i) {
                    listeners.get(i).onSwitchMedia(this, media, quality, position);
                }
            }
            setKeepScreenOn(true);
            ret = true;
        }
        return ret;
    }

    public boolean prepareMedia(VRMedia vrMedia, String qualityName, long startTime) {
        boolean ret = false;
        if (vrMedia == null) {
            MyLog.info(TAG, "media is null");
            return ret;
        }
        // The url is checked before release, so a media or quality with no url returns false and
        // leaves the current player untouched.
        String url = vrMedia.getUrlForQuality(qualityName);
        if (url == null) {
            MyLog.info(TAG, "media url is null");
            return ret;
        }
        // release also drops the wake lock and reports a pause if something was playing.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setLooping(vrMedia.isLooping());
            mediaPlayer.setSurface(surface);

            // A non-empty "referer" extra goes out as an HTTP header on the request; otherwise the
            // uri is opened with no headers.
            String referer = vrMedia.getExtras().getString("referer");
            if (TextUtils.isEmpty(referer)) {
                mediaPlayer.setDataSource(appContext, Uri.parse(url));
            }
            else {
                MyLog.info(TAG, "play with referer:" + referer);
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("referer", referer);
                mediaPlayer.setDataSource(appContext, Uri.parse(url), headerMap);
            }
            pendingSeek = startTime;
            mediaPlayer.prepareAsync();
            // State becomes PREPARING only after prepareAsync returns, so an IOException from
            // setDataSource or earlier leaves state at ERROR.
            state = STATE_PREPARING;
            ret = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            // With state at ERROR, a later resume rebuilds the player from the last known
            // position.
            state = STATE_ERROR;
        }
        return ret;
    }

    @Override
    public void pause() {
        // The wake lock is dropped and state reported even when nothing was playing.
        if (isPlayable() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
        setKeepScreenOn(false);
        updatePlaybackState();
    }

    @Override
    public void resume() {
        // Idle or failed players are rebuilt at the last known position. During preparation
        // nothing is done, because onPrepared calls resume itself.
        if (isPlayable()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
        else if (state != STATE_PREPARING) {
            MyLog.info(TAG, "last play is error or idle, replay again");
            //状态非正常则重新开始初始化播放
            prepareMedia(media, quality, position);
        }
        setKeepScreenOn(true);
        updatePlaybackState();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // The field is cleared afterwards, so the released player is never used again.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = STATE_IDLE;
        }
        setKeepScreenOn(false);
        updatePlaybackState();
    }

    /**
     * Next, previous and start all play the current media again from its start: there is no play
     * list.
     */
    @Override
    public void next() {
        // Start time 0 also means onPrepared performs no seek.
        play(media, quality, 0);
    }

    @Override
    public void previous() {
        play(media, quality, 0);
    }

    @Override
    public void start() {
        play(media, quality, 0);
    }

    @Override
    public boolean switchQuality(String name) {
        boolean ret = false;
        if (media != null) {
            MyLog.info(TAG, "switchQuality:" + name);
            // Kept so listeners learn both the old and the new quality.
            String oldQuality = quality;
            // The new quality is prepared from the current position. A missing url leaves the old
            // player running and quality unchanged; an IOException after release leaves state
            // ERROR, and listeners are not told in either case.
            if (prepareMedia(media, name, position)) {
                quality = name;
                for (int i = 0, c = listeners.size(); i < c; ++i) {
                    listeners.get(i).onSwitchQuality(this, oldQuality, position, name);
                }
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public float getVolume() {
        AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The ratio of the music stream to its maximum, e.g. 7 of 15 gives about 0.47.
        int curVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        return (float)curVolume / maxVolume;
    }

    @Override
    public void setVolume(float volume)
    {
        AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The fraction is scaled by the maximum and truncated: 0.5 with a maximum of 15 sets 7.
        // Flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(max * volume), 0);
    }

    @Override
    public int getWidth() {
        return videoWidth;
    }

    @Override
    public int getHeight() {
        return videoHeight;
    }

    public int getAudioTrack() {
        return 0;
    }

    public int getSubtitleTrack() {
        return 0;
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
        return bufferPercent;
    }

    @Override
    public void seekTo(long pos) {
        if (isPlayable()) {
            // Ignored until preparation is done or after an error; the position field changes only
            // when onSeekComplete fires.
            mediaPlayer.seekTo((int)pos);
            pendingSeek = 0;
            // A paused or completed player is started again after the seek is issued.
            if (!isPlaying()) resume();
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

    @Override
    public String getCurrentUrl() {
        return media != null ? media.getUrlForQuality(quality) : null;
    }

    private boolean isPlayable() {
        // True only for a player that exists and has finished preparing without error.
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    @Override
    public void addEventListener(IVRPlayerEventListener listener) {
        if (listener != null) {
            // Add and remove lock the list, and a listener already present by identity is not
            // added twice; the dispatch loops iterate without the lock.
            synchronized (listeners) {
            for (int i = 0, c = listeners.size(); i < c; ++i) {
            if (listeners.get(i) == listener)
                return;
            }
            listeners.add(listener);
            }
        }
    }

    @Override
    public void removeEventListener(IVRPlayerEventListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    // MediaPlayer event callbacks
    @Override
    public void onPrepared(MediaPlayer mp) {
        state = STATE_PREPARED;
        duration = mp.getDuration();
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // The prepared size is copied into the media object before listeners get onPrepared.
        media.setWidth(videoWidth);
        media.setHeight(videoHeight);
        for (int i = 0, c = listeners.size(); i < c; ++i) {
            listeners.get(i).onPrepared(this);
        }
        // A start time equal to the full duration is not applied, so playback begins at the start
        // rather than at the end.
        if (pendingSeek != 0 && pendingSeek != mp.getDuration()) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        // State is PREPARED here, so resume starts playback and takes the wake lock.
        resume();
        // Removing before sending keeps a single progress message queued even after several
        // preparations.
        eventHandler.removeMessages(EventHandler.MSG_UPDATE_PROGRESS);
        eventHandler.sendEmptyMessageDelayed(EventHandler.MSG_UPDATE_PROGRESS, 1000);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering reports are dropped while idle, preparing or failed.
        if (isPlayable()) {
            MyLog.info(TAG, "onBufferingUpdate:" + percent);
            bufferPercent = percent;
            for (int i = 0, c = listeners.size(); i < c; ++i) {
                listeners.get(i).onBufferingUpdate(this, bufferPercent);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        MyLog.info(TAG, "onPlayerSeeked:" + mp.getCurrentPosition());
        position = mp.getCurrentPosition();
        for (int i = 0, c = listeners.size(); i < c; ++i) {
            listeners.get(i).onSeekComplete(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MyLog.info(TAG, "onPlayerCompleted");
        // playing is cleared here directly, so the next updatePlaybackState sees no change and
        // listeners get onCompletion rather than onMediaPaused.
        state = STATE_COMPLETED;
        playing = false;
        int c = listeners.size();
        // If the last periodic update stopped short of the end, position snaps to duration and one
        // final position update is sent.
        if (position != duration) {
            position = duration;
            for (int i = 0; i < c; ++i) {
                listeners.get(i).onPositionUpdate(this, position);
            }
        }
        for (int i = 0; i < c; ++i) {
            listeners.get(i).onCompletion(this);
        }
        setKeepScreenOn(false);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MyLog.info(TAG, "onInfo:" + what);
        int tbsCode = 0;
        // Only these three info kinds are mapped to fixed codes and passed on; all others are just
        // logged. True is always returned.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: tbsCode = 700; break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: tbsCode = 751; break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: tbsCode = 752; break;
        }
        if (tbsCode != 0) {
            for (int i = 0, c = listeners.size(); i < c; ++i)
                listeners.get(i).onPlayerInfo(this, tbsCode, 0);
        }
        return true;
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.info(TAG, "onPlayerError:" + what + ", " + extra);
        state = STATE_ERROR;
        for (int i = 0, c = listeners.size(); i < c; ++i)
        {
            listeners.get(i).onError(this, what, extra);
        }
        setKeepScreenOn(false);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void updatePlaybackState() {
        // Compares the real MediaPlayer state with the last reported flag and fires at most one of
        // onMediaPaused or onMediaPlaying.
        boolean nowPlaying = isPlayable() && mediaPlayer.isPlaying();
        if (playing && !nowPlaying) {
            playing = false;
            for (int i = 0, c = listeners.size(); i < c; ++i)
                listeners.get(i).onMediaPaused(this);
        }
        else if (!playing && nowPlaying) {
            playing = true;
            for (int i = 0, c = listeners.size(); i < c; ++i)
                listeners.get(i).onMediaPlaying(this);
        }
        // While playing, position is read and pushed on every call, so listeners get about one
        // update a second plus one per control call.
        if (playing && mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            for (int i = 0, c = listeners.size(); i < c; ++i)
                listeners.get(i).onPositionUpdate(this, position);
        }

    }

    private void setKeepScreenOn(boolean screenOn) {
        MyLog.info(TAG, "keepScreenOn:" + screenOn);
        if (screenOn) {
            // The isHeld checks make repeated calls with the same value do nothing.
            if (!wakeLock.isHeld()) {
                MyLog.info(TAG, "acquire screen wakelock");
                wakeLock.acquire();
            }
        }
        else if (wakeLock.isHeld()) {
            MyLog.info(TAG, "release screen wakelock");
            wakeLock.release();
        }
    }

    /**
     * Holds the player weakly, so queued messages do not keep it alive. Its no-argument
     * constructor binds it to the constructing thread's Looper, and updates run on that thread.
     */
    static class EventHandler extends Handler {
        public static final int MSG_UPDATE_PROGRESS = 100;

        private WeakReference<AndroidPlayer> playerRef;

        public EventHandler(AndroidPlayer player) {
            this.playerRef = new WeakReference<AndroidPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            AndroidPlayer player = playerRef.get();
            if (player != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS: {
                        player.updatePlaybackState();
                        // Each handled message schedules the next one a second later, so the loop
                        // runs for as long as the player is reachable.
                        removeMessages(MSG_UPDATE_PROGRESS);
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
