/*
 * Deferred player commands: each subclass stores one IVRPlayer call with its arguments, so it can
 * be created now and run later through execute(). Every subclass holds the player only through a
 * WeakReference, so a queued command never keeps a player alive. If the player has already been
 * collected, execute() does nothing. Play, Seek and SwitchQuality have setters, so their arguments
 * can be changed before the command runs.
 */
package com.tencent.qbvr.extension.vrworld;

import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrplayer.IVRPlayer;

import java.lang.ref.WeakReference;

public abstract class VRPendingOperation {
	public abstract void execute();

	/**
	 * The default does nothing and no subclass here overrides it, so dropping a command simply
	 * means never calling execute().
	 */
	public void cancel() {	}

	/**
	 * Replays a full play request; the media, quality and start position are taken at construction
	 * and can be changed through the setters until execute() runs.
	 */
	public static class Play extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;
		private VRMedia media;
		private String quality;
		private long position;

		public Play(IVRPlayer player, VRMedia media, String quality, long position) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
			this.media = media;
			this.quality = quality;
			this.position = position;
		}

		@Override
		public void execute() {
			// The reference is read once into a local, so the null check and the call see the same
			// object; every subclass follows this pattern.
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.play(media, quality, position);
			}
		}
		
		public VRMedia getMedia() {
			return media;
		}
		
		public void setMedia(VRMedia media) {
			this.media = media;
		}
		
		public String getQuality() {
			return quality;
		}
		
		public void setQuality(String quality) {
			this.quality = quality;
		}
		
		public long getPosition() {
			return position;
		}
		
		public void setPosition(long position) {
			this.position = position;
		}
	}

	/**
	 * Resume, Next and Previous each wrap a single call to the player that takes no arguments.
	 */
	public static class Resume extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;

		public Resume(IVRPlayer player) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
		}

		@Override
		public void execute() {
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.resume();
			}
		}
	}

	public static class Next extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;

		public Next(IVRPlayer player) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
		}

		@Override
		public void execute() {
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.next();
			}
		}
	}

	public static class Previous extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;

		public Previous(IVRPlayer player) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
		}

		@Override
		public void execute() {
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.previous();
			}
		}
	}

	/**
	 * The position is passed to seekTo unchanged, and the setter lets a queued seek be retargeted
	 * before it runs.
	 */
	public static class Seek extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;
		private long position;

		public Seek(IVRPlayer player, long position) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
			this.position = position;
		}

		@Override
		public void execute() {
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.seekTo(position);
			}
		}
		
		public long getPosition() {
			return position;
		}
		
		public void setPosition(long position) {
			this.position = position;
		}
	}

	/**
	 * The quality string goes to switchQuality as it is, and execute() discards the boolean that
	 * switchQuality returns.
	 */
	public static class SwitchQuality extends VRPendingOperation {
		private WeakReference<IVRPlayer> playerRef;
		private String quality;

		public SwitchQuality(IVRPlayer player, String quality) {
			this.playerRef = new WeakReference<IVRPlayer>(player);
			this.quality = quality;
		}

		@Override
		public void execute() {
			IVRPlayer player = playerRef.get();
			if (player != null) {
				player.switchQuality(quality);
			}
		}
		
		public String getQuality() {
			return quality;
		}
		
		public void setQuality(String quality) {
			this.quality = quality;
		}
	}
}
