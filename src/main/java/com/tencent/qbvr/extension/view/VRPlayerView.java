/*
 * Wraps a VR video player that lives inside a VRPlayerWorld as an Android view, forwarding
 * playback calls to it and relaying its events to registered listeners. The player and media
 * manager are fetched when the base view reports the world created, which is also when this view
 * subscribes its internal listeners; destroying the world unsubscribes them and clears the started
 * flag. Commands on remote content are gated: when the world is not ready and the URL is not
 * local, a configured operation monitor receives a pending operation and its boolean answer
 * decides whether the command runs now. The last requested media, quality and reported position
 * are kept so playback can restart after a teardown.
 */
package com.tencent.qbvr.extension.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.utils.VRVideoUtils;
import com.tencent.qbvr.extension.vrmedia.IVRMediaEventListener;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrplayer.IVRPlayer;
import com.tencent.qbvr.extension.vrplayer.IVRPlayerEventListener;
import com.tencent.qbvr.extension.vrplayer.IVRPlayerProxy;
import com.tencent.qbvr.extension.vrworld.VRPendingOperation;
import com.tencent.qbvr.extension.vrworld.VRPlayerWorld;
import com.tencent.qbvr.extension.vrworld.VRWorld;

import java.util.ArrayList;
import java.util.List;

public class VRPlayerView extends VRBaseView implements IVRPlayerProxy {
    private static final String TAG = VRPlayerView.class.getSimpleName();

    private IVRPlayerController controller;
    private IVROperationMonitor operationMonitor;

    /**
     * Stays null until onWorldCreated fetches it from the world, so every gated call before then
     * logs an error and returns a default.
     */
    private IVRPlayer player;
    private VRPlayerWorld playerWorld;
    /**
     * Local copy of added media in insertion order, used only for index lookup in playIndex; the
     * media manager holds its own registration.
     */
    private List<VRMedia> mediaList = new ArrayList<>();
    /**
     * Last media and quality passed to play or reported by onSwitchMedia/onSwitchQuality, replayed
     * by playCurrent and by resume when nothing is started.
     */
    private VRMedia currentMedia;
    private String currentQuality;
    /**
     * Updated on every onPositionUpdate, so a restart resumes near the last reported point; e.g.
     * after an update of 42000 and a world teardown, resume calls play with 42000.
     */
    private long currentPosition;
    /**
     * True only after a play call passed its gate; cleared when the world is destroyed so resume
     * falls back to a fresh play.
     */
    private boolean started;

    public VRPlayerView(@NonNull Context context) {
        super(context);
        // Both constructors build the world around the base view's GL surface and register it; the
        // player inside it is not read until the world-created callback.
        playerWorld = new VRPlayerWorld(context, getGLSurfaceView());
        addWorld(playerWorld);
    }

