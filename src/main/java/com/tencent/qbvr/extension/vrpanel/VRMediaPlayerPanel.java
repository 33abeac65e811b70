/*
 * Builds and runs a gaze-driven playback overlay in a VR scene: two side roundness nodes, a menu
 * group with a play-control and back button, a control panel of playback widgets, and a gyroscope
 * view for resetting the view angle. The panel registers itself with the player and engine as
 * player, media and key-intercept listener, so player callbacks update icons, progress and layout,
 * while gaze enter/leave, focus and click callbacks show, hide and act on controls. The listeners
 * switch on the numeric ids set in the constructor, so an id must match between setId and every
 * case that handles it. Most hiding is delayed through PanelHandler messages, and each show path
 * first removes the pending hide message for its part. Fades and rotations run as engine
 * animations, and a non-null animation field marks one still in flight.
 */
package com.tencent.qbvr.extension.vrpanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.qbvr.engine.QBVREngine;
import com.tencent.qbvr.engine.anim.QBVRAlphaAnimation;
import com.tencent.qbvr.engine.anim.QBVRAttributeAnimation;
import com.tencent.qbvr.engine.anim.QBVRMoveAnimation;
import com.tencent.qbvr.engine.anim.QBVRRotateAnimation;
import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.engine.input.QBVRKeyEvent;
import com.tencent.qbvr.engine.node.QBVRBatchGroup;
import com.tencent.qbvr.engine.node.QBVREmptyNode;
import com.tencent.qbvr.engine.node.QBVRNode;
import com.tencent.qbvr.engine.node.QBVRRoundness;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRMission;
import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.utils.Utils;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrwidget.VRAbsSeekBar;
import com.tencent.qbvr.extension.vrwidget.VRColorSphere;
import com.tencent.qbvr.extension.vrwidget.VRGyroscopeView;
import com.tencent.qbvr.extension.vrwidget.VRImageButton;
import com.tencent.qbvr.extension.vrwidget.VRLinearLayout;
import com.tencent.qbvr.extension.vrwidget.VRRoundImageButton;
import com.tencent.qbvr.extension.vrwidget.VRSeekBar;
import com.tencent.qbvr.extension.vrwidget.VRTextView;
import com.tencent.qbvr.extension.vrwidget.VRVerticalSeekBar;
import com.tencent.qbvr.extension.vrwidget.VRView;
import com.tencent.qbvr.extension.vrwidget.VRViewGroup;
import com.tencent.qbvr.extension.vrworld.VRPlayerWorld;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VRMediaPlayerPanel extends QBVREmptyNode implements QBVRShape.QBVROnClickListener, QBVRShape.QBVRShapeFocusListener, QBVRShape.QBVRShapeLookingListener, VRAbsSeekBar.OnSeekBarChangeListener, VRGyroscopeView.OnGyroscopeListener,
		VRPlayerWorld.IMediaEventListener, VRPlayerWorld.IPlayerEventListener, QBVREngine.OnInterceptEventListener {

	private static final String TAG = "VRMediaPlayerPanel";

	/**
	 * Indexed in parallel with qualityNames: entry i is the icon for quality i when hovered or not
	 * current, as applied by updateQualitySubItemsView.
	 */
	private final static int[] hoverIcons = {
		R.drawable.vr_ic_clarity_smooth_hover,
		R.drawable.vr_ic_clarity_standard_hover,
		R.drawable.vr_ic_clarity_hd_hover,
		R.drawable.vr_ic_clarity_sd_hover,
		R.drawable.vr_ic_clarity_2k_hover,
		R.drawable.vr_ic_clarity_4k_hover
	};
	/**
	 * Icon for quality i when it is the current quality; onMediaPlaying and onSwitchQuality also
	 * put it on qualityButton after matching the quality name.
	 */
	private final static int[] focusedIcons = {
		R.drawable.vr_ic_clarity_smooth_focused,
		R.drawable.vr_ic_clarity_standard_focused,
		R.drawable.vr_ic_clarity_hd_focused,
		R.drawable.vr_ic_clarity_sd_focused,
		R.drawable.vr_ic_clarity_2k_focused,
		R.drawable.vr_ic_clarity_4k_focused
	};

	private Context context;
	private VRPlayerWorld player;
	/**
	 * A PanelHandler made with the no-arg Handler constructor, so it is bound to the Looper of the
	 * thread that built the panel; it carries the delayed hide messages and the deferred click
	 * actions.
	 */
	private Handler handler;
	/**
	 * Set by onCompletion and cleared by onMediaPlaying; while true, hideMenuNow returns early, so
	 * the menu stays up after playback ends.
	 */
	private boolean playbackEnded;
	/**
	 * Static, so each new panel overwrites it for every instance; its order must match hoverIcons,
	 * focusedIcons and the children of qualityList, which are all indexed by the same i.
	 */
	private static String[] qualityNames;

	private QBVRRoundness leftRoundness;
	private QBVREmptyNode rootGroup;
	//menu group
	private VRViewGroup menuGroup;
	private VRRoundImageButton playControlButton;
	private VRImageButton backButton;
	private VRViewGroup controlPanel;
	private VRColorSphere colorSphere;
	private VRImageButton playPauseButton;
	private VRTextView timeLabel;
	private VRSeekBar progressBar;
	private VRTextView seekTimeText;
	private VRImageButton volumeButton;
	private VRVerticalSeekBar volumeBar;
	private VRImageButton qualityButton;
	private VRLinearLayout qualityList;
	private VRImageButton likeButton;
	private VRTextView titleText;

	private QBVRRoundness rightRoundness;
	private VRGyroscopeView gyroscopeView;
	private VRTextView gyroscopeHintText;

	/**
	 * Each animation field is non-null only while its animation runs: onAnimationEnd clears it,
	 * and the show and hide methods test it to skip a repeated call and to remove the opposite
	 * fade before starting their own.
	 */
	private QBVRAlphaAnimation showMenuAnimation;
	private QBVRAlphaAnimation hideMenuAnimation;
	private QBVRAlphaAnimation showPanelAnimation;
	private QBVRAlphaAnimation hidePanelAnimation;
	private QBVRRotateAnimation rotateAnimation;
	private QBVRAlphaAnimation seekPreviewAnimation;

	private float lastSeekProgress = 0;
	/**
	 * Volume last shown by volumeButton's icon; onProgress swaps the icon only when the player's
	 * volume differs. It starts at 0, so the first nonzero volume seen updates the icon.
	 */
	private float lastVolume;
	/**
	 * Duration last used to place timeLabel; onPrepared moves the label only when the duration
	 * changes.
	 */
	private long lastDuration;

	/**
	 * Set through setMenuBase and read each time showMenuNow or showGyroscopeNow places its node.
	 */
	private int menuBaseY;
	private int gyroscopeBaseY;
	private boolean followsView;

	/**
	 * Registers this panel as player, media and intercept listener before building the node tree,
	 * so callbacks can arrive as soon as the engine dispatches them. Ids 256–272 and 512–514 set
	 * below are the keys the listener methods switch on.
	 */
	public VRMediaPlayerPanel(Context context, VRPlayerWorld player){
		this.context = context;
		this.player = player;
		this.player.addPlayerEventListener((VRPlayerWorld.IPlayerEventListener) this);
		this.player.addMediaEventListener((VRPlayerWorld.IMediaEventListener) this);
		this.player.getEngine().addInterceptEventListener(this);

		// Screen type 0 makes the two side roundnesses lookable; onControllerChanged applies the
		// same rule again when the controller changes.
		int screenType = this.player.getEngine().getViewport().getScreenType();
		handler = new PanelHandler(this);
		// The array's length fixes how many quality buttons the loop below creates.
		qualityNames = context.getResources().getStringArray(R.array.video_source_quality);

		VRMedia video = player.getCurrentMedia();

		QBVRMatrix.M4x4 mat = new QBVRMatrix.M4x4();

		//create left roundness
		final float leftLookingAngle = (float) (-Math.PI/6.0f);
		final float leftLookingDis = 4.0f;

		// With angle -π/6 and distance 4: x = cos(-30°)·4 ≈ 3.46 and z = sin(-30°)·4 = -2.0; x is
		// passed to the roundness and z becomes the y translation in its matrix.
		float x = (float)Math.cos(leftLookingAngle) * leftLookingDis;
		float z = (float)Math.sin(leftLookingAngle) * leftLookingDis;

		leftRoundness = new QBVRRoundness(x, 20);
		leftRoundness.setId(256);
		leftRoundness.setLookable(screenType == 0);
		leftRoundness.setLookingListener(this);
		QBVRMatrix.setIdentity(mat);
		// The matrix is rebuilt from identity, rotated by -π/2 and then translated by z on y;
		// resetTransform clears any earlier transform before setMatrix applies it.
		QBVRMatrix.rotate(mat, (float)(-Math.PI/2.0f));
		QBVRMatrix.translate(mat, 0, z, 0);
		leftRoundness.resetTransform();
		leftRoundness.setMatrix(mat);
		addChild((QBVRNode) leftRoundness);

		//create menu group
		rootGroup = new QBVRBatchGroup();
		addChild(rootGroup);
		{
			// Hidden and not interactive until showMenuNow; lookable so gazing at it (id 257)
			// keeps the menu shown, and leaving it runs the hide checks in onShapeLookingLeave.
			menuGroup = new VRViewGroup(context, 180, 68);
			menuGroup.setId(257);
			menuGroup.setLookable(true);
			menuGroup.setLookingListener(this);
			menuGroup.setVisible(false);
			menuGroup.setInteractive(false);
			rootGroup.addChild(menuGroup);
			{
				// At x -60, with backButton at +60 in the 180-wide group, the two 68-wide buttons
				// sit 52 apart; hideMenuNow and hidePanelNow restore this -60 offset after
				// rotating the button.
				playControlButton = new VRRoundImageButton(context, 68, 68);
				playControlButton.setId(258);
				playControlButton.setImageResource(R.drawable.vr_ic_playcontrol_normal);
				playControlButton.setFocusable(true);
				playControlButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
				playControlButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
				playControlButton.setFocusStyle(0);
				playControlButton.translate(-60, 0, 0);
				menuGroup.addChild(playControlButton);

				backButton = new VRRoundImageButton(context, 68, 68);
				backButton.setId(259);
				backButton.setImageResource(R.drawable.vr_ic_back);
				backButton.setFocusable(true);
				backButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
				backButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
				backButton.translate(60, 0, 0);
				menuGroup.addChild(backButton);

				// Sits 178 above the menu's origin; showMenuNow offsets the menu by menuBaseY -
				// 178, so the panel lands at menuBaseY. Gazing at it (id 260) shows it, and its
				// visibility is what the play-control click toggles.
				controlPanel = new VRViewGroup(context, 980, 450);
				controlPanel.setId(260);
				controlPanel.setBackgroundColor(0x3300FF00);
				controlPanel.setLookable(true);
				controlPanel.setLookingListener(this);
				controlPanel.setVisible(false);
				controlPanel.setInteractive(false);
				controlPanel.translate(0, 178, 0);
				menuGroup.addChild(controlPanel);
				{
					colorSphere = new VRColorSphere(4.0f, 20);
					{
						// ARGB 0x77000000 is black at alpha 0x77 out of 0xFF, a see-through dark
						// backdrop.
						colorSphere.setColor(0x77000000);
					}
					controlPanel.addChild(colorSphere);

					playPauseButton = new VRRoundImageButton(context, 94, 94);
					playPauseButton.setId(262);
					playPauseButton.setImageResource(R.drawable.vr_ic_playcotrols_play);
					playPauseButton.setFocusable(true);
					playPauseButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					playPauseButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					controlPanel.addChild(playPauseButton);

					// onProgress rewrites the text, and onPrepared may move the label when the
					// duration changes.
					timeLabel = new VRTextView(context, 180, 30);
					timeLabel.setId(264);
					timeLabel.setText(Utils.formatTime(0L));
					timeLabel.setTextSize(26.0f);
					timeLabel.translate(-342, 110, 0);
					controlPanel.addChild(timeLabel);

					// The 524-wide bar with 16 padding on each side leaves a 492-wide track, the
					// width onValueCommitted uses to place seekTimeText. Id 265 routes
					// onValueChanged to seeking.
					progressBar = new VRSeekBar(context, 524, 64);
					progressBar.setId(265);
					progressBar.setPadding(16, 28, 16, 28);
					progressBar.setProgressColor(0xFF8ED300);
					progressBar.setThumbSize(30);
					progressBar.setProgress(0);
					progressBar.setLookable(true);
					progressBar.setLookingListener(this);
					progressBar.setFocusable(true);
					progressBar.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					progressBar.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					progressBar.setOnSeekBarChangeListener((VRAbsSeekBar.OnSeekBarChangeListener) this);
					progressBar.translate(0, 110, 0);
					controlPanel.addChild(progressBar);

					// Hidden until onValueCommitted fades it in; onShapeLookingLeave hides it
					// again when gaze leaves the progress bar.
					seekTimeText = new VRTextView(context, 80, 30);
					seekTimeText.setId(266);
					seekTimeText.setText(Utils.formatTime(0L));
					seekTimeText.setTextSize(26.0f);
					seekTimeText.setVisible(false);
					seekTimeText.translate(0, 140, 0);
					controlPanel.addChild(seekTimeText);

					// The starting icon follows the media stream volume; if no AudioManager is
					// returned, volume stays 0 and the mute icon is chosen.
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					int volume = 0;
					if (audioManager != null) {
						volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						MyLog.debug(TAG, "volume:" + volume);
					}

					volumeButton = new VRRoundImageButton(context, 64, 64);
					volumeButton.setId(267);
					if (volume == 0) {
						volumeButton.setImageResource(R.drawable.vr_ic_volume_mute);
					} else {
						volumeButton.setImageResource(R.drawable.vr_ic_volume);
					}
					volumeButton.setFocusable(true);
					volumeButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					volumeButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					volumeButton.setFocusStyle(0);
					volumeButton.translate(294, 110, 0);
					controlPanel.addChild(volumeButton);

					// Hidden until the volume button is clicked or the bar is gazed at;
					// showVolumeItemsNow hides qualityList, so only one popup shows at a time.
					volumeBar = new VRVerticalSeekBar(context, 72, 231);
					volumeBar.setId(268);
					volumeBar.setBackgroundResource(R.drawable.vr_bg_playcontrol_volume);
					volumeBar.setPadding(31, 20, 31, 20);
					volumeBar.setProgressColor(0xFF8ED300);
					volumeBar.setThumbSize(30);
					volumeBar.setProgress(0);
					volumeBar.setLookable(true);
					volumeBar.setLookingListener(this);
					volumeBar.setFocusable(true);
					volumeBar.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					volumeBar.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					volumeBar.setOnSeekBarChangeListener((VRAbsSeekBar.OnSeekBarChangeListener) this);
					volumeBar.setVisible(false);
					// Tilted by π/6 (30°). In the next translate, sin(-π/6) = -0.5, so z =
					// -(int)(-0.5 · 231 / 2) = -(int)(-57.75) = 57.
					volumeBar.rotateX((float)(Math.PI/6.0f));
					// push the tilted bar back by half of its height's depth offset
					volumeBar.translate(294, 257, -(int) (Math.sin((float) (-Math.PI / 6.0f)) * 231.0 / 2.0));
					controlPanel.addChild(volumeBar);

					// Its visibility and focusability are set per media in onSwitchMedia; while
					// focusable, a click toggles qualityList.
					qualityButton = new VRImageButton(context, 64, 64);
					qualityButton.setId(269);
					qualityButton.setBackgroundResource(R.drawable.vr_bg_clarity_focused);
					qualityButton.setFocusable(true);
					qualityButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					qualityButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					qualityButton.setFocusStyle(0);
					qualityButton.translate(378, 110, 0);
					controlPanel.addChild(qualityButton);

					// The base height 245 equals 3·64 + 53, where 53 is the 23 + 30 padding, so it
					// fits three entries; onSwitchMedia rescales and moves the list for the
					// media's count.
					qualityList = new VRLinearLayout(context, 86, 245);
					qualityList.setId(270);
					qualityList.setOrientation(1);	//vertical
					qualityList.setPadding(0, 23, 0, 30);
					qualityList.setSpacing(0);
					qualityList.setBackgroundResource(R.drawable.vr_bg_playcontrol_clarity);
					qualityList.setLookable(true);
					qualityList.setLookingListener(this);
					qualityList.setVisible(false);
					// One button per quality name, all sharing id 271; handlers find the quality
					// by child index, so the children must stay in qualityNames order.
					for (int i = 0; i < qualityNames.length; ++i) {
						VRImageButton button = new VRImageButton(context, 64, 64);
						button.setId(271);
						button.setLookable(true);
						button.setLookingListener(this);
						button.setFocusable(true);
						button.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
						button.setOnClickListener((QBVRShape.QBVROnClickListener) this);
						qualityList.addChild(button);
					}
					controlPanel.addChild(qualityList);

					likeButton = new VRRoundImageButton(context, 64, 64);
					likeButton.setId(272);
					// Already liked media shows the focused icon and is made unfocusable, so it
					// can't be clicked again; with no current media the plain icon is used.
					if(video != null && video.isLiked()) {
						likeButton.setImageResource(R.drawable.vr_ic_like_focused);
						likeButton.setFocusable(false);
					}else {
						likeButton.setImageResource(R.drawable.vr_ic_like);
						likeButton.setFocusable(true);
					}
					likeButton.setFocusStyle(0);
					likeButton.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
					likeButton.setOnClickListener((QBVRShape.QBVROnClickListener) this);
					likeButton.translate(452, 110, 0);
					controlPanel.addChild(likeButton);

					// Filled from the media title in onSwitchMedia; long titles are cut with an
					// ellipsis at the end.
					titleText = new VRTextView(context, 523, 42);
					titleText.translate(0, 170, 0);
					titleText.setTextSize(30.0f);
					titleText.setEllipsize("end");
					controlPanel.addChild(titleText);
				}
			}
		}

		//create right roundness
		final float rightLookingAngle = (float) (Math.PI/6.0f);
		final float rightLookingDis = 4.0f;

		// Mirrors the left side: x ≈ 3.46 again, z = +2.0, and the matrix below rotates by +π/2
		// instead of -π/2.
		x = (float)Math.cos(rightLookingAngle) * rightLookingDis;
		z = (float)Math.sin(rightLookingAngle) * rightLookingDis;

		rightRoundness = new QBVRRoundness(x, 20);
		rightRoundness.setId(512);
		rightRoundness.setLookable(screenType == 0);
		rightRoundness.setLookingListener(this);
		QBVRMatrix.setIdentity(mat);
		QBVRMatrix.rotate(mat, (float)(Math.PI/2.0f));
		QBVRMatrix.translate(mat, 0, z, 0);
		rightRoundness.resetTransform();
		rightRoundness.setMatrix(mat);
		addChild((QBVRNode) rightRoundness);

		//create gyroscope view
		gyroscopeView = new VRGyroscopeView(context, 60, 60);
		gyroscopeView.setId(513);
		gyroscopeView.setOnGyroscopeListener(this);
		gyroscopeView.setLookable(true);
		gyroscopeView.setLookingListener(this);
		gyroscopeView.setFocusable(true);
		gyroscopeView.setFocusListener((QBVRShape.QBVRShapeFocusListener) this);
		gyroscopeView.setOnClickListener((QBVRShape.QBVROnClickListener) this);
		gyroscopeView.setVisible(false);
		gyroscopeView.translate(0, gyroscopeBaseY, VRWorldConfig.toPixels(-2.0f));
		gyroscopeView.rotateX((float)(Math.PI/6.0f));
		{
			addChild((QBVRNode) gyroscopeView);
			// Offset -60 on y inside the gyroscope view; the OnGyroscopeListener methods swap its
			// text, and resetGyroscopeViews hides it.
			gyroscopeHintText = new VRTextView(context, 345, 32);
			gyroscopeHintText.setId(514);
			gyroscopeHintText.setText(R.string.adjust_angle_and_keeping);
			gyroscopeHintText.setTextSize(23.0f);
			gyroscopeHintText.setVisible(false);
			gyroscopeHintText.translate(0, -60, 0);
			gyroscopeView.addChild(gyroscopeHintText);
		}
	}

	/**
	 * @param base vertical base position of the menu
	 * @param gyroscopeBaseY vertical position of the gyroscope view
	 * @param followsView whether the menu is turned to the current head direction when shown
	 */
	public void setMenuBase(int base, int gyroscopeBaseY, boolean followsView){
		// Only stores the values; they take effect the next time showMenuNow or showGyroscopeNow
		// places a hidden node, and don't move one that is already visible.
		this.menuBaseY = base;
		this.gyroscopeBaseY = gyroscopeBaseY;
		this.followsView = followsView;
	}

	/************IPlayerEventListener start************/

	@Override
	public void onPrepared(VRPlayerWorld player) {
		MyLog.debug(TAG, "onPrepared");
		long cur_duration = this.player.getDuration();
		// Runs only when the duration changes. Durations below 100000000 keep the label at y 110,
		// and larger ones move it to y -372; resetTransform clears the old offset first.
		if (lastDuration != cur_duration) {
			lastDuration = cur_duration;
			timeLabel.resetTransform();
			if (cur_duration < 100000000) {
				timeLabel.translate(-342, 110, 0);
			} else {
				timeLabel.translate(-342, -372, 0);
			}
		}
	}

	@Override
	public void onMediaPlaying(VRPlayerWorld player) {
		MyLog.debug(TAG, "onMediaPlaying");
		// Clearing the flag lets hideMenuNow hide the menu again after a replay.
		playbackEnded = false;
		// Shows the icon of the quality whose name equals the player's current one; if none
		// matches, the icon is left as it was.
		for(int j=0; j<qualityNames.length; j++){
			if(qualityNames[j].equals(this.player.getCurrentQuality())) {
				qualityButton.setImageResource(focusedIcons[j]);
			}
		}
		playPauseButton.setImageResource(R.drawable.vr_ic_playcotrols_pause);
		// The gaze cursor fades after the delay only when no shape is being looked at.
		if(this.player.getEngine().getLookingShapes().isEmpty()) {
			hideGazeDelayed();
		}
	}

	@Override
	public void onMediaPaused(VRPlayerWorld player) {
		MyLog.debug(TAG, "onMediaPaused");
		playPauseButton.setImageResource(R.drawable.vr_ic_playcotrols_play);
	}

	@Override
	public void onBufferingUpdate(VRPlayerWorld player, float proportion) {

	}

	@Override
	public void onSeekComplete(VRPlayerWorld player) {
		MyLog.debug(TAG, "onSeekComplete");
	}

	@Override
	public void onProgress(VRPlayerWorld player, long progress) {
		if (progressBar != null) {
			long duration = this.player.getDuration();
			timeLabel.setText(Utils.formatProgress(progress, duration));
			// Scales the position to the bar's fraction; for example, progress 30000 of duration
			// 120000 gives 0.25.
			progressBar.setProgress(progress / (float) duration);
		}

		float volume = this.player.getVolume();
		// Tracks volume changes made outside the volume bar, such as by the volume keys, so the
		// mute icon follows a volume of exactly 0.
		if (volume != lastVolume) {
			if (volume == 0) {
				volumeButton.setImageResource(R.drawable.vr_ic_volume_mute);
			} else {
				volumeButton.setImageResource(R.drawable.vr_ic_volume);
			}
			lastVolume = volume;
		}
	}

	@Override
	public void onCompletion(VRPlayerWorld player) {
		MyLog.debug(TAG, "onCompletion");
		// Shows the replay icon; the next play/pause click calls start, because the player no
		// longer reports playing.
		playPauseButton.setImageResource(R.drawable.vr_ic_playcotrols_replay);
		playbackEnded = true;
		// The menu appears at once and the panel fades in. showPanelNow checks only the panel, so
		// the panel opens even if the menu was already visible.
		showMenuNow(false);
		showPanelNow(true);
	}

	@Override
	public void onSwitchMedia(VRPlayerWorld player, VRMedia media, String quality, long index) {
		MyLog.debug(TAG, "onSwitchMedia");
		if (media != null) {
			titleText.setText(media.getTitle());

			// The number of quality URLs picks the layout: more than one gives a selectable list,
			// exactly one gives a non-focusable indicator, and none hides the button.
			int qualityItems = media.getQualityUrls().size();
			if (qualityItems > 1) {
				// Each entry is 64 high plus 53 of padding; with 2 qualities h = 181, scale =
				// 181/245 ≈ 0.74, y = 90 + 142 = 232 (integer h/2) and z = -(int)(-0.5 · 181/2) =
				// 45.
				int h = qualityItems * 64 + 53;
				qualityButton.setVisible(true);
				qualityButton.setFocusable(true);
				qualityList.resetTransform();
				qualityList.scale(1.0f, h / 245.0f, 1.0f);
				qualityList.rotateX((float) (Math.PI / 6.0f));
				qualityList.translate(378, h / 2 + 142, -(int) (Math.sin((float) (-Math.PI / 6.0f)) * h / 2.0));
				for (int i = 0; i < qualityNames.length; ++i) {
					VRImageButton button = (VRImageButton) qualityList.getChildAt(i);
					// Entries for qualities this media has no URL for are hidden; requestLayout
					// then re-stacks the visible ones.
					if (media.getUrl(qualityNames[i]) == null) {
						button.setVisible(false);
					} else {
						button.setVisible(true);
					}
				}
				qualityList.requestLayout();
			} else if (qualityItems == 1) {
				boolean hasQuality = false;
				for (int i = 0; i < qualityNames.length; ++i) {
					if (media.getUrl(qualityNames[i]) != null) {
						qualityButton.setVisible(true);
						qualityButton.setFocusable(false);
						// This visibility is provisional: the isLikeEnabled check below sets
						// likeButton's final state for every media.
						likeButton.setVisible(true);
						hasQuality = true;
						break;
					}
				}

				if (!hasQuality) {
					qualityButton.setVisible(false);
				}
			} else {
				qualityButton.setVisible(false);
			}

			// With no quality button, the like button moves into its slot at x 378; otherwise it
			// keeps x 452.
			if(media.isLikeEnabled()) {
				likeButton.setVisible(true);
				likeButton.resetTransform();
				if(qualityButton.isVisible()){
					likeButton.translate(452, 110, 0);
				}else {
					likeButton.translate(378, 110, 0);
				}
				if(media.isLiked()) {
					likeButton.setImageResource(R.drawable.vr_ic_like_focused);
					likeButton.setFocusable(false);
				}else {
					likeButton.setImageResource(R.drawable.vr_ic_like);
					likeButton.setFocusable(true);
				}
			}else {
				likeButton.setVisible(false);
			}
		}
	}

	@Override
	public boolean onError(VRPlayerWorld player, int what, int extra) {
		MyLog.debug(TAG, "onError");
		return false;
	}

	@Override
	public void onInfo(VRPlayerWorld player, int what, int extra) {
	}

	@Override
	public void onSubtitle(VRPlayerWorld player, String s) {
	}

	@Override
	public void onExtra(VRPlayerWorld player, int what, Object payload) {
	}

	@Override
	public void onSwitchQuality(VRPlayerWorld player, String from, long index, String to) {
		MyLog.debug(TAG, "onSwitchQuality:from " + from + " to " + to);
		for(int i=0; i<qualityNames.length; i++){
			if(qualityNames[i].equals(to)){
				qualityButton.setImageResource(focusedIcons[i]);
			}
		}
	}
	@Override
	public void onMediaLikeChanged(VRPlayerWorld player, VRMedia media) {
		MyLog.debug(TAG, "onMediaLikeChanged");
		// A liked media makes the button unfocusable. Releasing its focus in the engine stops it
		// from keeping focus it can no longer have.
		if(media != null && media.isLiked()) {
			likeButton.setImageResource(R.drawable.vr_ic_like_focused);
			likeButton.setFocusable(false);
				if(this.player.getEngine() != null) {
					this.player.getEngine().releaseFocus(likeButton);
				}
		}else {
			likeButton.setImageResource(R.drawable.vr_ic_like);
			likeButton.setFocusable(true);
		}
	}

	@Override
	public void onMediaFavoriteChanged(VRPlayerWorld player, VRMedia media) {
		MyLog.debug(TAG, "onMediaFavoriteChanged");
	}

	/************IPlayerEventListener end************/

	/************OnSeekBarChangeListener start************/

	@Override
	public void onValueChanged(VRAbsSeekBar seekBar, float progress, boolean fromUser) {
		MyLog.debug("onProgressChanged:" + progress);
		// Only ids 265 (progress) and 268 (volume) are handled. Seeking multiplies the duration by
		// the fraction: duration 120000 at 0.25 seeks to 30000.
		switch (seekBar.getId()) {
			case 265: {
				float videoProgress = player.getDuration() * progress;
				player.seekTo((long) videoProgress);
			}
			break;
			case 268: {
				// Snaps low values to silence: with a max of 1.0, progress 0.08 is below 0.1, so
				// the bar is reset to 0 and the mute icon is shown.
				if (progress < seekBar.getMax() / 10.0f) {
					progress = 0;
					seekBar.setProgress(0);
				}
				if (progress == 0) {
					volumeButton.setImageResource(R.drawable.vr_ic_volume_mute);
				} else {
					volumeButton.setImageResource(R.drawable.vr_ic_volume);
				}

				// Runs after the snap, so the player receives 0 rather than the small raw value.
				player.setVolume(progress);
			}
			break;
		}
	}

	@Override
	public void onValueCommitted(VRAbsSeekBar absSeekBar, float progress, boolean fromUser) {
		switch (absSeekBar.getId()) {
			case 265: {
				if (lastSeekProgress != progress) {
					float predictTime = player.getDuration() * progress;
					seekTimeText.setText(Utils.formatSeekTime((long) predictTime));
					seekTimeText.resetTransform();
					// Maps the fraction onto the 492-wide track and shifts by half of it to center
					// on the bar: 0 gives x -246, 0.5 gives 0, and 1 gives 246.
					int offsetNow = (int) (492 * progress);
					seekTimeText.translate(offsetNow + -492 / 2, 140, 0);

					// Fades in only when hidden; a preview that is already visible just moves and
					// updates its text.
					if (!seekTimeText.isVisible()) {
						seekPreviewAnimation = new QBVRAlphaAnimation(0.0f, 0.5f, seekTimeText);
						seekPreviewAnimation.setToAlpha(1.0f);
						seekPreviewAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
							@Override
							public void onAnimationStart() {
								seekTimeText.setVisible(true);
							}

							@Override
							public void onAnimationEnd() {
								seekPreviewAnimation = null;
							}
						});
						player.getEngine().getAnimationManager().addAnimation(seekPreviewAnimation);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(VRAbsSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(VRAbsSeekBar seekBar) {

	}

	/************OnSeekBarChangeListener end************/

	/************QBVROnClickListener start************/

	@Override
	public void onClick(QBVRShape view) {
		MyLog.debug(TAG, "onClick:" + view);
		// The clicked shape travels in the mission's parameter map, and the action is posted to
		// the handler instead of running inside the engine's click dispatch, so every action below
		// runs later on the handler's thread.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("view", view);
		handler.post(new QBVRMission(params) {
			@Override
			public void execute(Map<String, Object> params) {
				QBVRShape view = (QBVRShape) params.get("view");
				switch (view.getId()) {
					case 258:
						// The play-control button toggles the control panel, fading and rotating
						// it either way.
						if(controlPanel.isVisible()){
							hidePanelNow(true);
						}else{
							showPanelNow(true);
						}
						break;
					case 259:
						player.exit(true);
						break;
					case 261:
						player.playPrevious();
						break;
					case 262:
						// Also resumes after completion, because start is called whenever the
						// player isn't playing.
						if (player.isPlaying()) {
							player.pause();
						} else {
							player.start();
						}
						break;
					case 263:
						player.playNext();
						break;
					case 267:
						if (volumeBar.isVisible()) {
							hideVolumeItemsNow();
						} else {
							// Syncs the bar with the player's volume before showing it, since key
							// presses may have changed the volume meanwhile.
							volumeBar.setProgress(player.getVolume());
							showVolumeItemsNow();
						}
						break;
					case 269:
						if (qualityList.isVisible()) {
							hideQualityItemsNow();
						} else {
							// Refreshes the entry icons with no hover and makes the current
							// quality unfocusable, so it can't be picked again.
							updateQualitySubItemsView(player.getCurrentQuality(), null, true);
							showQualityItemsNow();
						}
						break;
					case 271:
						// The clicked entry's child index selects the quality name; the list is
						// then redrawn for the new current quality.
						player.switchQuality(qualityNames[qualityList.indexOfChild(view)]);
						updateQualitySubItemsView(player.getCurrentQuality(), null, false);
						break;
					case 272:
						player.likeMedia(player.getCurrentMedia());
						break;
					case 513:
						// Resets the view angle and hides the gyroscope at once; hideGyroscopeNow
						// also restores the roundnesses while the view is still focusable.
						player.resetViewAngle();
						hideGyroscopeNow();
						break;
				}
			}
		});
	}

	/************QBVROnClickListener end************/

	/************QBVRShapeFocusListener start************/

	@Override
	public void onShapeObtainFocus(QBVRShape shape) {
		MyLog.debug(TAG, "onShapeObtainFocus:" + shape);
		switch (shape.getId()) {
			case 258:
			case 259:
			case 261:
			case 262:
			case 263: {
				// Focused buttons rise 0.1 on z from their rest position; onShapeReleaseFocus runs
				// the reverse move.
				QBVRMoveAnimation moveAnimation = new QBVRMoveAnimation(0.0f, 0.2f, shape);
				moveAnimation.setFromPosition(new QBVRVector.V3(0, 0, 0));
				moveAnimation.setToPosition(new QBVRVector.V3(0, 0, 0.1f));
				moveAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
					}
					@Override
					public void onAnimationEnd() {
					}
				});
				player.getEngine().getAnimationManager().addAnimation(moveAnimation);
			} break;
			case 271: {
				// Shows the hover style on the entry under focus while keeping the current
				// quality's focused style.
				updateQualitySubItemsView(player.getCurrentQuality(), qualityNames[qualityList.indexOfChild(shape)], false);
			}
			break;
		}

		// Asks widget views to redraw so they reflect their new focus state.
		if(shape instanceof VRView) {
			((VRView) shape).update();
		}
	}

	@Override
	public void onShapeReleaseFocus(QBVRShape shape) {
		MyLog.debug(TAG, "onShapeReleaseFocus:" + shape);
		switch (shape.getId()) {
			case 258:
			case 259:
			case 261:
			case 262:
			case 263: {
				QBVRMoveAnimation moveAnimation = new QBVRMoveAnimation(0.0f, 0.2f, shape);
				moveAnimation.setFromPosition(new QBVRVector.V3(0, 0, 0.1f));
				moveAnimation.setToPosition(new QBVRVector.V3(0, 0, 0));
				moveAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
					}
					@Override
					public void onAnimationEnd() {
					}
				});
				player.getEngine().getAnimationManager().addAnimation(moveAnimation);
			} break;
			case 267: {
				// Losing focus on the volume or quality button schedules the popup to hide after
				// 2000 ms, unless gaze on the popup cancels it first.
				hideVolumeItemsDelayed();
			}
			break;
			case 269: {
				hideQualityItemsDelayed();
			}
			break;
			case 271: {
				// Clears the hover style and makes the current quality unfocusable again.
				updateQualitySubItemsView(player.getCurrentQuality(), null, true);
			}
			break;
		}

		if(shape instanceof VRView) {
			((VRView) shape).update();
		}
	}

	@Override
	public void onShapeLongFocus(QBVRShape view) {
		MyLog.debug(TAG, "onShapeLongFocus:" + view);
		// A long focus counts as a click, so holding gaze on a control triggers its action.
		onClick(view);
	}

	@Override
	public void onShapeLooking(QBVRShape view) {

	}

	/************QBVRShapeFocusListener end************/

	/************QBVRShapeLookingListener start************/
	@Override
	public void onShapeLookingEnter(QBVRShape shape) {
		MyLog.debug(TAG, "onShapeLookingEnter:" + shape);
		// Any gaze entry shows the cursor and cancels its pending hide.
		showGazeNow();
		switch (shape.getId()) {
			case 256:
				// Gazing at the left roundness or the menu shows the menu with a fade.
				showMenuNow(true);
				break;
			case 257:
				showMenuNow(true);
				break;
			case 260:
				// Gazing at a popup or the panel first makes sure its parents are visible; the
				// panel appears without a fade except when the panel itself is gazed at.
				showMenuNow(false);
				showPanelNow(true);
				break;
			case 268:
				showMenuNow(false);
				showPanelNow(false);
				showVolumeItemsNow();
				break;
			case 270:
				showMenuNow(false);
				showPanelNow(false);
				showQualityItemsNow();
				break;

			case 512:
				// Gazing at the right roundness or the gyroscope view shows the gyroscope and
				// cancels its pending hide.
				showGyroscopeNow();
				break;
			case 513:
				showGyroscopeNow();
				break;
		}

	}

	@Override
	public void onShapeLookingLeave(QBVRShape shape) {
		MyLog.debug(TAG, "onShapeLookingLeave:" + shape);

		switch (shape.getId()) {
			case 268:
				// Leaving a popup hides it after 2000 ms; gazing back at it in time cancels the
				// hide through showVolumeItemsNow or showQualityItemsNow.
				hideVolumeItemsDelayed();
				break;
			case 270:
				hideQualityItemsDelayed();
				break;
			case 265:
				seekTimeText.setVisible(false);
				break;
		}

		// When gaze is on neither the panel nor the menu: with the panel open, the menu hides
		// after 3000 ms unless a popup or quality entry is still looked at; with the panel closed,
		// the menu hides at once unless the left roundness or a popup is looked at.
		Set<QBVRShape> objects = player.getEngine().getLookingShapes();
		if (!objects.contains(controlPanel) && !objects.contains(menuGroup)) {
			boolean hasLooking = false;
			hasLooking |= objects.contains(volumeBar);
			hasLooking |= objects.contains(qualityList);
			for (int i = 0; i < qualityList.getChildCount(); ++i) {
				hasLooking |= objects.contains(qualityList.getChildAt(i));
			}

			if (controlPanel.isVisible()) {
				if (!hasLooking) {
					hideMenuDelayed();
				}
			} else {
				hasLooking |= objects.contains(leftRoundness);
				if (!hasLooking) {
					hideMenuNow(true);
				}
			}
		}

		// The gyroscope only becomes unfocusable after onGazeSelected, so this delayed hide runs
		// only after a reset and once gaze is off both the gyroscope and the right roundness.
		if(!gyroscopeView.isFocusable() && !player.getEngine().getLookingShapes().contains(gyroscopeView) && !player.getEngine().getLookingShapes().contains(rightRoundness)) {
			hideGyroscopeDelayed();
		}
		if(player.getEngine().getLookingShapes().isEmpty()) {
			hideGazeDelayed();
		}
	}

	/************QBVRShapeLookingListener end************/

	private void showMenuNow(boolean animate) {
		MyLog.debug(TAG, "showMenuNow:" + animate);
		// Cancels a pending delayed hide first, so the menu stays up even when it is already
		// visible.
		handler.removeMessages(PanelHandler.MSG_HIDE_MENU);

		if(player.getEngine() == null) {
			return;
		}

		// Proceeds only when the menu is hidden and no show fade is running; a running hide fade
		// is removed so its end listener can't hide the menu again.
		if (!menuGroup.isVisible() && showMenuAnimation == null) {
			if (hideMenuAnimation != null) {
				player.getEngine().getAnimationManager().removeAnimation(hideMenuAnimation);
				hideMenuAnimation = null;
			}

			if(!menuGroup.isVisible()) {
				menuGroup.resetTransform();
				// Offsets by 178 so the control panel's origin sits at menuBaseY, and pushes the
				// menu 2 world units ahead.
				menuGroup.translate(0, menuBaseY - 178, VRWorldConfig.toPixels(-2.0f));
				// Screen type 1 tilts by -0.34906587 rad (-20°); other types tilt by -π/6 (-30°).
				if (player.getEngine().getViewport().getScreenType() == 1) {
					menuGroup.rotateX(-0.34906587f);
				} else {
					menuGroup.rotateX((float) (-Math.PI / 6.0f));
				}
				if (followsView) {
					// Turns the menu to face the current head direction, measured from the base
					// yaw.
					menuGroup.rotateY(player.getEngine().getHeadYaw() - player.getEngine().getBaseYaw());
				}
			}
			// Screen type 0 uses the play-control button to open the panel; other types hide it
			// and open the panel right away without a fade.
			if(player.getEngine().getViewport().getScreenType() == 0)
			{
				playControlButton.setVisible(true);
				backButton.resetTransform();
				backButton.translate(60, 0, 0);
			}
			else
			{
				playControlButton.setVisible(false);
				showPanelNow(false);
				backButton.resetTransform();
			}

			menuGroup.setVisible(true);
			showGazeNow();

			if (animate) {
				// The group is already visible and fades from alpha 0 to 1; the listener clears
				// the field so the next call can run.
				showMenuAnimation = new QBVRAlphaAnimation(0.0f, 0.5f, menuGroup);
				showMenuAnimation.setToAlpha(1.0f);
				showMenuAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						showMenuAnimation = null;
					}
				});

				player.getEngine().getAnimationManager().addAnimation(showMenuAnimation);
			}
		} else {
			MyLog.debug(TAG, "menu is showed or showing, return");
		}
	}

	private void hideMenuNow(boolean animate) {
		MyLog.debug(TAG, "hideMenuNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_MENU);

		if(player.getEngine() == null) {
			return;
		}
		// While playback has ended, the menu can't be hidden.
		if(playbackEnded)
				return;

		// Proceeds only when the menu is visible and no hide fade is running; a running show fade
		// is removed first.
		if (menuGroup.isVisible() && hideMenuAnimation == null) {
			if (showMenuAnimation != null) {
				player.getEngine().getAnimationManager().removeAnimation(showMenuAnimation);
				showMenuAnimation = null;
			}

			if (animate) {
				hideMenuAnimation = new QBVRAlphaAnimation(0.0f, 0.5f, menuGroup);
				hideMenuAnimation.setToAlpha(0.0f);
				hideMenuAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						// The popups, panel and play-control rotation are reset only after the
						// fade, so they stay visible while the menu fades out.
						volumeBar.setVisible(false);
						qualityList.setVisible(false);
						controlPanel.setVisible(false);
						playControlButton.resetTransform();
						playControlButton.translate(-60, 0, 0);
						playControlButton.setRotation(0.0f);
						playControlButton.setImageResource(R.drawable.vr_ic_playcontrol_normal);
						menuGroup.setVisible(false);
						hideMenuAnimation = null;
					}
				});

				player.getEngine().getAnimationManager().addAnimation(hideMenuAnimation);
			} else {
				volumeBar.setVisible(false);
				qualityList.setVisible(false);
				controlPanel.setVisible(false);
				playControlButton.resetTransform();
				playControlButton.translate(-60, 0, 0);
				playControlButton.setRotation(0.0f);
				playControlButton.setImageResource(R.drawable.vr_ic_playcontrol_normal);
				menuGroup.setVisible(false);
			}
			// The gaze cursor fades after a delay only when nothing is looked at.
			if(player.getEngine().getLookingShapes().isEmpty()) {
				hideGazeDelayed();
			}
		} else {
			MyLog.debug(TAG, "menu is hided or hiding, return");
		}
	}

	private void hideMenuDelayed() {
		MyLog.debug(TAG, "hideMenuDelayed");
		handler.removeMessages(PanelHandler.MSG_HIDE_MENU);
		// Restarts the 3000 ms countdown, so repeated calls push the hide back instead of queuing
		// several.
		handler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_MENU, 3000);
	}

	private void showPanelNow(boolean animate) {
		MyLog.debug(TAG, "showPanelNow");

		if(player.getEngine() == null) {
			return;
		}

		// Proceeds only when the panel is hidden and no show fade is running; a running hide fade
		// is removed so it can't hide the panel after it reappears.
		if (!controlPanel.isVisible() && showPanelAnimation == null) {
			if (hidePanelAnimation != null) {
				player.getEngine().getAnimationManager().removeAnimation(hidePanelAnimation);
				hidePanelAnimation = null;
			}

			if (animate) {
				// Turns the play-control button by π/4 (45°) and switches it to its focused icon
				// as the panel fades in.
				rotateAnimation = new QBVRRotateAnimation(0.0f, 0.5f, playControlButton);
				rotateAnimation.setFromAngle(0);
				rotateAnimation.setToAngle((float)(Math.PI/4));
				rotateAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
						playControlButton.setImageResource(R.drawable.vr_ic_playcontrol_focused);
					}

					@Override
					public void onAnimationEnd() {
						rotateAnimation = null;
					}
				});
				player.getEngine().getAnimationManager().addAnimation(rotateAnimation);

				showPanelAnimation = new QBVRAlphaAnimation(0.0f, 0.5f, controlPanel);
				showPanelAnimation.setToAlpha(1.0f);
				showPanelAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
						// Visibility is set when the fade starts, so the panel is drawn from the
						// fade's first frame.
						controlPanel.setVisible(true);
					}

					@Override
					public void onAnimationEnd() {
						showPanelAnimation = null;
					}
				});

				player.getEngine().getAnimationManager().addAnimation(showPanelAnimation);
			} else {
				// Without a fade, alpha is forced to 1 so a partly faded panel isn't left
				// transparent.
				controlPanel.setAlpha(1.0f);
				controlPanel.setVisible(true);
			}
		} else {
			MyLog.debug(TAG, "panel is showed or showing, return");
		}

	}

	private void hidePanelNow(boolean animate) {
		MyLog.debug(TAG, "hidePanelNow");
		// Unlike the other show and hide methods, this one checks the engine's root node rather
		// than the engine.
		if (player.getEngine().getRootNode() == null) {
			return;
		}

		if (controlPanel.isVisible() && hidePanelAnimation == null) {
			if (showPanelAnimation != null) {
				player.getEngine().getAnimationManager().removeAnimation(showPanelAnimation);
				showPanelAnimation = null;
			}

			// The play-control button is rotated back from π/4 to 0 whether or not the panel
			// fades; at the end its translation and normal icon are restored.
			rotateAnimation = new QBVRRotateAnimation(0.0f, 0.5f, playControlButton);
			rotateAnimation.setFromAngle((float)(Math.PI/4));
			rotateAnimation.setToAngle(0);
			rotateAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
				@Override
				public void onAnimationStart() {

				}

				@Override
				public void onAnimationEnd() {
					playControlButton.resetTransform();
					playControlButton.translate(-60, 0, 0);
					playControlButton.setImageResource(R.drawable.vr_ic_playcontrol_normal);
					rotateAnimation = null;
				}
			});
			player.getEngine().getAnimationManager().addAnimation(rotateAnimation);

			if (animate) {
				hidePanelAnimation = new QBVRAlphaAnimation(0.0f, 0.5f, controlPanel);
				hidePanelAnimation.setToAlpha(0.0f);
				hidePanelAnimation.setAnimationListener(new QBVRAttributeAnimation.QBVRAnimationListener() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						// Popups are hidden together with the panel so they don't stay on screen
						// without it.
						volumeBar.setVisible(false);
						qualityList.setVisible(false);
						controlPanel.setVisible(false);
						hidePanelAnimation = null;
					}
				});

				player.getEngine().getAnimationManager().addAnimation(hidePanelAnimation);
			} else {
				volumeBar.setVisible(false);
				qualityList.setVisible(false);
				controlPanel.setVisible(false);
			}
		} else {
			MyLog.debug(TAG, "panel is hided or hiding, return");
		}
	}

	/**
	 * focus is the current quality, shown in the focused style; hover is the entry under gaze, or
	 * null for none; cancelFocus makes the current entry unfocusable and clears engine focus if it
	 * held it. Every other entry gets the hover icon, no background and becomes focusable.
	 */
	private void updateQualitySubItemsView(String focus, String hover, boolean cancelFocus) {
		MyLog.debug(TAG, "updateQualitySubItemsView: focus = " + focus + ", hover = " + hover);

		if (focus != null) {
			for (int i = 0; i < qualityNames.length; ++i) {
				VRImageButton button = (VRImageButton) qualityList.getChildAt(i);

				if (qualityNames[i].equals(focus)) {
					MyLog.debug(TAG, "find focus");
					button.setBackgroundResource(R.drawable.vr_bg_clarity_focused);
					button.setImageResource(focusedIcons[i]);

					if (cancelFocus) {
						button.setFocusable(false);
						if (button == player.getEngine().getFocusedShape()) {
							player.getEngine().clearFocus();
						}
					}
				} else if (qualityNames[i].equals(hover)) {
					MyLog.debug(TAG, "find hover");
					button.setBackgroundResource(R.drawable.vr_bg_clarity_hover);
					button.setImageResource(hoverIcons[i]);

					button.setFocusable(true);
				} else {
					button.setBackground((Drawable) null);
					button.setImageResource(hoverIcons[i]);

					button.setFocusable(true);
				}
			}
		} else {
			// A null current quality hides the quality button entirely.
			MyLog.debug(TAG, "updateQualitySubItemsView set Quality Btn to false");
			qualityButton.setVisible(false);
		}
	}

	private void showGazeNow() {
		MyLog.debug(TAG, "showGazeNow");
		// Cancels a pending delayed hide so the cursor stays up.
		handler.removeMessages(PanelHandler.MSG_HIDE_GAZE);

		if (player.getEngine() != null) {
			player.getEngine().getViewport().setGazeVisible(true);
		}
	}

	private void hideGazeNow() {
		MyLog.debug(TAG, "hideGazeNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_GAZE);

		if (player.getEngine() != null) {
			player.getEngine().getViewport().setGazeVisible(false);
		}
	}

	private void hideGazeDelayed() {
		MyLog.debug(TAG, "hideGazeDelayed");
		handler.removeMessages(PanelHandler.MSG_HIDE_GAZE);
		handler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_GAZE, 3000);
	}

	private void showGyroscopeNow() {
		MyLog.debug(TAG, "showGyroscopeNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_GYROSCOPE);

		// Moves the view only when it is hidden, to the current gyroscopeBaseY, tilted 30° and
		// turned to the head direction; a visible view keeps its place.
		if(gyroscopeView != null && !gyroscopeView.isVisible()) {
			gyroscopeView.resetTransform();
			gyroscopeView.translate(0, gyroscopeBaseY, VRWorldConfig.toPixels(-2.0f));
			gyroscopeView.rotateX((float) (Math.PI / 6.0f));
			gyroscopeView.rotateY(player.getEngine().getHeadYaw() - player.getEngine().getBaseYaw());
		}

		// Makes it focusable and lookable again, undoing the state left by onGazeSelected.
		gyroscopeView.setFocusable(true);
		gyroscopeView.setLookable(true);
		gyroscopeView.setVisible(true);
	}

	private void hideGyroscopeNow() {
		MyLog.debug(TAG, "hideGyroscopeNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_GYROSCOPE);

		if(gyroscopeView != null)
		{
			gyroscopeView.setVisible(false);
			// Restores the side roundnesses and gyroscope state only when no reset has been
			// selected since it was shown, because onGazeSelected clears focusability.
			if(gyroscopeView.isFocusable()) {
				resetGyroscopeViews();
			}
		}
	}

	private void hideGyroscopeDelayed() {
		MyLog.debug(TAG, "hideGyroscopeDelayed");
		handler.removeMessages(PanelHandler.MSG_HIDE_GYROSCOPE);
		// The gyroscope hides after 1000 ms, sooner than the 2000 ms popups or the 3000 ms menu
		// and gaze.
		handler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_GYROSCOPE, 1000);
	}

	private void resetGyroscopeViews() {
		leftRoundness.setVisible(true);
		rightRoundness.setVisible(true);
		gyroscopeHintText.setVisible(false);
		gyroscopeView.reset();
	}

	protected void showVolumeItemsNow() {
		MyLog.debug(TAG, "showVolumeItemsNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_VOLUME);

		// The volume and quality popups exclude each other: showing one hides the other.
		qualityList.setVisible(false);
		volumeBar.setVisible(true);
	}

	private void hideVolumeItemsNow() {
		MyLog.debug(TAG, "hideVolumeItemsNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_VOLUME);
		volumeBar.setVisible(false);
	}

	private void hideVolumeItemsDelayed() {
		MyLog.debug(TAG, "hideVolumeItemsDelayed");
		handler.removeMessages(PanelHandler.MSG_HIDE_VOLUME);
		// Restarts the 2000 ms countdown; gazing back at the bar cancels it through
		// showVolumeItemsNow.
		handler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_VOLUME, 2000);
	}

	private void showQualityItemsNow() {
		MyLog.debug(TAG, "showQualityItemsNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_QUALITY);

		volumeBar.setVisible(false);
		qualityList.setVisible(true);
	}

	private void hideQualityItemsNow() {
		MyLog.debug(TAG, "hideQualityItemsNow");
		handler.removeMessages(PanelHandler.MSG_HIDE_QUALITY);
		qualityList.setVisible(false);
	}

	private void hideQualityItemsDelayed() {
		MyLog.debug(TAG, "hideQualityItemsDelayed");
		handler.removeMessages(PanelHandler.MSG_HIDE_QUALITY);
		handler.sendEmptyMessageDelayed(PanelHandler.MSG_HIDE_QUALITY, 2000);
	}

    /************OnGyroscopeListener start************/
	@Override
	public void onGazeStart(VRGyroscopeView view) {
		MyLog.debug("onGyroscopeLocked");
		gyroscopeHintText.setText(R.string.view_is_reseting);

	}

	@Override
	public void onGazeProgress(VRGyroscopeView view) {
		MyLog.debug("onGyroscopeUnLocked");
		gyroscopeHintText.setText(R.string.adjust_angle_and_keeping);
	}

	@Override
	public void onGazeSelected(VRGyroscopeView view) {
		MyLog.debug("onGyroscopeSelected");
		// After the reset, the view moves to y 0 and loses look and focus, so the gaze cursor
		// can't trigger it again; it then hides after 1000 ms.
		player.resetViewAngle();
		gyroscopeHintText.setText(R.string.view_is_reset);
		gyroscopeView.resetTransform();
		gyroscopeView.translate(0, 0, VRWorldConfig.toPixels(-2.0f));
		gyroscopeView.setLookable(false);
		gyroscopeView.setFocusable(false);
		player.getEngine().releaseFocus(gyroscopeView);
		hideGyroscopeDelayed();
	}

    /************OnGyroscopeListener end************/

	static class PanelHandler extends Handler {
		public static final int MSG_HIDE_MENU = 100;
		public static final int MSG_HIDE_VOLUME = 101;
		public static final int MSG_HIDE_QUALITY = 102;
		public static final int MSG_HIDE_GAZE = 103;
		public static final int MSG_HIDE_GYROSCOPE = 104;

		/**
		 * Weak, so pending delayed messages don't keep a destroyed panel alive.
		 */
		WeakReference<VRMediaPlayerPanel> panelRef;

		public PanelHandler(VRMediaPlayerPanel panel) {
			panelRef = new WeakReference<VRMediaPlayerPanel>(panel);
		}

		@Override
		public void handleMessage(Message msg) {
			VRMediaPlayerPanel panel = panelRef.get();

			// Messages that arrive after the panel has been collected are dropped.
			if (panel != null) {
				switch (msg.what) {
					case MSG_HIDE_MENU: {
						panel.hideMenuNow(true);
					}
					break;
					case MSG_HIDE_VOLUME: {
						panel.hideVolumeItemsNow();
					}
					break;
					case MSG_HIDE_QUALITY: {
						panel.hideQualityItemsNow();
					}
					break;
					case MSG_HIDE_GAZE: {
						panel.hideGazeNow();
					}
					break;
					case MSG_HIDE_GYROSCOPE: {
						panel.hideGyroscopeNow();
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy(QBVRContext engineContext) {
		// Detaches the player, media and intercept listeners added in the constructor.
		super.onDestroy(engineContext);
		player.removePlayerEventListener((VRPlayerWorld.IPlayerEventListener) this);
		player.removeMediaEventListener((VRPlayerWorld.IMediaEventListener) this);
		if (player.getEngine() != null) {
			player.getEngine().removeInterceptEventListener(this);
		}
	}

	@Override
	public void onControllerChanged(QBVRContext context, QBVRController controller) {
		// Screen type 0 makes both side roundnesses lookable, and any other type disables them, as
		// in the constructor.
		if(player.getEngine().getViewport().getScreenType() == 0)
		{
			leftRoundness.setLookable(true);
			rightRoundness.setLookable(true);
		}
		else
		{
			leftRoundness.setLookable(false);
			rightRoundness.setLookable(false);
		}
	}

	@Override
	public boolean onInterceptKeyEvent(QBVRContext context, QBVRKeyEvent ke) {
		int code = ke.getKeyCode();
		int action = ke.getAction();

		// Returns true for the volume and menu keys on every action, consuming them; back, enter
		// and other keys fall through to return false.
		switch (code) {
			case KeyEvent.KEYCODE_BACK:
				// Exits on every action of the back key, down or up.
				player.exit(true);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if(action == KeyEvent.ACTION_UP)
				{
					// Each key release steps the volume by 1/12 and clamps it to 0..1, so twelve
					// presses go from silent to full.
					float vol = player.getVolume() + (1.0f/12.0f);
					if(vol > 1.0f) {
						vol = 1.0f;
					}
					player.setVolume(vol);
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(action == KeyEvent.ACTION_UP)
				{
					float vol = player.getVolume() - (1.0f/12.0f);
					if(vol < 0.0f) {
						vol = 0.0f;
					}
					player.setVolume(vol);
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				// Toggles the menu on key release only when no shape has focus, so a focused
				// control keeps the key.
				if(action == KeyEvent.ACTION_UP && context.getFocusedShape() == null)
				{
					if(menuGroup.isVisible()) {
						hideMenuNow(true);
					}else {
						showMenuNow(true);
					}
				}
				return true;
			case KeyEvent.KEYCODE_ENTER:
				// Same toggle as the menu key, but the event is not consumed.
				if(action == KeyEvent.ACTION_UP && context.getFocusedShape() == null) {
					if(menuGroup.isVisible()) {
						hideMenuNow(true);
					}else {
						showMenuNow(true);
					}
				}
			break;
			case 101:
				// Key code 101 resets the view angle without consuming the event.
				player.resetViewAngle();
				break;
		}

		return false;
	}
}
