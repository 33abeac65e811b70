/*
 * Video-playing world that owns a media manager and a player, places a video node in the engine's
 * scene, and holds back remote playback commands on a mobile network. Playback calls made through
 * the IVRPlayerProxy methods pass through canExecuteNow, which on a mobile network gives them to
 * queuePendingOperation instead of running them; local URLs skip this check. Player events come
 * back through the IVRPlayerEventListener methods, update the shared flags resumeOnForeground,
 * showNetworkDialog and playbackError, and are passed on to the IPlayerEventListener list with
 * this world as the source. Until onWorldCreated runs, player is null and each proxy method does
 * nothing or returns a default.
 */
package com.tencent.qbvr.extension.vrworld;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.node.QBVRPanoramic;
import com.tencent.qbvr.engine.node.QBVRPanoramic3D;
import com.tencent.qbvr.engine.node.QBVRVideoNode;
import com.tencent.qbvr.engine.node.QBVRVideoView;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.utils.NetworkMonitor;
import com.tencent.qbvr.extension.utils.VRVideoUtils;
import com.tencent.qbvr.extension.vrmedia.IVRMediaEventListener;
import com.tencent.qbvr.extension.vrmedia.IVRMediaManagerProxy;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrmedia.VRMediaManager;
import com.tencent.qbvr.extension.vrplayer.IVRPlayer;
import com.tencent.qbvr.extension.vrplayer.IVRPlayerEventListener;
import com.tencent.qbvr.extension.vrplayer.IVRPlayerProxy;
import com.tencent.qbvr.extension.vrplayer.TbsPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VRPlayerWorld extends VRWorld implements IVRMediaEventListener, IVRMediaManagerProxy, 
IVRPlayerEventListener, IVRPlayerProxy {
	private static final String TAG = VRPlayerWorld.class.getSimpleName();

	/**
	 * Reacts to network changes; networkState is assigned only after the checks, so inside each
	 * case it still holds the previous state.
	 */
	private NetworkMonitor.NetworkChangedListener networkListener = new NetworkMonitor.NetworkChangedListener() {
		@Override
		public void onNetworkStateChanged(int networkStatus) {
			switch(networkStatus) {
			case NetworkMonitor.STATE_MOBILE:
				MyLog.debug(TAG, "NETWORK_MOBILE");
				// Back on mobile with the world resumed and the player stopped: when the display
				// mode is 1 and the last playback failed, it retries at once.
				if (getStatus() == STATE_RESUMED && player != null && !player.isPlaying()) {
					if (getDisplayMode() == 1 && playbackError) {
						MyLog.debug(TAG, "auto resume");
						player.resume();
					}
				}
				// A playing remote video in display mode 0 is paused only on the switch into
				// mobile from another state; the flags let a later wifi event or onWorldResume
				// restart it.
				if (player != null && player.isPlaying() && networkState != NetworkMonitor.STATE_MOBILE) {
					if (getDisplayMode() == 0 && !VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
						MyLog.debug(TAG, "show dialog");
						showNetworkDialog = true;
						resumeOnForeground = true;
						player.pause();
						queuePendingOperation(new VRPendingOperation.Resume(player));
					}
				}
				networkState = NetworkMonitor.STATE_MOBILE;
				break;
			case NetworkMonitor.STATE_WIFI:
				MyLog.debug(TAG, "NETWORK_WIFI");
				// On wifi, a stopped player is resumed if it was held for the mobile-network
				// dialog or stopped by a playback error.
				if (getStatus() == STATE_RESUMED && player != null && !player.isPlaying()) {
					if (showNetworkDialog || playbackError) {
						MyLog.debug(TAG, "auto resume");
						player.resume();
					}
				}
				networkState = NetworkMonitor.STATE_WIFI;
				refreshNetworkState();
				break;
			case NetworkMonitor.STATE_DISCONNECTED:
				MyLog.debug(TAG, "NETWORK_NONE");
				networkState = NetworkMonitor.STATE_DISCONNECTED;
				refreshNetworkState();
				break;
			// Only logged; networkState keeps its previous value.
			case NetworkMonitor.STATE_WIFI_DISABLED:
				MyLog.debug(TAG, "NETWORK_WIFI_DISABLED");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set when playback was interrupted by a world pause or a mobile-network pause and should
	 * restart on resume; cleared once media plays again.
	 */
	private boolean resumeOnForeground = false;
	/**
	 * True while playback is held because the network switched to mobile; onMediaPlaying clears
	 * it.
	 */
	private boolean showNetworkDialog = false;
	/**
	 * Set by onError and cleared by onMediaPlaying; it lets the network and resume handlers retry
	 * after a failure.
	 */
	private boolean playbackError = false;
	private int networkState;
	/**
	 * Written only by setStatus; the value 1 makes canExecuteNow run every operation at once.
	 */
	private int displayMode;

	private VRMediaManager mediaManager;
	private IVRPlayer player;
	private VRPendingOperation pendingOperation;
	
	/**
	 * The media.getDuration() value the current videoNode was built for; createMediaNode compares
	 * it to skip a rebuild.
	 */
	private int mediaType;
    private QBVRVideoNode videoNode;
    private QBVRNode sceneNode;
    
    protected List<IPlayerEventListener> playerListeners = new ArrayList<IPlayerEventListener>();
    protected List<IMediaEventListener> mediaListeners = new ArrayList<IMediaEventListener>();

	public VRPlayerWorld(Context context, GLSurfaceView surface) {
		super(context, surface);
		// The world registers itself, so media additions and removals reach onMediaAdded and
		// onMediaRemoved.
		mediaManager = new VRMediaManager(context);
		mediaManager.addListener(this);
	}

	@Override
	public void onWorldCreated() {
		MyLog.debug(TAG, "create player");
		player = new TbsPlayer(context);
		player.addEventListener(VRPlayerWorld.this);

		// The player gets its own SurfaceTexture here; createMediaNode later gives the same
		// texture to the video node, so the node draws the frames the player produces.
		player.setSurfaceTexture(new SurfaceTexture(0));
		adjustRenderMode(getRenderMode());
		MyLog.warn(TAG, "add network listener");
		NetworkMonitor.getInstance(context).addNetworkChangedListener(networkListener);
		// Read after the listener is registered, so a change in between still reaches the
		// listener.
		networkState = NetworkMonitor.getInstance(context).getCurrentNetworkState();
	}

	@Override
	public void onWorldResume() {
		MyLog.debug(TAG, "onResume:" + resumeOnForeground);
		if (player != null) {
			// The foreground flag wins and is cleared before resume(), which on a mobile network
			// may still defer the call through canExecuteNow.
			if (resumeOnForeground) {
				MyLog.debug(TAG, "auto resume because we are foreground");
				resumeOnForeground = false;
				resume();
			} else if ((showNetworkDialog || playbackError) && networkState == NetworkMonitor.STATE_WIFI) {
				MyLog.debug(TAG, "auto resume because wifi is coming");
				resume();
			}
		}
	}

	@Override
	public void onWorldPause() {
		MyLog.debug(TAG, "onPause");
		// The flag is set only when the player is playing, so a video the user had already paused
		// is not restarted by onWorldResume because of this pause.
		if (player != null && player.isPlaying()) {
			resumeOnForeground = player.isPlaying();
			pause();
		}
	}

	@Override
	public void onWorldDestroy() {
		MyLog.debug(TAG, "onDestroy");
		// After release, player is null, so the proxy methods do nothing and the task posted by
		// onPrepared builds no node.
		if (player != null) {
			player.release();
			player = null;
		}
		videoNode = null;
		NetworkMonitor.getInstance(context).removeNetworkChangedListener(networkListener);
	}

	@Override
	void onRenderModeChanged(int renderMode) {
		adjustRenderMode(renderMode);
	}

	/**
	 * Builds the video node for the media's getDuration() value: 0 gives a flat QBVRVideoView 4
	 * units ahead, 3 and 2 give a QBVRPanoramic3D with setTopBottom true and false, and any other
	 * value gives a QBVRPanoramic. The panoramas are rotated by -π/2 around Y. The method is
	 * synchronized so concurrent calls cannot interleave their changes to videoNode and mediaType.
	 */
	private synchronized void createMediaNode(VRMedia media){
        MyLog.debug(TAG, "createMediaNode:" + media.getDuration());
        int type = media.getDuration(); 
		// A node of the same kind is already in the scene, so it is kept rather than recreated.
		if (videoNode != null && mediaType == type){
            MyLog.error(TAG, "Video Node is created");
			return;
		}
		
        mediaType = type;
        // The old node is detached from the world and its context released before it is replaced,
        // so only one video node is a child at a time.
        if (videoNode != null){
            getEngine().getWorld().removeChild(videoNode);
            videoNode.releaseContext();
            videoNode = null;
        }
        
        QBVRMatrix.M4x4 matrix = new QBVRMatrix.M4x4();
        QBVRMatrix.setIdentity(matrix);
        if (type == 0){
            // Example: a 1920x1080 video gives a node 2.5*1920/1080 ≈ 4.44 wide and 2.5 high.
            float videoW = media.getWidth();
            float videoH = media.getHeight();
            MyLog.error(TAG, "get Video info:w=" + videoW + ", h=" + videoH);
            // A zero width or height would make the aspect infinite or NaN, so a 2:1 fallback is
            // used and the node comes out 5 by 2.5.
            if (videoW == 0 || videoH == 0){
                MyLog.error(TAG, "get Video info error");
                videoW = 5f;
                videoH = 2.5f;
            }
            // Fixed height, width follows the video's aspect ratio
            videoNode = new QBVRVideoView(2.5f * videoW / videoH, 2.5f);
            // resetLocalMatrix clears any earlier transform before premultiply, so placements
            // never add up across rebuilds.
            QBVRMatrix.applyTranslateLeft(matrix, 0f, 0f, -4f);
            videoNode.resetLocalMatrix();
            videoNode.premultiply(matrix);
        } else if (type == 3){
            videoNode = new QBVRPanoramic3D(4f, 20);
            QBVRMatrix.applyRotateYLeft(matrix, -(float)Math.PI/2);
            videoNode.resetLocalMatrix();
            videoNode.premultiply(matrix);
            ((QBVRPanoramic3D)videoNode).setTopBottom(true);
        } else if (type == 2){
            videoNode = new QBVRPanoramic3D(4f, 20);
            QBVRMatrix.applyRotateYLeft(matrix, -(float)Math.PI/2);
            videoNode.resetLocalMatrix();
            videoNode.premultiply(matrix);
            ((QBVRPanoramic3D)videoNode).setTopBottom(false);
        } else {
            videoNode = new QBVRPanoramic(4f, 20);
            QBVRMatrix.applyRotateYLeft(matrix, -(float)Math.PI/2);
            videoNode.resetLocalMatrix();
            videoNode.premultiply(matrix);
        }
        // Needs a non-null player; onPrepared checks for one before it calls this method.
        videoNode.setSurfaceTexture(player.getSurfaceTexture());
		getEngine().getWorld().addChild(videoNode);
        
		// Reapplies the current render mode, so a new flat node gets its 2D scaling or 3D
		// placement at once.
		adjustRenderMode(getRenderMode());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		// adjustRenderMode calls getEngine() without a null check, so it runs only once an engine
		// exists; the new view size changes the 2D fit.
		if (getEngine() != null) {
			adjustRenderMode(getRenderMode());
		}
	}

	/**
	 * Mode 0 turns off single-view mode and shows the sphere only for flat media, putting the flat
	 * node 4 units ahead. Any other mode hides the sphere, the active controller and the scene
	 * node, and for flat media turns on single-view mode and scales the node to fit the view.
	 */
	private void adjustRenderMode(int renderMode) {
		MyLog.debug(TAG, "adjustRenderMode:" + renderMode);
		VRMedia media = null;
		if (player != null) {
			media = player.getCurrentMedia();
		}

		if (renderMode == 0) {
			getEngine().setSingleViewMode(false);
			if (media != null && media.getDuration() == 0) {
				getEngine().getWorld().setSphereVisible(true);
				if (videoNode != null) {
					MyLog.debug(TAG, "set video view in 3d world");
					QBVRMatrix.M4x4 matrix = new QBVRMatrix.M4x4();
					QBVRMatrix.setIdentity(matrix);
					QBVRMatrix.applyTranslateLeft(matrix, 0f, 0f, -4f);
					videoNode.resetLocalMatrix();
					videoNode.premultiply(matrix);
				}
			} else {
				getEngine().getWorld().setSphereVisible(false);
			}
			if (sceneNode != null)
				sceneNode.setVisible(true);
		} else {
			if (media != null && media.getDuration() == 0) {
				getEngine().setSingleViewMode(true);
				if (videoNode != null && videoNode instanceof QBVRVideoView) {
					MyLog.debug(TAG, "set video view in 2d world");
					float videoW = ((QBVRVideoView) videoNode).getWidth();
					float videoH = ((QBVRVideoView) videoNode).getHeight();
					// A video wider than the view is scaled so its width equals the view aspect;
					// otherwise its height becomes 1. Example: a 4.44x2.5 node in a 1080x1920 view
					// gives aspect 0.5625; 1.78 > 0.5625, so the scale is 0.5625/4.44 ≈ 0.127. In
					// a 2400x1080 view the aspect is 2.22, so the scale is 1/2.5 = 0.4.
					float aspect = (float) getViewWidth() / getViewHeight();
					QBVRMatrix.M4x4 matrix = new QBVRMatrix.M4x4();
					QBVRMatrix.setIdentity(matrix);
					if (videoW / videoH > aspect) {
						QBVRMatrix.applyScaleLeft(matrix, aspect / videoW, aspect / videoW, 1f);
					} else {
						QBVRMatrix.applyScaleLeft(matrix, 1f / videoH, 1f / videoH, 1f);
					}
					QBVRMatrix.applyTranslateLeft(matrix, 0f, 0f, -4f);
					videoNode.resetLocalMatrix();
					videoNode.premultiply(matrix);
				}
			} else {
				getEngine().setSingleViewMode(false);
			}
			getEngine().getWorld().setSphereVisible(false);
			getEngine().getActiveController().setVisible(false);
			if (sceneNode != null)
				sceneNode.setVisible(false);
		}
	}
	
	/**
	 * Stores the display mode that getDisplayMode returns; switching to 1 also calls
	 * refreshNetworkState.
	 */
	public void setStatus(int status) {
		displayMode = status;
		if (displayMode == 1) {
			refreshNetworkState();
		}
	}
	
	public int getDisplayMode() {
		return displayMode;
	}

	public VRMediaManager getMediaManager() {
		return mediaManager;
	}

	public IVRPlayer getPlayer() {
		return player;
	}
	
	/**
	 * Returns false with no player, no media or no URL for the quality, and also when a remote URL
	 * is deferred as a Play operation; local URLs play at once.
	 */
	@Override
	public boolean play(VRMedia media, String quality, long position) {
		if (player != null) {
			MyLog.debug(TAG, "play:" + media + ", quality=" + quality);
			if (media == null) {
				return false;
			}
			String videoUrl = media.getUrlForQuality(quality);
			if (videoUrl == null) {
				return false;
			}

			boolean playNow = true;
			if (!VRVideoUtils.isLocalVideo(videoUrl)) {
				playNow = canExecuteNow(new VRPendingOperation.Play(player, media, quality, position));
			}

			if (playNow) {
				return player.play(media, quality, position);
			}
		}
		return false;
	}

	@Override
	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Uses the same check as play: if the current URL is remote, the call may be queued as a
	 * Resume instead of running now.
	 */
	@Override
	public void resume() {
		if (player == null) {
			return;
		}

		boolean resumeNow = true;
		if (!VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
			resumeNow = canExecuteNow(new VRPendingOperation.Resume(player));
		}

		if (resumeNow) {
			player.resume();
		}
	}

	/**
	 * Returns false both when there is no player and when the switch is deferred, so the two cases
	 * look alike to callers.
	 */
	@Override
	public boolean switchQuality(String quality) {
		if (player == null) {
			return false;
		}

		boolean switchNow = true;
		if (!VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
			switchNow = canExecuteNow(new VRPendingOperation.SwitchQuality(player, quality));
		}

		if (switchNow) {
			return player.switchQuality(quality);
		}
		return false;
	}

	@Override
	public void next() {
		if (player == null) {
			return;
		}

		boolean nextNow = true;
		if (!VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
			nextNow = canExecuteNow(new VRPendingOperation.Next(player));
		}

		if (nextNow) {
			player.next();
		}
	}

	@Override
	public void previous() {
		if (player == null) {
			return;
		}

		boolean previousNow = true;
		if (!VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
			previousNow = canExecuteNow(new VRPendingOperation.Previous(player));
		}

		if (previousNow) {
			player.previous();
		}
	}

	/**
	 * Releases the player but keeps the reference; only onWorldDestroy sets player to null.
	 */
	@Override
	public void release() {
		if (player != null) {
			player.release();
		}
	}

	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public float getVolume() {
		return player != null ? player.getVolume() : 0;
	}

	@Override
	public void setVolume(float value) {
		if (player != null) {
			player.setVolume(value);
		}
	}

	@Override
	public int getWidth() {
		return player != null ? player.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return player != null ? player.getHeight() : 0;
	}

	@Override
	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public float getBufferPercentage() {
		return player != null ? player.getBufferPercentage() : 0;
	}

	@Override
	public void seekTo(long position) {
		if (player == null) {
			return;
		}

		boolean seekNow = true;
		if (!VRVideoUtils.isLocalVideo(player.getCurrentUrl())) {
			seekNow = canExecuteNow(new VRPendingOperation.Seek(player, position));
		}

		if (seekNow) {
			player.seekTo(position);
		}
	}

	@Override
	public VRMedia getCurrentMedia() {
		return player != null ? player.getCurrentMedia() : null;
	}

	@Override
	public String getCurrentQuality() {
		return player != null ? player.getCurrentQuality() : null;
	}

	@Override
	public String getCurrentUrl() {
		return player != null ? player.getCurrentUrl() : null;
	}
	
	/**
	 * Duplicates are ignored, so a listener gets each event once.
	 */
	public void addPlayerEventListener(IPlayerEventListener listener) {
		if (!playerListeners.contains(listener)) {
			playerListeners.add(listener);
		}
	}
	
	public void removePlayerEventListener(IPlayerEventListener listener) {
		if (playerListeners.contains(listener)) {
			playerListeners.remove(listener);
		}
	}

	/**
	 * Node creation is posted to the engine; the task reads the world's player again because it
	 * may have been destroyed in the meantime. Listeners are notified right away, possibly before
	 * the node exists.
	 */
	@Override
	public void onPrepared(IVRPlayer player) {
        getEngine().postTask(new Runnable() {
			
			@Override
			public void run() {
				if (VRPlayerWorld.this.player != null) {
					createMediaNode(VRPlayerWorld.this.player.getCurrentMedia());
				}
			}
		});
        
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onPrepared(this);
        }
	}
	
	/**
	 * Playback has really started, so the resume, dialog and error flags are all cleared.
	 */
	@Override
	public void onMediaPlaying(IVRPlayer player) {
		resumeOnForeground = false;
		showNetworkDialog = false;
		playbackError = false;
		hideBuffering();
		
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onMediaPlaying(this);
        }
        
        // Media can start after the world has paused; the pause is posted and the status checked
        // again, so a resume in between cancels it.
        if (getStatus() == STATE_PAUSED) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getStatus() == STATE_PAUSED) {
                        MyLog.debug(TAG, "world is paused, pause player");
                        resumeOnForeground = VRPlayerWorld.this.player != null && VRPlayerWorld.this.player.isPlaying();
                        pause();
                    }
                }
            });
        }
	}

	@Override
	public void onMediaPaused(IVRPlayer player) {
		hideBuffering();
		int n = playerListeners.size();
		for (int i = 0; i < n; i++) {
			playerListeners.get(i).onMediaPaused(this);
		}
	}

	@Override
	public void onPositionUpdate(IVRPlayer player, long position) {
        // n is read once before the loop; every dispatch method here uses this pattern.
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onPositionUpdate(this, position);
        }
	}

	@Override
	public void onSeekComplete(IVRPlayer player) {
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onSeekComplete(this);
        }
	}

	@Override
	public void onSubtitleData(IVRPlayer player, String subtitle) {
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onSubtitleData(this, subtitle);
        }
	}

	@Override
	public void onBufferingUpdate(IVRPlayer player, float percentage) {
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onBufferingUpdate(this, percentage);
        }
	}

	@Override
	public void onCompletion(IVRPlayer player) {
		hideBuffering();
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onCompletion(this);
        }
	}

	@Override
	public void onSwitchMedia(IVRPlayer player, VRMedia media, String quality, long position) {
		showBuffering();
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onSwitchMedia(this, media, quality, position);
        }
	}

	@Override
	public void onSwitchQuality(IVRPlayer player, String oldQuality, long position, String newQuality) {
		showBuffering();
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onSwitchQuality(this, oldQuality, position, newQuality);
        }
	}

	@Override
	public void onMediaExtra(IVRPlayer player, int key, Object value) {
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onMediaExtra(this, key, value);
        }
	}

	@Override
	public void onPlayerInfo(IVRPlayer player, int what, int extra) {
		// Codes 701 and 751 show the buffering indicator and 702 and 752 hide it; every code,
		// matched or not, is forwarded to listeners.
		switch(what) {
		case 701:
			showBuffering();
			break;
		case 702:
			hideBuffering();
			break;
		case 751:
			showBuffering();
			break;
		case 752:
			hideBuffering();
			break;
		default:
			break;
		}
        int n = playerListeners.size();
        for (int i = 0; i < n; i++) {
        	playerListeners.get(i).onPlayerInfo(this, what, extra);
        }
	}

	@Override
	public boolean onError(IVRPlayer player, int what, int extra) {
		// Marks the failure so a wifi event or a world resume retries, and pauses the world's own
		// player rather than the one passed in.
		playbackError = true;

		this.player.pause();

		if (networkState == NetworkMonitor.STATE_DISCONNECTED) {
			showNoNetworkError();
		}
		
        int n = playerListeners.size();
        boolean handled = false;
        for (int i = 0; i < n; i++) {
        	// |= calls every listener even after one returns true; the error counts as handled if
        	// any listener handled it.
        	handled |= playerListeners.get(i).onError(this, what, extra);
        }
        return handled;
	}

	@Override
	public void notifyMediaPrepared(VRMedia media) {
		// With no network, the request is dropped after the error is shown and never reaches
		// mediaManager.
		if (networkState == NetworkMonitor.STATE_DISCONNECTED) {
			showNoNetworkError();
			return;
		}

		mediaManager.notifyMediaPrepared(media);
	}

	@Override
	public void updateMediaState(VRMedia media, boolean added) {
		if (networkState == NetworkMonitor.STATE_DISCONNECTED) {
			showNoNetworkError();
			return;
		}
		
		mediaManager.updateMediaState(media, added);
	}
	
	public void addMediaEventListener(IMediaEventListener listener) {
		if (!mediaListeners.contains(listener)) {
			mediaListeners.add(listener);
		}
	}
	
	public void removeMediaEventListener(IMediaEventListener listener) {
		if (mediaListeners.contains(listener)) {
			mediaListeners.remove(listener);
		}
	}
	
	/**
	 * Additions reach the media listeners as onMediaChanged.
	 */
	@Override
	public void onMediaAdded(VRMedia media) {
		int n = mediaListeners.size();
        for (int i = 0; i < n; i++) {
        	mediaListeners.get(i).onMediaChanged(this, media);
        }
	}

	@Override
	public void onMediaRemoved(VRMedia media) {
		int n = mediaListeners.size();
        for (int i = 0; i < n; i++) {
        	mediaListeners.get(i).onMediaRemoved(this, media);
        }
	}

	/**
	 * Display mode 1 always runs the operation. On mobile, the operation is queued and false is
	 * returned. Wifi, disconnected and every other state run it at once.
	 */
	private boolean canExecuteNow(VRPendingOperation operation) {
		if (getDisplayMode() == 1) {
			return true;
		}

		// On a mobile network the operation is not run now
		if (networkState == NetworkMonitor.STATE_MOBILE) {
			queuePendingOperation(operation);
			return false;
		}

		return true;
	}

	private void queuePendingOperation(VRPendingOperation operation) {
	}

	private void refreshNetworkState() {
	}

	private void showNoNetworkError() {
	}

	private void showBuffering() {
	}

	private void hideBuffering() {
	}

	/**
	 * Media notifications passed on by onMediaAdded and onMediaRemoved, with this world as the
	 * source.
	 */
	public interface IMediaEventListener {
		void onMediaChanged(VRPlayerWorld world, VRMedia media);

		void onMediaRemoved(VRPlayerWorld world, VRMedia media);
	}

	/**
	 * Player events with the world as the source; the onError results of all listeners are ORed
	 * into the world's own onError return.
	 */
	public interface IPlayerEventListener {
		void onPrepared(VRPlayerWorld world);

		void onBufferingUpdate(VRPlayerWorld world, float percentage);

		void onPlayerInfo(VRPlayerWorld world, int what, int extra);

		void onMediaExtra(VRPlayerWorld world, int key, Object value);

		void onPositionUpdate(VRPlayerWorld world, long position);

		void onSwitchMedia(VRPlayerWorld world, VRMedia media, String quality, long position);

		void onSubtitleData(VRPlayerWorld world, String subtitle);

		void onSwitchQuality(VRPlayerWorld world, String oldQuality, long position, String newQuality);

		void onMediaPlaying(VRPlayerWorld world);

		boolean onError(VRPlayerWorld world, int what, int extra);

		void onMediaPaused(VRPlayerWorld world);

		void onSeekComplete(VRPlayerWorld world);

		void onCompletion(VRPlayerWorld world);
	}
}