    public VRPlayerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        playerWorld = new VRPlayerWorld(context, getGLSurfaceView());
        addWorld(playerWorld);
    }

    @Override
    void onWorldCreated(VRWorld world) {
        // Fetched here rather than in the constructor because the world exposes its player only
        // once created; a null result leaves every command disabled.
        player = playerWorld.getPlayer();
        if (player != null) {
            player.addEventListener(playerEventListener);
        }

        playerWorld.getMediaManager().addListener(mediaEventListener);
    }

    @Override
    void onWorldDestroyed(VRWorld world) {
        // Forces the next resume or playCurrent to call play again from the saved media, quality
        // and position instead of resuming a player whose world is gone.
        started = false;
        if (player != null) {
            player.removeEventListener(playerEventListener);
        }

        playerWorld.getMediaManager().removeListener(mediaEventListener);
    }

    @Override
    void onRenderModeChanged(VRWorld world, int mode) {
    }

    public void setController(IVRPlayerController controller) {
        // The previous controller is released and its view removed before the new one is
        // considered, so at most one controller view is attached.
        if (this.controller != null) {
            this.controller.release();
            removeView(this.controller.getControllerView());
            this.controller = null;
        }
        // Passing null just detaches the current controller.
        if (controller == null) {
            return;
        }
        // The new controller is kept and its view added only if attach accepts this proxy; on
        // false the view ends up with no controller.
        if (controller.attach(this)) {
            this.controller = controller;
            this.addView(this.controller.getControllerView());
        }
    }

    public void setOperationMonitor(IVROperationMonitor operationMonitor) {
        this.operationMonitor = operationMonitor;
    }

    public void addMedia(VRMedia media) {
        mediaList.add(media);
        // Registering with the media manager triggers its onMediaAdded callback path, which is
        // relayed to media listeners below.
        playerWorld.getMediaManager().addMedia(media);
    }

    public void setMobilePolicy(int policy) {
        playerWorld.setStatus(policy);
    }

    public int getMobilePolicy() {
        return playerWorld.getDisplayMode();
    }

    public boolean playCurrent() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return false;
        }
        // Already started means playback was requested and not torn down, so nothing is restarted
        // and true is returned.
        if (!started) {
            return play(currentMedia, currentQuality, currentPosition);
        }
        return true;
    }

    public boolean playIndex(int index, String quality, long seekPosition) {
        // An index equal to or past the size is rejected; with three items, index 3 returns false.
        if (mediaList.size() <= index) {
            return false;
        }
        VRMedia media = mediaList.get(index);

        MyLog.debug(TAG, "play:" + media + ", quality:" + quality);

        return play(media, quality, seekPosition);
    }

    @Override
    public boolean play(VRMedia media, String quality, long seekPosition) {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return false;
        }

        if (media == null) {
            return false;
        }

        // A media without a URL for the requested quality is rejected before any state is saved.
        String url = media.getUrlForQuality(quality);
        if (url == null) {
            return false;
        }

        // Called before the readiness check, so the check reflects the world after resuming it.
        resumeWorld();

        // Saved before the gate so that if the monitor declines, a later playCurrent or resume
        // retries the same request.
        currentMedia = media;
        currentQuality = quality;
        currentPosition = seekPosition;

        // Unless the world is ready or the video is local, the operation monitor decides whether to go on
        if (isWorldReady()
                || VRVideoUtils.isLocalVideo(url)
                || operationMonitor == null
                || operationMonitor.onMediaOperation(this, new VRPendingOperation.Play(player, media, quality, seekPosition), media, quality, seekPosition)) {
            // Short-circuit order means the monitor is consulted only when the world is not ready,
            // the URL is not local and a monitor exists; with no monitor every request proceeds.
            started = true;
            return player.play(media, quality, seekPosition);
        }
        return false;
    }

    @Override
    public void pause() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        player.pause();
    }

    @Override
    public void resume() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        // If started, the world is resumed and the resume is gated like play; otherwise the saved
        // request is replayed through play, which applies its own gate.
        if (started) {
            resumeWorld();
            if (isWorldReady()
                    || VRVideoUtils.isLocalVideo(player.getCurrentUrl())
                    || operationMonitor == null
                    || operationMonitor.onOperationStart(this, new VRPendingOperation.Resume(player))) {
                player.resume();
            }
        } else {
            play(currentMedia, currentQuality, currentPosition);
        }
    }

    @Override
    public boolean switchQuality(String quality) {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return false;
        }

        // Gated the same way as play but judged on the player's current URL; a declined request
        // returns false without changing quality.
        if (isWorldReady()
                || VRVideoUtils.isLocalVideo(player.getCurrentUrl())
                || operationMonitor == null
                || operationMonitor.onOperationError(this, new VRPendingOperation.SwitchQuality(player, quality), quality)) {
            return player.switchQuality(quality);
        }
        return false;
    }

    @Override
    public void next() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        // Same gate on the current URL; when declined nothing happens and no result is reported to
        // the caller.
        if (isWorldReady()
                || VRVideoUtils.isLocalVideo(player.getCurrentUrl())
                || operationMonitor == null
                || operationMonitor.onOperationComplete(this, new VRPendingOperation.Next(player))) {
            player.next();
        }
    }

    @Override
    public void previous() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        // Same gate as next, using the monitor's separate callback for this operation.
        if (isWorldReady()
                || VRVideoUtils.isLocalVideo(player.getCurrentUrl())
                || operationMonitor == null
                || operationMonitor.onOperationCancel(this, new VRPendingOperation.Previous(player))) {
            player.previous();
        }
    }

    @Override
    public void release() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        // Only the player is released; the world, listeners and saved state stay in place.
        player.release();
    }


    @Override
    public boolean isPlaying() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return false;
        }

        return player.isPlaying();
    }

    @Override
    public float getVolume() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return 0;
        }

        return player.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        player.setVolume(volume);
    }

    @Override
    public long getDuration() {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return 0;
        }

        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        // Reads the player directly with no null check, so it needs onWorldCreated to have
        // produced a player.
        return player.getCurrentPosition();
    }

    @Override
    public float getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public void seekTo(long seekPosition) {
        if (player == null) {
            MyLog.error(TAG, "mVRPlayer == null");
            return;
        }

        // Seeks are gated on the current URL like the other commands; the seek target is handed to
        // the monitor with the pending operation.
        if (isWorldReady()
                || VRVideoUtils.isLocalVideo(player.getCurrentUrl())
                || operationMonitor == null
                || operationMonitor.onOperationTimeout(this, new VRPendingOperation.Seek(player, seekPosition), seekPosition)) {
            player.seekTo(seekPosition);
        }
    }

    @Override
    public VRMedia getCurrentMedia() {
        // Asks the player rather than returning the saved currentMedia, so the two can differ
        // while a play request is held by the monitor.
        return player.getCurrentMedia();
    }

    @Override
    public String getCurrentQuality() {
        return player.getCurrentQuality();
    }

    @Override
    public String getCurrentUrl() {
        return player.getCurrentUrl();
    }

    /**
     * Holds external media listeners; add and remove ignore duplicates and unknown listeners, so
     * each listener appears once.
     */
    private List<IMediaEventListener> mediaListeners = new ArrayList<>();

    public void addMediaListener(IMediaEventListener listener) {
        if (!mediaListeners.contains(listener)) {
            mediaListeners.add(listener);
        }
    }

    public void removeMediaListener(IMediaEventListener listener) {
        if (mediaListeners.contains(listener)) {
            mediaListeners.remove(listener);
        }
    }

    /**
     * Bridges the world's media manager events to this view's media listeners, mapping an added
     * media to onMediaLikeChanged and a removed media to onMediaFavoriteChanged.
     */
    private IVRMediaEventListener mediaEventListener = new IVRMediaEventListener() {

        @Override
        public void onMediaAdded(VRMedia media) {
            MyLog.debug("onMediaLikeChanged");
            // The size is read once before the loop, so a listener added during dispatch is not
            // called for this event.
            int len = mediaListeners.size();
            for (int i = 0; i < len; i++) {
                mediaListeners.get(i).onMediaLikeChanged(media);
            }
        }

        @Override
        public void onMediaRemoved(VRMedia media) {
            MyLog.debug("onMediaFavoriteChanged");
            int len = mediaListeners.size();
            for (int i = 0; i < len; i++) {
                mediaListeners.get(i).onMediaFavoriteChanged(media);
            }
        }
    };

    /**
     * Holds external player listeners; each receives this view instead of the inner player as the
     * event source.
     */
    private List<IPlayerEventListener> playerListeners = new ArrayList<>();

    public void addPlayerListener(IPlayerEventListener listener) {
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    public void removePlayerListener(IPlayerEventListener listener) {
        if (playerListeners.contains(listener)) {
            playerListeners.remove(listener);
        }
    }

    /**
     * Subscribed in onWorldCreated and removed in onWorldDestroyed, so events flow only while the
     * world exists.
     */
    private IVRPlayerEventListener playerEventListener = new IVRPlayerEventListener() {
        @Override
        public void onPrepared(IVRPlayer player) {
            MyLog.debug(TAG, "onPrepared");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onPrepared(VRPlayerView.this);
            }
        }

        @Override
        public void onMediaPlaying(IVRPlayer player) {
            MyLog.debug(TAG, "onMediaPlaying");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onMediaPlaying(VRPlayerView.this);
            }
        }

        @Override
        public void onMediaPaused(IVRPlayer player) {
            MyLog.debug(TAG, "onMediaPaused");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onMediaPaused(VRPlayerView.this);
            }
        }

        @Override
        public void onSeekComplete(IVRPlayer player) {
            MyLog.debug(TAG, "onSeekComplete");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onSeekComplete(VRPlayerView.this);
            }
        }

        @Override
        public void onSubtitleData(IVRPlayer player, String subtitle) {
            MyLog.debug(TAG, "onSubtitleData");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onSubtitleData(VRPlayerView.this, subtitle);
            }
        }

        @Override
        public void onPositionUpdate(IVRPlayer player, long position) {
            // Saved before notifying listeners so a later restart picks up this position.
            currentPosition = position;
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onPositionUpdate(VRPlayerView.this, position);
            }
        }

        @Override
        public void onBufferingUpdate(IVRPlayer player, float percent) {
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onBufferingUpdate(VRPlayerView.this, percent);
            }
        }

        @Override
        public boolean onError(IVRPlayer player, int what, int extra) {
            MyLog.debug(TAG, "onError");
            int len = playerListeners.size();
            boolean ret = false;
            for (int i = 0; i < len; i++) {
                // The non-short-circuit or calls every listener and returns true if any returned
                // true; results false, true, false give true.
                ret |= playerListeners.get(i).onError(VRPlayerView.this, what, extra);
            }
            return ret;
        }

        @Override
        public void onCompletion(IVRPlayer player) {
            MyLog.debug(TAG, "onCompletion");
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onCompletion(VRPlayerView.this);
            }
        }

        @Override
        public void onPlayerInfo(IVRPlayer player, int what, int extra) {

        }

        @Override
        public void onSwitchMedia(IVRPlayer player, VRMedia media, String quality, long seekPosition) {
            MyLog.debug(TAG, "onSwitchMedia");
            // Keeps the saved request in step with media changes made by the player itself, such
            // as next or previous, but leaves currentPosition to the next position update.
            currentMedia = media;
            currentQuality = quality;
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onSwitchMedia(VRPlayerView.this, media, quality, seekPosition);
            }
        }

        @Override
        public void onSwitchQuality(IVRPlayer player, String previousQuality, long seekPosition, String newQuality) {
            // Stored before notifying listeners so a restart uses the quality the player actually
            // switched to.
            currentQuality = newQuality;
            MyLog.debug(TAG, "onSwitchQuality:" + "from " + previousQuality + " to " + newQuality);
            int len = playerListeners.size();
            for (int i = 0; i < len; i++) {
                playerListeners.get(i).onSwitchQuality(VRPlayerView.this, previousQuality, seekPosition, newQuality);
            }
        }

        @Override
        public void onMediaExtra(IVRPlayer player, int what, Object extra) {

        }
    };

    /**
     * Media events exposed to users of this view, fired from the media manager bridge.
     */
    public interface IMediaEventListener {
        void onMediaLikeChanged(VRMedia media);

        void onMediaFavoriteChanged(VRMedia media);
    }

    /**
     * Player events exposed to users of this view; onError's result is combined across all
     * listeners and returned to the player.
     */
    public interface IPlayerEventListener {
        void onPrepared(VRPlayerView view);

        void onMediaPlaying(VRPlayerView view);

        void onMediaPaused(VRPlayerView view);

        void onSeekComplete(VRPlayerView view);

        void onPositionUpdate(VRPlayerView view, long position);

        void onBufferingUpdate(VRPlayerView view, float percent);

        void onCompletion(VRPlayerView view);

        void onSwitchMedia(VRPlayerView view, VRMedia media, String quality, long seekPosition);

        void onSwitchQuality(VRPlayerView view, String previousQuality, long seekPosition, String newQuality);

        void onSubtitleData(VRPlayerView view, String subtitle);

        boolean onError(VRPlayerView view, int what, int extra);
    }
}
