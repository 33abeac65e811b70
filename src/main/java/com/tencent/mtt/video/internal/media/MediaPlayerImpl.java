/*
 * Wraps one inner player engine and forwards nearly every call to it. The engine is either the
 * native WonderPlayer or SystemPlayerImpl, chosen in the constructor from the requested player
 * type, CPU support, the decode type and a per-day native crash record. A static active instance,
 * guarded by hwLock, marks the wrapper that holds a hardware-class decoder, so that a newly built
 * system player can make the previous holder release its video UI. reset clears all listeners and
 * releases the engine, on a ResetThread for hardware decode, and tracks this in isResetingHw and a
 * single reset callback. Errors go through SwitchErrorListener, which may ask the update-surface
 * listener to rebuild with another engine or decode type.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.common.utils.CpuInfoUtils;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.engine.VideoPlayerSettings;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class MediaPlayerImpl extends MediaPlayerBase
{
	/**
	 * Guards activePlayer; the static get, set and clear helpers below read and write it only
	 * under this lock.
	 */
	private static Object hwLock = new Object();
	/**
	 * Static and shared by every wrapper: set by a reset that finds any active instance, and
	 * cleared when resetAndReleasePlayer finishes.
	 */
	private static boolean isResetingHw = false;
	/**
	 * The wrapper that currently holds a hardware, MediaCodec or system engine, or null; there is
	 * a single slot, so at most one wrapper at a time.
	 */
	private static MediaPlayerImpl activePlayer = null;

	/**
	 * Guards resetCallback; notifyResetCallback also runs the callback while it holds this lock.
	 */
	private static Object resetLock = new Object();
	private static HwResetCallback resetCallback;

	private IMediaPlayerInter.OnPreparedListener preparedListener;
	private IMediaPlayerInter.OnCompletionListener completionListener;
	private IMediaPlayerInter.OnSeekCompleteListener seekCompleteListener;
	private IMediaPlayerInter.OnVideoSizeChangedListener videoSizeChangedListener;
	private IMediaPlayerInter.PlayerListener playerListener;
	private IMediaPlayerInter.OnInfoListener infoListener;
	private IMediaPlayerInter.OnUpdateSurfaceListener updateSurfaceListener;
	private IMediaPlayerInter.OnTimedTextListener timedTextListener;
	private IMediaPlayerInter.OnDepInfoListener depInfoListener;


	private String dataPath = "";
	IMediaPlayerInter player = null ;
	private Context context = null;
	private SurfaceHolder surfaceHolder = null;
	IMediaPlayer.DecodeType decodeType = IMediaPlayer.DecodeType.SOFTWARE;
	/**
	 * Bit flags: 1 is set when the display is detached with a null holder, and 2 is set once reset
	 * has run; 0 means the display is attached and no reset has happened yet, and
	 * SwitchErrorListener only switches while it is 0.
	 */
	int resetFlags = 0;

	private ICallBackForReleaseUI releaseCallback = null;

	/**
	 * Elapsed-realtime mark of the last start, or -1 while paused or never started.
	 */
	private long playStartTime = -1;
	/**
	 * Total milliseconds over finished start-to-pause spans; it stays -1 until the first pause
	 * that follows a start.
	 */
	private long accumulatedPlayTime = -1;

	/**
	 * videoView must implement ICallBackForReleaseUI or the cast throws ClassCastException; a null
	 * videoView is accepted and turns every UI release into a no-op.
	 */
	public MediaPlayerImpl(Context context, IMediaPlayer.DecodeType dt, IMediaPlayer.PlayerType type, Object videoView) throws  Exception,Error
	{
		this.releaseCallback = (ICallBackForReleaseUI)videoView;
		if(this.context != context){
			this.context = context;
		}

		// UNKNOW lets selectDecodeType pick, which yields SOFTWARE while another wrapper holds the
		// active slot.
		if(dt != IMediaPlayer.DecodeType.UNKNOW){
			this.decodeType = dt;
		}else{
			this.decodeType = selectDecodeType(this.context);
		}

		LogUtils.d("MediaPlayerImpl.java", "MediaPlayerImpl,PlayerType:"+type);

		// The native engine is used only when it is requested and the CPU is supported; every
		// other case, including a native request on an unsupported CPU, takes the system-player
		// branch.
		if((type == IMediaPlayer.PlayerType.WONDER_PLAYER) && CpuInfoUtils.isSupportedCPU()){
			// Settings record the decode type before the crash check, so they keep HARDWARE even
			// if the check below falls back to software.
			VideoPlayerSettings.getInstance().setDecodeType(this.decodeType.value());

			IMediaPlayer.DecodeType tmpDecodeType = this.decodeType;
			// HWNALU is passed to the native engine only; this.decodeType stays HARDWARE, so reset
			// and the error listener still act on HARDWARE.
			if(this.decodeType == IMediaPlayer.DecodeType.HARDWARE &&
			   WonderPlayerSoSession.getInstance(this.context).
					   isNaluSupported(1)){
				tmpDecodeType = IMediaPlayer.DecodeType.HWNALU;
			}
			// watch Hw crash
			if (this.decodeType == IMediaPlayer.DecodeType.HARDWARE)
			{
				// check for native crash
				boolean nativeCrashCheckEnabled = VideoPlayerSettings.getInstance().isNativeCrashCheckEnabled();
				if (nativeCrashCheckEnabled)
				{
					String mediaCachePath = VideoManager.getInstance()
							.getVideoHost().getVideoCacheDir();
					LogUtils.d("MediaPlayerImpl.java", "mediaCachePath = "
							+ mediaCachePath);
					if (!TextUtils.isEmpty(mediaCachePath))
					{
						String nativeCrashPath = mediaCachePath + "/"
								+ "nativeCrash.txt";
						LogUtils.d("MediaPlayerImpl.java",
								"nativeCrashPath = " + nativeCrashPath);
						File infoFile = new File(nativeCrashPath);
						if (infoFile.exists())
						{
							LogUtils.d("MediaPlayerImpl.java",
									"have crash infoFile");
							RandomAccessFile raf = null;
							long crashTime = 0;
							long currTime = 0;
							int crashCount = -1;
							int crashMaxCount = 0;
							double crashDay = 0.0, currDay = 1.0;
							try
							{
								crashMaxCount = VideoPlayerSettings.getInstance().getMaxCrashCount();
								if (crashMaxCount > 0)
								{
									// The record is read as raw bytes: skip the length of
									// "crashCount:", read a 4-byte big-endian int, skip the length
									// of "\ncrashTime:", then read an 8-byte big-endian long
									// compared against currentTimeMillis.
									raf = new RandomAccessFile(infoFile, "rw");
									raf.skipBytes("crashCount:".length());
									crashCount = raf.readInt();
									raf.skipBytes("\ncrashTime:".length());
									crashTime = raf.readLong();
									currTime = System.currentTimeMillis();
									// Both times become whole days since the epoch through long
									// division by 86400000 ms; for example, 172800000 and
									// 259199999 both give day 2.
									crashDay = Math.floor(crashTime
											/ (1000 * 60 * 60 * 24));
									currDay = Math.floor(currTime
											/ (1000 * 60 * 60 * 24));
								} else
								{
									// With no positive limit, crashDay 0.0 and currDay 1 differ,
									// so finally deletes the file and resets the crash info.
									raf = null;
									crashCount = -1;
									currDay = 1;
								}
							} catch (Exception e)
							{
								// A failed open or read leaves crashDay at 0.0 and currDay at 1.0,
								// so finally also deletes the record and resets.
								LogUtils.d("MediaPlayerImpl.java",
										"read crash info failed");
								LogUtils.e("MediaPlayerImpl.java", e);
							} finally
							{
								FileUtils.closeQuietly(raf);
								// On the same day, the player falls back to software once
								// crashCount reaches the limit, for example 3 crashes against a
								// limit of 3; a record from another day is discarded.
								if (currDay == crashDay)
								{
									if (crashCount >= crashMaxCount)
									{
										LogUtils.d("MediaPlayerImpl.java",
												"need to use software decode");
										this.decodeType = IMediaPlayer.DecodeType.SOFTWARE;
										tmpDecodeType = IMediaPlayer.DecodeType.SOFTWARE;
									}
								} else
								{
									infoFile.delete();
									VideoPlayerSettings.getInstance().resetCrashInfo();
									LogUtils.d("MediaPlayerImpl.java", "reset");
								}
							}
						} else
						{
							LogUtils.d("MediaPlayerImpl.java",
									"not have crash infoFile");
						}
					}
				}
			}

			// Claims the active slot only for hardware-class decode; a software native player
			// never takes it.
			if(this.decodeType == IMediaPlayer.DecodeType.HARDWARE
			|| this.decodeType == IMediaPlayer.DecodeType.MEDIACODEC
			|| this.decodeType == IMediaPlayer.DecodeType.HWANDMC){
				setActiveInstance(this);
			}
			// The native engine receives MEDIACODEC for HWANDMC, while this.decodeType keeps
			// HWANDMC for reset and error switching.
			if (tmpDecodeType == IMediaPlayer.DecodeType.HWANDMC){
				tmpDecodeType = IMediaPlayer.DecodeType.MEDIACODEC;
			}
			player = WonderPlayer.newInstance(IMediaPlayer.DecodeType.SOFTWARE.value(),tmpDecodeType.value());

		}else{
			MediaPlayerImpl prevInstance = MediaPlayerImpl.getActiveInstance();
			if(prevInstance != null){
				LogUtils.d("MediaPlayerImpl.java", "MediaPlayerImpl:into system mediaplayer SOFTWARE");

				if (prevInstance.getPlayerType() == IMediaPlayer.PlayerType.WONDER_PLAYER){
					// A native holder with resetFlags 0 (display attached and not reset) releases
					// its UI without clearing the surface, and one with flags set is left alone; a
					// system-player holder always releases and clears.
					if(prevInstance.resetFlags == 0)
						prevInstance.releaseVideoUi(IMediaPlayer.PlayerType.WONDER_PLAYER.value(),false);
				}
				else{
					prevInstance.releaseVideoUi(IMediaPlayer.PlayerType.SYSTEM_PLAYER.value(),true);
				}
			}
			setActiveInstance(this);

			// The system engine is recorded as HARDWARE decode, so reset releases it on a
			// ResetThread.
			decodeType = IMediaPlayer.DecodeType.HARDWARE;
			player = new SystemPlayerImpl();

			// Writes UNKNOW, the same value switchToSystemPlayer stores when it falls back to the
			// system engine.
			VideoPlayerSettings.getInstance().setDecodeType(IMediaPlayer.DecodeType.UNKNOW.value());
		}

		LogUtils.d("MediaPlayerImpl.java", "MediaPlayerImpl,mPlayerDecodeTye:"+decodeType);
	}

	private static void setActiveInstance(MediaPlayerImpl inst){
		synchronized (hwLock){
			activePlayer = inst;
		}
	}
	private static MediaPlayerImpl getActiveInstance(){
		synchronized (hwLock){
		return activePlayer;
		}
	}
	/**
	 * Clears the slot only if inst still holds it, so a wrapper that finishes late never evicts a
	 * newer active instance.
	 */
	private static void clearActiveInstance(MediaPlayerImpl inst){
		synchronized (hwLock){
			if(activePlayer == inst)
				activePlayer = null;
		}
	}

	private void releaseVideoUi(int playerType,boolean clearSurface)
	{
		if(releaseCallback != null)
			releaseCallback.releaseVideo(playerType, clearSurface);
	}

	/**
	 * Returns SOFTWARE whenever any wrapper holds the active slot; otherwise it returns the native
	 * session's preferred type.
	 */
	public static IMediaPlayer.DecodeType selectDecodeType(Context c)
	{
		IMediaPlayer.DecodeType decodeType = IMediaPlayer.DecodeType.SOFTWARE;

		if (getActiveInstance() == null)
		{
			decodeType = WonderPlayerSoSession.getInstance(c).getPlayerDecodeType();
		}

		return decodeType;
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {

		// A non-null holder with a hardware-class decoder claims the active slot and zeroes
		// resetFlags, which also re-enables reset teardown and error switching; a null holder
		// gives up the slot.
		if(surfaceHolder != null
				&& (decodeType == IMediaPlayer.DecodeType.HARDWARE
				|| decodeType == IMediaPlayer.DecodeType.MEDIACODEC || decodeType == IMediaPlayer.DecodeType.HWANDMC)){

			setActiveInstance(this);
			resetFlags = 0;
		}
		else if(surfaceHolder == null
				&& (decodeType == IMediaPlayer.DecodeType.HARDWARE || decodeType == IMediaPlayer.DecodeType.MEDIACODEC
				|| decodeType == IMediaPlayer.DecodeType.HWANDMC)){
			clearActiveInstance(this);
		}
		// Detaching with null sets bit 1 for every decode type, which stops SwitchErrorListener
		// from switching engines.
		if(surfaceHolder == null)
			resetFlags |= 1;
		this.surfaceHolder = surfaceHolder;
		player.setDisplay(surfaceHolder);
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		player.setWakeMode(context, mode);
	}

	@Override
	public void setSurface(Surface surface) {
		player.setSurface(surface);
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	@Override
	public void prepareAsyncEx() throws IllegalStateException {
		player.prepareAsyncEx();
	}

	@Override
	public void start() throws IllegalStateException {
		playStartTime = SystemClock.elapsedRealtime();
		player.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		player.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		// Adds the span since start: a start at 10000 and a pause at 13500 add 3500, and
		// playStartTime becomes -1 so that a second pause adds nothing.
		long curTime = SystemClock.elapsedRealtime();
		if (playStartTime > 0) {
			if (accumulatedPlayTime < 0)
				accumulatedPlayTime = 0;
			accumulatedPlayTime += curTime - playStartTime;
		}
		playStartTime = -1;

		player.pause();
	}

	@Override
	public void pause_player_and_download() throws IllegalStateException {
		player.pause_player_and_download();
	}

	@Override
	public void set_pause_when_back() throws IllegalStateException {
		player.set_pause_when_back();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}
	@Override
	public boolean isLiveStreaming() {
		return player.isLiveStreaming();
	}

	@Override
	public long getPlayTime() {
		// Leaves out the span still running since the last start, and returns -1 if no pause has
		// followed a start.
		return accumulatedPlayTime;
	}

	@Override
	public void reset() {
		// Listeners are detached through this class's setters, so both the engine and the stored
		// fields are cleared, and the engine loses the internal error listener.
		setOnCompletionListener(null);
		setOnPreparedListener(null);
		setOnErrorListener(null);
		setOnInfoListener(null);
		setOnSeekCompleteListener(null);
		setOnBufferingUpdateListener(null);
		setOnDepInfoListener(null);
		setOnTimedTextListener(null);
		setOnVideoStartShowingListener(null);
		setOnVideoSizeChangedListener(null);
		setOnCacheStatusInfoListener(null);
		setOnMediaPlayerCreatedListener(null);

		// Teardown runs only while bit 2 is clear, that is, on the first reset, unless a later
		// non-null setDisplay zeroes the flags; repeated calls only clear listeners.
		if(resetFlags < 2){
			MediaPlayerImpl active = getActiveInstance();
			// Checks whether any wrapper holds the slot, not just this one.
			if(active != null)
				setResetingHw(true);
			else
				setResetingHw(false);
			if( player.getPlayerType() == IMediaPlayer.PlayerType.SYSTEM_PLAYER){
				MediaPlayerImpl.clearActiveInstance(this);
			}

			// Software, MEDIACODEC and HWANDMC engines are released on the calling thread; every
			// other type, including the system engine recorded as HARDWARE, is released on a
			// ResetThread that then fires the reset callback.
			if(decodeType == IMediaPlayer.DecodeType.SOFTWARE
					|| decodeType == IMediaPlayer.DecodeType.MEDIACODEC || decodeType == IMediaPlayer.DecodeType.HWANDMC)
				resetAndReleasePlayer(player);
			else{
				(new ResetThread(this, "video_reset")).start();
			}
		}
		resetFlags |= 2;

	}
	
	private static void setResetingHw(boolean val){
		LogUtils.d("MediaPlayerImpl.java", "setIsResetingHw = " + val);
		isResetingHw = val;
	}
	
	public static boolean isResetingHw(){
		LogUtils.d("MediaPlayerImpl.java", "isResetingHw = " + isResetingHw);
		return isResetingHw;
	}

	
	/**
	 * Single slot: a new registration replaces any previous callback.
	 */
	public static void registerResetCallback(HwResetCallback wv){
		synchronized (resetLock){
			resetCallback = wv;
		}
	}

	/**
	 * Clears the slot only if wv is the callback currently registered, so a stale unregister
	 * leaves a newer one in place.
	 */
	public static void unregisterResetCallback(HwResetCallback wv){
		synchronized (resetLock){
			if(wv == resetCallback)
				resetCallback = null;
		}
	}

	/**
	 * Called from ResetThread after release; the callback runs on that thread while resetLock is
	 * held.
	 */
	static void notifyResetCallback(){
		synchronized (resetLock){
			if(resetCallback != null)
				resetCallback.onResetFinished();
		}
	}

	/**
	 * isResetingHw and the active slot are cleared only after the engine's reset and release both
	 * return, so isResetingHw stays true for the whole teardown.
	 */
	void resetAndReleasePlayer(IMediaPlayerInter player){
		LogUtils.d("MediaPlayerImpl.java", "setIsResetingHw resetAndUnRegistHwPlayer ");
		player.reset();
		player.release();
		setResetingHw(false);
		MediaPlayerImpl.clearActiveInstance(this);
	}
	
	@Override
	public String getData(int opcode) {
		return player.getData(opcode);
	}
	@Override
	public byte[] getByteData(int opcode) {
		return player.getByteData(opcode);
	}

	@Override
	public Object misCallMothed(int opcode, Bundle bundle){
		return null;
	}
	@Override
	protected void finalize()
	{

	}

	@Override
	public void setOnPreparedListener(IMediaPlayerInter.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
		this.preparedListener = listener;
	}
	@Override
	public void setOnCompletionListener(IMediaPlayerInter.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
		this.completionListener = listener;
	}
	@Override
	public void setOnBufferingUpdateListener(IMediaPlayerInter.OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener);
	}
	@Override
	public void setOnSeekCompleteListener(IMediaPlayerInter.OnSeekCompleteListener listener) {
		player.setOnSeekCompleteListener(listener);
		seekCompleteListener = listener;
	}
	@Override
	public void setOnVideoSizeChangedListener(IMediaPlayerInter.OnVideoSizeChangedListener listener) {
		player.setOnVideoSizeChangedListener(listener);
		this.videoSizeChangedListener = listener;
	}

	IMediaPlayerInter.OnErrorListener errorListener = null;
	/**
	 * One instance per wrapper; it reads errorListener at the time of each error, so later calls
	 * to setOnErrorListener need no reinstall.
	 */
	private IMediaPlayerInter.OnErrorListener internalErrorListener = new SwitchErrorListener(this);

	/**
	 * A non-null caller listener is stored, and the engine gets the internal switcher, which
	 * forwards to it; null also removes the switcher from the engine.
	 */
	@Override
	public void setOnErrorListener(IMediaPlayerInter.OnErrorListener listener) {
		errorListener = listener;
		if(listener != null){
			player.setOnErrorListener(internalErrorListener);
		}else{
			player.setOnErrorListener(listener);
		}
	}
	/**
	 * Acts only for a native engine on a supported CPU: it releases the UI with the surface
	 * cleared, writes UNKNOW to the settings and asks for SYSTEM_PLAYER with HARDWARE and varIndex
	 * -1. The engine itself is not replaced here, and the result is true even when no
	 * update-surface listener is set.
	 */
	boolean switchToSystemPlayer(int error)
	{
		boolean mDecodeTypeChanged = false;
		if ((player.getPlayerType() == IMediaPlayer.PlayerType.WONDER_PLAYER)
		   && CpuInfoUtils.isSupportedCPU())
		{
			if (releaseCallback != null)
				releaseCallback.releaseVideo(IMediaPlayer.PlayerType.WONDER_PLAYER.value(),true);

			LogUtils.d("MediaPlayerImpl.java",
					  "TTTTT MediaPlayerImpl: switch SystemMediaPlayer");
			VideoPlayerSettings.getInstance().setDecodeType(IMediaPlayer.DecodeType.UNKNOW.value());

			notifySurfaceUpdate(IMediaPlayer.PlayerType.SYSTEM_PLAYER,IMediaPlayer.DecodeType.HARDWARE,error,-1);
			mDecodeTypeChanged = true;
		}
		return mDecodeTypeChanged;
	}

	/**
	 * Does nothing without an update-surface listener.
	 */
	private void notifySurfaceUpdate(IMediaPlayer.PlayerType playerType,
			IMediaPlayer.DecodeType decodeType,int errorType, int varIndex){
		if (MediaPlayerImpl.this.updateSurfaceListener != null)
		{
			MediaPlayerImpl.this.updateSurfaceListener.onUpdateSurface(playerType, decodeType.value(), errorType, varIndex);
		}
	}
	/**
	 * Switches only for the four decode types listed, on a supported CPU: it releases the UI with
	 * the surface cleared, stores tmpType in the settings and then asks the update-surface
	 * listener for a native player of that type; any other decode type returns false.
	 */
	boolean switchWonderPlayer(IMediaPlayerInter mp,IMediaPlayer.DecodeType tmpType,int error,int varIndex )
	{
		boolean mDecodeTypeChanged = false;
		LogUtils.d("MediaPlayerImpl.java", "switchWonderPlayer: what=" + error + ";varIndex=" + varIndex + "toType = "+tmpType);
		if (decodeType == IMediaPlayer.DecodeType.SOFTWARE
				|| decodeType == IMediaPlayer.DecodeType.HARDWARE
				|| decodeType == IMediaPlayer.DecodeType.MEDIACODEC
				|| decodeType == IMediaPlayer.DecodeType.HWANDMC)
		{
			if (CpuInfoUtils.isSupportedCPU())
			{
				if (releaseCallback != null)
					releaseCallback.releaseVideo(IMediaPlayer.PlayerType.WONDER_PLAYER.value(),true);
				LogUtils.d("MediaPlayerImpl.java",
						  "TTTT MediaPlayerImpl: switch Wdp");
				VideoPlayerSettings.getInstance().setDecodeType(tmpType.value());
				notifySurfaceUpdate(IMediaPlayer.PlayerType.WONDER_PLAYER,tmpType,error, varIndex);
				mDecodeTypeChanged = true;
			}
		}
		else
		{
			LogUtils.d("MediaPlayerImpl.java", "not switch");
		}
		return mDecodeTypeChanged;
	}

	@Override
	public void setOnVideoStartShowingListener(IMediaPlayerInter.OnVideoStartShowingListener listener) {
		player.setOnVideoStartShowingListener(listener);
	}

	@Override
	public void setPlayerListener(IMediaPlayerInter.PlayerListener listener) {
		player.setPlayerListener(listener);
		this.playerListener = listener;
	}
	@Override
	public void setOnInfoListener(IMediaPlayerInter.OnInfoListener listener) {
		player.setOnInfoListener(listener);
		this.infoListener = listener;
	}
	@Override
	public void setOnUpdateSurfaceListener(IMediaPlayerInter.OnUpdateSurfaceListener listener) {
		// Stored here only and not given to the engine; notifySurfaceUpdate is its only reader.
		this.updateSurfaceListener = listener;
	}

	@Override
	public void setupDecode(int nScaleRatio, int bUseNEON) {
		player.setupDecode(nScaleRatio, bUseNEON);
	}

	@Override
	public IMediaPlayer.PlayerType getPlayerType() {
		return player.getPlayerType();
	}

	@Override
	public void getMetadata(boolean update_only, boolean apply_filter) {
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		// Replaces the context kept from the constructor.
		this.context = context;
		player.setDataSource(context, uri, headers);
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void seekTo(int msec) {
		LogUtils.d("MediaPlayerImpl.java", "seekTo time ="+msec);
		player.seekTo(msec);
	}

	@Override
	public IMediaPlayer.DecodeType getCurPlayerDecodeType()
	{
		// May differ from the engine's real mode: HARDWARE when HWNALU was passed natively,
		// HWANDMC when MEDIACODEC was, and HARDWARE for the system engine.
		return this.decodeType;
	}

	@Override
	public void setOnTimedTextListener(IMediaPlayerInter.OnTimedTextListener listener)
	{
		timedTextListener = listener;
		player.setOnTimedTextListener(timedTextListener);
	}

	@Override
	public boolean setSwitchStream(int streamId, int open)
	{
		return player.setSwitchStream(streamId, open);
	}

	@Override
	public void setOnDepInfoListener(IMediaPlayerInter.OnDepInfoListener listener)
	{
		depInfoListener = listener;
		player.setOnDepInfoListener(depInfoListener);
	}

	@Override
	public void onActiveChanged(boolean isActive) {
		// From here down, null checks make these calls do nothing or return -1, 0, false or null
		// instead of throwing when there is no engine.
		if (player != null)
			player.onActiveChanged(isActive);
	}

	@Override
	public void setOnCacheStatusInfoListener(IMediaPlayerInter.IOnCacheStatusInfoListener listener) {
		if (player != null)
			player.setOnCacheStatusInfoListener(listener);
	}

	@Override
	public int getCurrentSpeed() {
		return player != null ? player.getCurrentSpeed() : -1;
	}

	@Override
	public long getCacheReadPosition() {
		return player != null ? player.getCacheReadPosition() : -1;
	}

	@Override
	public int getCurAudioTrackIdxWrap() {
		return player != null ? player.getCurAudioTrackIdxWrap() : -1;
	}

	@Override
	public long getFileSize() {
		return player != null ? player.getFileSize() : -1;
	}

	@Override
	public String getJumpUrl(Object cond) {
		return player != null ? player.getJumpUrl(cond) : null;
	}

	@Override
	public Object[] getValidAudioTrackTitlesWrap() {
		return player != null ? player.getValidAudioTrackTitlesWrap() : null;
	}

	@Override
	public long getConnTime() {
		return player != null ? player.getConnTime() : -1l;
	}

	@Override
	public void pauseCacheTask(boolean savePos) {
		if (player != null)
			player.pauseCacheTask(savePos);
	}


	@Override
	public long getDownloadedSize() {
		return player != null ? player.getDownloadedSize() : 0;
	}

	@Override
	public long getDownloadCostTime() {
		return player != null ? player.getDownloadCostTime() : 0;
	}

	@Override
	public int getHttpStatus() {
		return player != null ? player.getHttpStatus() : 0;
	}

	@Override
	public long getRealTimeDownloadedLen() {
		return player != null ? player.getRealTimeDownloadedLen() : 0;
	}

	@Override
	public boolean setAudioTrack(int idx) {
		return player != null ? player.setAudioTrack(idx) : false;
	}

	@Override
	public void resumeCacheTask(boolean seekCache) {
		if (player != null)
			player.resumeCacheTask(seekCache);
	}
	@Override
	public void setVideoVolume(float left, float right) {
		if (player != null)
			player.setVideoVolume(left, right);
	}

}
