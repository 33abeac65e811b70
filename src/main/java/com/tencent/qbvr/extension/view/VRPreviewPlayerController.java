/*
 * Draws and drives the touch controls laid over a VR video player: a title bar, a play bar with
 * seek bar and quality picker, a loading spinner, a notice line and a gesture panel, in a portrait
 * preview layout or a landscape layout. attach() registers the controller with a VRPlayerView and
 * the shared NetworkMonitor, and release() removes those same registrations. Player, world and
 * network callbacks update icons, the quality list, the seek bar and the notices, and a Handler
 * message hides the panels 5 seconds after they were last shown during playback. Touches toggle
 * the panels and, while the player's world is not ready, drags seek, change screen brightness or
 * change volume. Every operation-monitor callback asks checkPlayPermission, which can block
 * playback on mobile data unless the user has just tapped play.
 */
package com.tencent.qbvr.extension.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.utils.MyLog;
import com.tencent.qbvr.extension.utils.NetworkMonitor;
import com.tencent.qbvr.extension.utils.ScreenBrightnessManager;
import com.tencent.qbvr.extension.utils.Utils;
import com.tencent.qbvr.extension.vrmedia.VRMedia;
import com.tencent.qbvr.extension.vrworld.VRPendingOperation;
import com.tencent.qbvr.extension.vrworld.VRWorld;

import java.lang.ref.WeakReference;

/**
 * attach() must run before any click, touch or applyOrientation call, because those paths use
 * vrPlayer without a null check; onClick also expects setPlayerButtonEventListener to have been
 * called first.
 */
public class VRPreviewPlayerController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVROperationMonitor, IVRPlayerController, VRBaseView.IWorldEventCallback {
    private static final String TAG = VRPreviewPlayerController.class.getSimpleName();
    /**
     * Status bar height in dp, turned into pixels with the display density by getStatusBarHeight
     * and getBaseHeightPx; at density 3 it becomes 72 px.
     */
    private final int statusBarDp = 24;
    /**
     * Base-block height in dp used by getBaseHeightPx for any panel kind other than 0; at density
     * 3 it becomes 48 px.
     */
    private final int baseHeightDp = 16;
    // preview mode notice
    TextView previewModeNotice;
    // main panel
    private ImageView nakedLoading;
    /**
     * One rotation shared by showLoading and hideLoading, which cancel and clear it before each
     * restart or hide so that only one run is ever active.
     */
    private RotateAnimation loadingAnimation;
    private RelativeLayout titleBarSubPanel;
    private ImageButton vrModeSwitchButton; // vr mode
    private ImageButton backButton;
    private View playSubPanelBaseBlock;
    private TextView videoTitle;
    private RelativeLayout playSubPanel;
    private ImageButton fullScreenButton;
    private RelativeLayout qualitySubPanel;
    private LinearLayout qualityList;
    private Button currentQualityButton;
    private RelativeLayout qualityListSubPanel;
    private ImageButton playCtlButton;
    private SeekBar playSeekBar;
    private TextView videoCurProgress;
    private TextView qualityOption1;
    private TextView qualityOption2;
    private TextView qualityOption3;
    private TextView qualityOption4;
    private TextView qualityOption5;
    private TextView qualityOption6;
    // gesture panel
    private RelativeLayout gesturePanel;
    private RectProgressBar gestureSeekBar;
    private LinearLayout gestureProgressText;
    private TextView gesturePlayerProcess;
    private TextView gesturePlayerDuration;
    private ImageView gestureIcon;
    /**
     * Last progress reported by the play seek bar, including updates made by onPositionUpdate;
     * onStopTrackingTouch turns it into the seek target.
     */
    private int progressValue = 0;
    private Handler handler;
    /**
     * Whether the play panels are shown; a tap flips it, pauses, completion and the mobile notice
     * force it to true, and the hide message sets it to false.
     */
    private boolean controlsVisible = true; // control panel
    /**
     * Compared with 1 and 2, the values of Configuration.ORIENTATION_PORTRAIT and
     * ORIENTATION_LANDSCAPE; applyOrientation sets it, and the starting value 1 selects the
     * portrait preview icons.
     */
    private int orientationMode = 1;
    /**
     * True while media plays; the auto-hide timer is only scheduled when this and controlsVisible
     * are both true, so the panels stay up while paused, finished or blocked.
     */
    private boolean playbackActive = true;
    private Context context;
    private BitmapDrawable thumbNormal;
    private BitmapDrawable thumbPreview;
    /**
     * Number of quality rows the current media offers, counted in onSwitchMedia; applyOrientation
     * shows the quality button in landscape only when this is above zero.
     */
    private int qualityCount = 0;
    private VRPlayerView vrPlayer;
    /**
     * Null until setPlayerButtonEventListener is called; onClick calls it for the VR, back and
     * full-screen buttons.
     */
    private PlayerButtonEventListener buttonListener = null;
    /**
     * Set by the play button and cleared by the next checkPlayPermission call, so a user tap
     * allows exactly one permission check to switch on mobile playback.
     */
    private boolean userPlayRequested = false;
    /**
     * Listener registered with the player in attach; it keeps the controls in step with playback
     * state.
     */
    VRPlayerView.IPlayerEventListener playerEventListener = new VRPlayerView.IPlayerEventListener() {
        @Override
        public void onPrepared(VRPlayerView player) {

        }

        @Override
        public void onMediaPlaying(VRPlayerView player) {
            // Playback started: clear the spinner and notice, show the quality button, switch the
            // icon to pause and restart the auto-hide timer.
            playbackActive = true;
            hideLoading();
            previewModeNotice.setVisibility(View.GONE);
            // onSwitchMedia leaves the button INVISIBLE when qualities exist and GONE when none
            // do, so only the first case is revealed here.
            if (currentQualityButton.getVisibility() == View.INVISIBLE) {
                currentQualityButton.setVisibility(View.VISIBLE);
            }
            currentQualityButton.setText(vrPlayer.getCurrentQuality());

            MyLog.debug(TAG, "mCurrentOrientation:" + orientationMode);
            // Portrait and landscape use different pause artwork; any other orientation value
            // leaves the icon unchanged.
            if (orientationMode == 1) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_pause_preview_mode);
            } else if (orientationMode == 2) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_pause);
            }

            // Marks the playing quality with black text on white and gives every other row white
            // text.
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView textView = (TextView) qualityList.getChildAt(i);
                if (!textView.getText().equals(vrPlayer.getCurrentQuality())) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.WHITE);
                }
            }

            // Duration label for the seek gesture panel, shown after the current-time text as
            // "/h:m:s".
            String duration = Utils.formatHms(vrPlayer.getDuration());
            gesturePlayerDuration.setText("/" + duration);

            // Shows the panels and restarts the 5 second auto-hide; removing any pending message
            // first keeps only one hide queued.
            controlsVisible = true;
            setControlsVisible(controlsVisible);
            handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MyHandler.MESSAGE_HIDE_CONTROLS, 5000);

        }

        @Override
        public void onMediaPaused(VRPlayerView player) {
            MyLog.debug(TAG, "onUpdatePaused");
            if (orientationMode == 1) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_preview_mode);
            } else if (orientationMode == 2) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_nake_mode);
            }
        }

        @Override
        public void onPositionUpdate(VRPlayerView player, long position) {
            // Clamps reports past the end so the text and the seek bar never go beyond the
            // duration.
            if (position > vrPlayer.getDuration()) {
                position = vrPlayer.getDuration();
            }
            videoCurProgress.setText(Utils.formatProgress(position, vrPlayer.getDuration()));
            // Multiplies before dividing, in float, to keep precision: position 30000 ms of 120000
            // ms gives 30000 × 1048575 / 120000 = 262143.75, rounded to 262144.
            float fractionalProgress = (float) position * playSeekBar.getMax();
            long duration = vrPlayer.getDuration();
            fractionalProgress = fractionalProgress / duration;
            long smoothedProgress = Math.round(fractionalProgress);
            playSeekBar.setProgress((int) smoothedProgress);
        }

        @Override
        public void onSeekComplete(VRPlayerView player) {

        }

        @Override
        public void onSubtitleData(VRPlayerView player, String subtitle) {

        }

        @Override
        public void onBufferingUpdate(VRPlayerView player, float buffered) {

        }

        // Playback ended: show the play icon, stop auto-hide and keep the panels up;
        // playbackActive false prevents later taps from rescheduling the hide.
        @Override
        public void onCompletion(VRPlayerView player) {
            MyLog.debug(TAG, "onUpdateCompleted mCurrentOrientation:" + orientationMode);
            if (orientationMode == 1) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_preview_mode);
            } else if (orientationMode == 2) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_nake_mode);
            }
            playbackActive = false;
            handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
            controlsVisible = true;
            setControlsVisible(controlsVisible);
        }

        @Override
        public void onSwitchMedia(VRPlayerView player, VRMedia media, String quality, long pos) {
            MyLog.debug(TAG, "onSwitchMedia:quality=" + quality + ", pos=" + pos);
            videoTitle.setText(media.getUrl());
            // determine the available quality
            qualityCount = 0;
            // Row visibility records quality state: GONE means the media lacks that quality,
            // INVISIBLE means it is offered with the list closed, and VISIBLE means it is shown in
            // the open list.
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView textView = (TextView) qualityList.getChildAt(i);
                if (media.getUrlForQuality(textView.getText().toString()) != null) {
                    textView.setVisibility(INVISIBLE);
                    qualityCount++;
                } else {
                    textView.setVisibility(GONE);
                }
            }
            MyLog.debug(TAG, "mQualityNum: " + qualityCount);

            if (qualityCount > 0 && currentQualityButton.getVisibility() == GONE) {
                currentQualityButton.setVisibility(INVISIBLE);
            }
            // With one quality the button is shown but not clickable and its text is not set here;
            // with none it is GONE; with two or more it is clickable and the given quality is
            // highlighted.
            if (qualityCount == 1) {
                currentQualityButton.setClickable(false);
            } else if (qualityCount == 0) {
                currentQualityButton.setVisibility(GONE);
            } else {
                currentQualityButton.setClickable(true);
                setCurrentQualityText(quality);
            }
            previewModeNotice.setVisibility(GONE);
            showLoading();
        }

        @Override
        public void onSwitchQuality(VRPlayerView player, String oldQuality, long oldPos, String quality) {
            MyLog.debug(TAG, "Naked eye onSwitchQuality");
            setCurrentQualityText(quality);
        }

        @Override
        public boolean onError(VRPlayerView player, int what, int extra) {
            MyLog.debug(TAG, "onError:" + what);
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
            if (networkMonitor.getCurrentNetworkState() == NetworkMonitor.STATE_DISCONNECTED) {
                showNoNetworkNotice();
            }
            return false;
        }

    };

    private float mStartSlipX;
    private float mStartSlipY;
    /**
     * Gesture mode identifiers; gestureMode holds one of these, or -1 while no drag mode has been
     * chosen.
     */
    private int GESTURE_MODE_SEEK = 0xff11;
    private int GESTURE_MODE_VOLUME = 0xff12;
    private int GESTURE_MODE_BRIGHTNESS = 0xff13;
    /**
     * Pixel thresholds for choosing a drag mode; the vertical test in onTouchEvent also uses
     * DRAG_THRESHOLD_X, so 50 px of vertical travel starts brightness or volume.
     */
    final private static float DRAG_THRESHOLD_X = 50.0f;
    final private static float DRAG_THRESHOLD_Y = 100.0f;
    private int gestureMode = -1;
    /**
     * Target time in milliseconds built up during a seek drag and sent to the player on ACTION_UP.
     */
    private long gestureSeekTime = -1;
    /**
     * -1 until the first brightness drag reads the screen brightness; later drags start from the
     * last value set here instead of reading it again.
     */
    private int savedBrightness = -1;

    private NetworkMonitor.NetworkChangedListener networkListener = new NetworkMonitor.NetworkChangedListener() {
        @Override
        public void onNetworkStateChanged(int networkState) {
            switch (networkState) {
                // When the network drops, the notice appears only if nothing is playing, so media
                // already playing is not covered.
                case NetworkMonitor.STATE_DISCONNECTED: {
                    MyLog.debug(TAG, "NETWORK_NONE");
                    if (vrPlayer != null && !vrPlayer.isPlaying()) {
                        showNoNetworkNotice();
                    }
                }
                break;
                case NetworkMonitor.STATE_WIFI: {
                    MyLog.debug(TAG, "NETWORK_WIFI");
                    // Wi-Fi clears any notice and re-creates the player's GL surface unless the
                    // world is paused.
                    hideNotice();
                    if (vrPlayer != null && vrPlayer.getWorldStatus() != VRWorld.STATE_PAUSED)
                        vrPlayer.initGLSurfaceView();
                }
                break;
                case NetworkMonitor.STATE_MOBILE: {
                    MyLog.debug(TAG, "NETWORK_MOBILE");
                    // A policy of 1 is the value checkPlayPermission stores after a user tap; any
                    // other value shows the mobile-data notice.
                    if (vrPlayer != null && vrPlayer.getMobilePolicy() != 1) {
                        showMobileDataNotice();
                    }
                }
                break;
                case NetworkMonitor.STATE_WIFI_DISABLED: {
                    MyLog.debug(TAG, "NETWORK_WIFI_DISABLED");
                }
                break;
            }
        }
    };

    /**
     * The handler is created before initViews so that every later call finds it set.
     */
    public VRPreviewPlayerController(Context context) {
        super(context);
        this.context = context;
        handler = new MyHandler(this);
        initViews();
    }

    public VRPreviewPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new MyHandler(this);
        initViews();
    }

    /**
     * Inflates the controller layout into this view, looks up every child and wires this object as
     * the click and seek listener; it runs once per instance.
     */
    private void initViews() {
        inflate(context, R.layout.layout_vrplayer_preview_controller, this);

        // notice
        previewModeNotice = (TextView) findViewById(R.id.preview_mode_notice);

        // top bar
        videoTitle = (TextView) findViewById(R.id.video_tittle);
        titleBarSubPanel = (RelativeLayout) findViewById(R.id.tittle_bar_sub_panel);
        fullScreenButton = (ImageButton) findViewById(R.id.play_full_screen);
        fullScreenButton.setOnClickListener(this);

        // quality list panel
        qualityList = (LinearLayout) findViewById(R.id.video_quality_list);
        qualitySubPanel = (RelativeLayout) findViewById(R.id.video_quality_sub_panel);
        qualityListSubPanel = (RelativeLayout) findViewById(R.id.video_quality_list_sub_panel);

        // bottom play menu
        playSubPanel = (RelativeLayout) findViewById(R.id.play_sub_panel);
        playSubPanel.setOnClickListener(this);
        playSubPanelBaseBlock = (View) findViewById(R.id.play_sub_panel_base_block);
        vrModeSwitchButton = (ImageButton) findViewById(R.id.vrModeSwitch);
        vrModeSwitchButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        playCtlButton = (ImageButton) findViewById(R.id.play_ctl_btn);
        playCtlButton.setOnClickListener(this);
        currentQualityButton = (Button) findViewById(R.id.play_quality_current_selection);
        currentQualityButton.setOnClickListener(this);
        qualityOption1 = (TextView) findViewById(R.id.play_quality_sel1);
        qualityOption1.setOnClickListener(this);
        qualityOption2 = (TextView) findViewById(R.id.play_quality_sel2);
        qualityOption2.setOnClickListener(this);
        qualityOption3 = (TextView) findViewById(R.id.play_quality_sel3);
        qualityOption3.setOnClickListener(this);
        qualityOption4 = (TextView) findViewById(R.id.play_quality_sel4);
        qualityOption4.setOnClickListener(this);
        qualityOption5 = (TextView) findViewById(R.id.play_quality_sel5);
        qualityOption5.setOnClickListener(this);
        qualityOption6 = (TextView) findViewById(R.id.play_quality_sel6);
        qualityOption6.setOnClickListener(this);
        videoCurProgress = (TextView) findViewById(R.id.video_cur_progress);
        playSeekBar = (SeekBar) findViewById(R.id.play_seek_bar);
        playSeekBar.setOnSeekBarChangeListener(this);
        // The seek bar uses this fixed range, and positions map to it as position × max /
        // duration.
        playSeekBar.setMax(1048575);

        // gesture panel
        gesturePanel = (RelativeLayout) findViewById(R.id.gesture_panel);
        // Hidden until a drag chooses a gesture mode.
        gesturePanel.setVisibility(GONE);
        gestureSeekBar = (RectProgressBar) findViewById(R.id.rectProgressBar);
        gestureProgressText = (LinearLayout) findViewById(R.id.gesture_progress_text);
        gesturePlayerProcess = (TextView) findViewById(R.id.gesture_player_process);
        gesturePlayerDuration = (TextView) findViewById(R.id.gesture_player_duration);
        gestureIcon = (ImageView) findViewById(R.id.gesture_icon);
        // Both seek bar thumbs are decoded once here; applyOrientation then swaps between them.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_slice_thumb);
        thumbNormal = new BitmapDrawable(context.getResources(), bmp);
        Bitmap bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_slice_thumb_preview_mode);
        thumbPreview = new BitmapDrawable(context.getResources(), bmp1);

        // loading
        nakedLoading = (ImageView) findViewById(R.id.naked_loading);
        nakedLoading.setImageResource(R.drawable.ic_video_loading);
        // Turns the spinner about its own center, one turn every 5 seconds, repeating at constant
        // speed until cancelled.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(5000);
    }

    @Override
    public ViewGroup getControllerView() {
        return this;
    }

    @Override
    public boolean attach(VRPlayerView player) {
        vrPlayer = player;
        vrPlayer.setOperationMonitor(this);
        player.addPlayerListener(playerEventListener);
        player.addWorldEventCallback(this);
        NetworkMonitor.getInstance(context).addNetworkChangedListener(networkListener);
        return true;
    }

    @Override
    public void release() {
        vrPlayer.removePlayerListener(playerEventListener);
        vrPlayer.setOperationMonitor(null);
        vrPlayer.removeWorldEventCallback(this);
        NetworkMonitor.getInstance(context).removeNetworkChangedListener(networkListener);
    }

    /**
     * Holds the controller through a WeakReference so a queued hide message does not keep it
     * alive; a message that arrives after collection is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<VRPreviewPlayerController> controllerRef;
        /**
         * Delayed 5000 ms after the panels are shown during playback; every reschedule removes the
         * previous one first.
         */
        public static final int MESSAGE_HIDE_CONTROLS = 0xffee;

        public MyHandler(VRPreviewPlayerController controller) {
            controllerRef = new WeakReference<VRPreviewPlayerController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VRPreviewPlayerController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_HIDE_CONTROLS: {
                    // Clears the flag before hiding so the next tap, which flips the flag, shows
                    // the panels again.
                    controller.setShowNakedEyeUIPanelFlag(false);
                    controller.setControlsVisible(false);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vrModeSwitch) { // VR Button
            buttonListener.onVrModeClicked();
        } else if (id == R.id.play_ctl_btn) { // Play Button
            // Setting this before resume lets the permission check that resume triggers treat the
            // action as user-requested and allow mobile playback.
            userPlayRequested = true;
            MyLog.debug(TAG, "isPlaying:" + vrPlayer.isPlaying());
            // Pausing keeps the controls up and stops auto-hide. On resume the icon and timer are
            // set by onMediaPlaying.
            if (vrPlayer.isPlaying()) {
                vrPlayer.pause();
                playbackActive = false;
                handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
                controlsVisible = true;
                setControlsVisible(controlsVisible);
            } else {
                MyLog.debug(TAG, "worldStatus: " + vrPlayer.getWorldStatus());
                vrPlayer.resume();
            }
        } else if (id == R.id.back) { // Back Button
            buttonListener.onBackClicked();
        } else if (id == R.id.play_full_screen) { // FullScreen Button
            buttonListener.onFullScreenClicked();
        } else if (id == R.id.play_quality_sel1 || id == R.id.play_quality_sel2
                || id == R.id.play_quality_sel3 || id == R.id.play_quality_current_selection
                || id == R.id.play_quality_sel4 || id == R.id.play_quality_sel5
                || id == R.id.play_quality_sel6) { // Quality Button
            // True only when no row is INVISIBLE, meaning the list is open; after onSwitchMedia
            // the offered rows are INVISIBLE, so the first tap takes the else branch and opens the
            // list, and the next tap on a row picks it.
            if (qualityOption1.getVisibility() != INVISIBLE && qualityOption2.getVisibility() != INVISIBLE
                    && qualityOption3.getVisibility() != INVISIBLE && qualityOption4.getVisibility() != INVISIBLE
                    && qualityOption5.getVisibility() != INVISIBLE && qualityOption6.getVisibility() != INVISIBLE) {
                // Reads the tapped view's own text, so tapping the current-quality button while
                // the list is open matches the current quality and only closes the list.
                String quality = ((TextView) findViewById(v.getId())).getText().toString();
                boolean qualityChanged = !quality.equals(currentQualityButton.getText().toString());
                if (qualityChanged) {
                    vrPlayer.switchQuality(quality);
                }
                // Returns open rows to INVISIBLE, their "offered but closed" state, without
                // touching GONE rows.
                for (int i = 0; i < qualityList.getChildCount(); i++) {
                    TextView textView = (TextView) qualityList.getChildAt(i);
                    if (textView.getVisibility() == VISIBLE) {
                        textView.setVisibility(INVISIBLE);
                    }
                }
                qualityListSubPanel.setVisibility(GONE);
            } else {
                qualityListSubPanel.setVisibility(VISIBLE);
                for (int i = 0; i < qualityList.getChildCount(); i++) {
                    TextView textView = (TextView) qualityList.getChildAt(i);
                    if (textView.getVisibility() == INVISIBLE) {
                        textView.setVisibility(VISIBLE);
                        MyLog.debug(TAG, "invisible:" + textView.getText());
                    }
                }
            }
        }
        // Any click restarts the 5 second auto-hide, which keeps the panels up while the user
        // interacts.
        handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
        if (controlsVisible && playbackActive) {
            handler.sendEmptyMessageDelayed(MyHandler.MESSAGE_HIDE_CONTROLS, 5000);
        }
    }

    /**
     * Updates the button text and moves the highlight, clearing the background of every other row
     * so only one stays marked.
     */
    private void setCurrentQualityText(String quality) {
        currentQualityButton.setText(quality);
        for (int i = 0; i < qualityList.getChildCount(); i++) {
            TextView textView = (TextView) qualityList.getChildAt(i);
            if (!textView.getText().equals(quality)) {
                textView.setTextColor(Color.WHITE);
                textView.setBackground(null);
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byuser) {
        // Called for programmatic updates from onPositionUpdate as well as for drags; only the
        // value at release is used.
        progressValue = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MyLog.debug(TAG, "onStartTrackingTouch:");
        // Stops auto-hide while the thumb is dragged; onStopTrackingTouch schedules it again.
        handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MyLog.debug(TAG, "onStopTrackingTouch,position:" + progressValue);
        // get duration by player
        long duration = vrPlayer.getDuration();
        // calculate target position
        long newPosition = Math.round((progressValue * duration / playSeekBar.getMax()));
        vrPlayer.seekTo(newPosition);
        // No removeMessages is needed here because onStartTrackingTouch already removed the
        // pending hide.
        if (controlsVisible && playbackActive) {
            handler.sendEmptyMessageDelayed(MyHandler.MESSAGE_HIDE_CONTROLS, 5000);
        }

    }

    private void showLoading() {
        // Cancelling and clearing first restarts the rotation from zero instead of stacking a
        // second run.
        loadingAnimation.cancel();
        nakedLoading.clearAnimation();
        nakedLoading.setVisibility(VISIBLE);
        nakedLoading.setAnimation(loadingAnimation);
        loadingAnimation.start();
    }

    private void hideLoading() {
        loadingAnimation.cancel();
        nakedLoading.clearAnimation();
        nakedLoading.setVisibility(GONE);
    }

    /**
     * In portrait (orientationMode 1) showing leaves the quality panel hidden; hiding also closes
     * the quality list and returns its open rows to INVISIBLE so they stay marked as offered.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            if (orientationMode == 2) {
                qualitySubPanel.setVisibility(VISIBLE);
            }
            playSubPanel.setVisibility(VISIBLE);
            playSubPanelBaseBlock.setVisibility(VISIBLE);
        } else {
            playSubPanel.setVisibility(GONE);
            qualitySubPanel.setVisibility(GONE);
            qualityListSubPanel.setVisibility(GONE);
            playSubPanelBaseBlock.setVisibility(GONE);
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView textView = (TextView) qualityList.getChildAt(i);
                if (textView.getVisibility() == VISIBLE) {
                    textView.setVisibility(INVISIBLE);
                }
            }
        }
        MyLog.debug(TAG, "getVisibility: mPlaySubPanel:" + playSubPanel.getVisibility() + " mVideoTittle" + videoTitle.getVisibility() + " mPlaySubPanel:" + playSubPanel.getVisibility());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch cancels the pending hide; ACTION_UP or ACTION_CANCEL may schedule it
                // again.
                handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
                // Drag gestures run only while isWorldReady() is false; the move and up branches
                // check the same condition.
                if (!vrPlayer.isWorldReady()) {
                    mStartSlipX = event.getX();
                    mStartSlipY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                MyLog.debug(TAG, " ACTION_UP ");
                // A tap toggles the panels, but a drag that opened the gesture panel does not,
                // because the panel is still visible at this point.
                if (gesturePanel.getVisibility() != View.VISIBLE) {
                    controlsVisible = !controlsVisible;
                    setControlsVisible(controlsVisible);
                }
                MyLog.debug(TAG, "mShowVideoControlPanelFlag:" + controlsVisible);
                if (controlsVisible && playbackActive) {
                    handler.sendEmptyMessageDelayed(MyHandler.MESSAGE_HIDE_CONTROLS, 5000);
                }
                // A seek drag only previews; the seek happens here, when the finger lifts.
                if (!vrPlayer.isWorldReady()) {
                    if (gestureMode == GESTURE_MODE_SEEK) {
                        vrPlayer.seekTo(gestureSeekTime);
                    }
                    gestureMode = -1;
                    gesturePanel.setVisibility(GONE);
                    MyLog.debug(TAG, " mGesturePanel visibility: " + gesturePanel.getVisibility());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (controlsVisible && playbackActive) {
                    handler.sendEmptyMessageDelayed(MyHandler.MESSAGE_HIDE_CONTROLS, 5000);
                }
                gestureMode = -1;
                gesturePanel.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures each move from the start point, which the seek, brightness and volume
                // handlers move forward after each applied step.
                if (!vrPlayer.isWorldReady()) {
                    float newSlipX = event.getX();
                    float newSlipY = event.getY();
                    // 1) determine which mode
                    if (gestureMode == -1) {
                        // Mostly horizontal (more than 50 px across, under 100 px vertical)
                        // selects seeking; a 65535-step bar starts at the play seek bar's
                        // fraction, so 262144 of 1048575 becomes 16384.
                        if (Math.abs(mStartSlipX - newSlipX) > DRAG_THRESHOLD_X
                                && Math.abs(newSlipY - mStartSlipY) < DRAG_THRESHOLD_Y) {
                            MyLog.debug(TAG, "\u6c34\u5e73\u6ed1\u52a8\uff0c\u5feb\u8fdb/\u540e\u9000\u6a21\u5f0f");
                            gestureSeekBar.setMax(65535);
                            gestureMode = GESTURE_MODE_SEEK;
                            gestureSeekBar.setVisibility(GONE);
                            gestureProgressText.setVisibility(VISIBLE);
                            float currentProgress = (gestureSeekBar.getMax()
                                    * ((float) playSeekBar.getProgress() / playSeekBar.getMax()));
                            MyLog.debug(TAG, "currentProgress:" + currentProgress
                                    + " gesturemax:" + gestureSeekBar.getMax()
                                    + " playSeekBarProgress:" + playSeekBar.getProgress()
                                    + " max:" + playSeekBar.getMax());
                            gestureSeekBar.setProgress(Math.round(currentProgress));
                            String currentPlayerProcess = Utils.formatHms(Math.round(vrPlayer.getDuration()
                                    * playSeekBar.getProgress() / playSeekBar.getMax()));
                            gesturePlayerProcess.setText(currentPlayerProcess);
                        } else if (Math.abs(newSlipY - mStartSlipY) > DRAG_THRESHOLD_X) {
                            if (mStartSlipX <= getWidth() / 2 && newSlipX <= getWidth() / 2) {
                                MyLog.debug(TAG, "\u5de6\u8fb9\u533a\u57df\uff0c\u4eae\u5ea6\u8c03\u8282");
                                // Brightness uses a 0–255 scale, starting from the saved value or,
                                // on the first drag, from the screen.
                                gestureSeekBar.setMax(255);
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_brightness);
                                gestureMode = GESTURE_MODE_BRIGHTNESS;
                                float currentBrightNess;
                                if (savedBrightness == -1) {
                                    currentBrightNess = ScreenBrightnessManager.getScreenBrightness((Activity) context);
                                    savedBrightness = Math.round(currentBrightNess);
                                } else {
                                    currentBrightNess = savedBrightness;
                                }
                                gestureSeekBar.setProgress(Math.round(currentBrightNess));
                            } else if (mStartSlipX > getWidth() / 2 && newSlipX > getWidth() / 2) {
                                MyLog.debug(TAG, "\u53f3\u8fb9\u533a\u57df\uff0c\u97f3\u91cf");
                                // Volume uses a 0–1000 scale; getVolume is multiplied by 1000 here
                                // and the result is divided by 1000 before setVolume.
                                gestureSeekBar.setMax(1000);
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_gesture_volume);
                                gestureMode = GESTURE_MODE_VOLUME;
                                float progressF = gestureSeekBar.getMax() * vrPlayer.getVolume();
                                int progress = (int) progressF;
                                gestureSeekBar.setProgress(progress);
                                MyLog.debug(TAG, "volume, mGestureSeekBar.getMax:" + gestureSeekBar.getMax() + " mVRPlayer.getVolume:" + vrPlayer.getVolume());
                            }
                            gestureSeekBar.setVisibility(VISIBLE);
                            gestureProgressText.setVisibility(GONE);
                        }
                    }
                    // 2) in gesture mode
                    if (gestureMode != -1) {
                        gesturePanel.setVisibility(View.VISIBLE);
                        if (gestureMode == GESTURE_MODE_SEEK) { // fast forward / rewind
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "movex:" + newSlipX + " mStartSlipX:" + mStartSlipX + " moveX - mStartSlipX:" + (newSlipX - mStartSlipX));
                            // 800 px of horizontal drag equals 120 seconds, so 100 px to the right
                            // adds 15000 ms.
                            long mSlipTimeMs = (long) ((newSlipX - mStartSlipX) * 120 * 1000f / 800);
                            // filter unnecessary change
                            final int TIME_THRESHOLD = 1500;
                            // Steps under 1500 ms (10 px) are ignored and the start point is left
                            // in place, so small moves add up until they pass the threshold.
                            if (Math.abs(mSlipTimeMs) < TIME_THRESHOLD) {
                                return true;
                            }
                            if (mSlipTimeMs >= 0) {
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_progress_increase);
                            } else {
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_progress_decrease);
                            }
                            // The current time is read back from the gesture bar: 16384 of 65535
                            // with a 120000 ms duration gives 30000 ms, plus 15000 gives 45000.
                            long currentPlayerTime = (gestureSeekBar.getProgress() * vrPlayer
                                    .getDuration() / gestureSeekBar.getMax());
                            long newTime = currentPlayerTime + mSlipTimeMs;
                            MyLog.debug(TAG, "slipTimeMs:" + mSlipTimeMs + " currentPlayerTime:" + currentPlayerTime + " newTime:" + newTime + " mGestureSeekBar.getProgress()" + gestureSeekBar.getProgress());
                            if (newTime > vrPlayer.getDuration()) {
                                newTime = vrPlayer.getDuration(); // overflow
                            }
                            if (newTime < 0) {
                                newTime = 0; // underflow
                            }
                            // A zero duration leaves the bar at 0 instead of dividing by zero;
                            // otherwise 45000 of 120000 ms gives 65535 × 45000 / 120000 = 24575 in
                            // long division.
                            float newProgress = vrPlayer.getDuration() == 0 ? 0
                                    : gestureSeekBar.getMax() * newTime / vrPlayer.getDuration();
                            gestureSeekBar.setProgress(Math.round(newProgress));
                            gestureSeekTime = Math.round(newTime);
                            MyLog.debug(TAG, " mGestureSeekTime:" + gestureSeekTime + " newProgress:" + newProgress);
                            // Moving the start point makes the next step relative to this move,
                            // not to where the drag began.
                            mStartSlipX = newSlipX;
                            String currentPlayerProcess = Utils.formatHms(gestureSeekTime);
                            gesturePlayerProcess.setText(currentPlayerProcess);

                            return true;
                        } else if (gestureMode == GESTURE_MODE_BRIGHTNESS) {
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "mStartSlipY:" + mStartSlipY + " moveY:" + newSlipY + " mStartSlipY - moveY:" + (mStartSlipY - newSlipY));
                            // Dragging up raises brightness, with 200 px equal to the full 255;
                            // steps under 10 units (about 8 px) are ignored until they add up.
                            float mSlipBrightness = (mStartSlipY - newSlipY) * 255f / 200;
                            // filter unnecessary change
                            if (Math.abs(mSlipBrightness) < 10f) {
                                return true;
                            }
                            float currentBrightness = gestureSeekBar.getProgress();
                            float newBrightness = currentBrightness + mSlipBrightness;
                            MyLog.debug(TAG, "slipBrightness:" + mSlipBrightness + " currentBrightness:" + currentBrightness + " newTime:" + newBrightness + " mGestureSeekBar.getProgress()" + gestureSeekBar.getProgress());
                            if (newBrightness > gestureSeekBar.getMax()) {
                                newBrightness = gestureSeekBar.getMax(); // overflow
                            }
                            if (newBrightness < 0) {
                                newBrightness = 0; // underflow
                            }
                            mStartSlipY = newSlipY;
                            float newProgress = newBrightness;
                            MyLog.debug(TAG, " newProgress:" + newProgress);
                            // Sets the screen brightness, then keeps the rounded value so the next
                            // drag starts from it.
                            ScreenBrightnessManager.setScreenBrightness((Activity) context, Math.round(newProgress));
                            float newSystemBright = ScreenBrightnessManager.getScreenBrightness((Activity) context);
                            MyLog.debug(TAG, "setScreenBrightness:" + newProgress / 255);
                            MyLog.debug(TAG, "getScreenBrightness:" + newSystemBright);
                            savedBrightness = Math.round(newProgress);
                            gestureSeekBar.setProgress(savedBrightness);
                            return true;
                        } else if (gestureMode == GESTURE_MODE_VOLUME) {
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "mStartSlipY:" + mStartSlipY + " moveY:" + newSlipY + " mStartSlipY - moveY:" + (mStartSlipY - newSlipY));
                            // Dragging up raises volume, with 400 px equal to the full 1000; steps
                            // under 50 units (20 px) are ignored until they add up.
                            float mSlipVolume = (mStartSlipY - newSlipY) * 1000f / 400;
                            // filter unnecessary change
                            if (Math.abs(mSlipVolume) < 50f) {
                                return true;
                            }
                            float currentVolume = gestureSeekBar.getProgress();
                            float newTimes = currentVolume + mSlipVolume;
                            MyLog.debug(TAG, "slipBrightness:" + mSlipVolume + " currentBrightness:" + currentVolume + " newTime:" + newTimes + " mGestureSeekBar.getProgress()" + gestureSeekBar.getProgress());
                            if (newTimes > gestureSeekBar.getMax()) {
                                newTimes = gestureSeekBar.getMax(); // overflow
                            }
                            if (newTimes < 0) {
                                newTimes = 0; // underflow
                            }

                            mStartSlipY = newSlipY;
                            float newProgress = newTimes;
                            MyLog.debug(TAG, " mGestureSeekTime:" + gestureSeekTime + " newProgress:" + newProgress);
                            gestureSeekBar.setProgress(Math.round(newProgress));
                            // Converts the 0–1000 bar value into the 0–1 fraction passed to
                            // setVolume.
                            newProgress = newProgress / gestureSeekBar.getMax();
                            vrPlayer.setVolume(newProgress);
                            return true;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Applies the landscape or portrait layout and icons; panelKind chooses the portrait base
     * height, where 0 gives the status-bar height and other values give the smaller base height.
     */
    public void applyOrientation(int orientation, int panelKind) {
        orientationMode = orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBarSubPanel.setBackgroundResource(R.drawable.naked_eye_player_top_bg);
            fullScreenButton.setVisibility(INVISIBLE);
            qualitySubPanel.setVisibility(VISIBLE);
            // The quality button reappears only when the panels are up and the media offers at
            // least one quality.
            if (controlsVisible && qualityCount > 0) {
                currentQualityButton.setVisibility(VISIBLE);
            }
            if (vrPlayer.isPlaying()) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_pause);
            } else {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_nake_mode);
            }
            playSeekBar.setThumb(thumbNormal);
            backButton.setBackgroundResource(R.drawable.ic_video_back);
            vrModeSwitchButton.setVisibility(View.VISIBLE);
            videoTitle.setVisibility(VISIBLE);
            ViewGroup.LayoutParams titleLp = titleBarSubPanel.getLayoutParams();
            MyLog.debug(TAG, "height:" + titleLp.height + " statusBarHeight:" + getStatusBarHeight());
            // Each call subtracts (landscape) or adds (portrait) the status-bar height, so the
            // title bar keeps its size only when calls alternate between the two orientations.
            titleLp.height -= getStatusBarHeight();
            MyLog.debug(TAG, "height:" + titleLp.height);
            // The spacer under the play bar takes no room in landscape.
            playSubPanelBaseBlock.getLayoutParams().height = 0;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBarSubPanel.setBackground(null);
            fullScreenButton.setVisibility(View.VISIBLE);
            currentQualityButton.setVisibility(INVISIBLE);
            if (vrPlayer.isPlaying()) {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_pause_preview_mode);
            } else {
                playCtlButton.setBackgroundResource(R.drawable.ic_video_play_preview_mode);
            }
            playSeekBar.setThumb(thumbPreview);
            backButton.setBackgroundResource(R.drawable.ic_video_back_preview_mode);
            vrModeSwitchButton.setVisibility(GONE);
            qualitySubPanel.setVisibility(GONE);
            qualityListSubPanel.setVisibility(GONE);
            currentQualityButton.setVisibility(View.INVISIBLE);
            videoTitle.setVisibility(GONE);
            ViewGroup.LayoutParams titleLp = titleBarSubPanel.getLayoutParams();
            MyLog.debug(TAG, "height:" + titleLp.height + " statusBarHeight:" + getStatusBarHeight());
            titleLp.height += getStatusBarHeight();
            MyLog.debug(TAG, "height:" + titleLp.height);
            playSubPanelBaseBlock.getLayoutParams().height = getBaseHeightPx(panelKind);
            MyLog.debug(TAG, "setPlayControlPanelBaseHeight height:" + playSubPanelBaseBlock.getLayoutParams().height);
        }
    }

    /**
     * Changes only the flag; the view change is left to setControlsVisible, which the handler
     * calls right after.
     */
    private void setShowNakedEyeUIPanelFlag(boolean isSHow) {
        controlsVisible = isSHow;
    }

    @Override
    public void onWorldCreated(VRBaseView player) {

    }

    @Override
    public void onRenderModeChanged(VRBaseView player, int mode) {

    }

    @Override
    public void onWorldDestroyed(VRBaseView player, boolean normal) {
        MyLog.debug(TAG, "onWorldDestroy");
        playbackActive = false;
        handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
        if (orientationMode == 1) {
            playCtlButton.setBackgroundResource(R.drawable.ic_video_play_preview_mode);
        } else if (orientationMode == 2) {
            playCtlButton.setBackgroundResource(R.drawable.ic_video_play_nake_mode);
        }
    }

    @Override
    public boolean onMediaOperation(VRPlayerView parent, VRPendingOperation operation, VRMedia media, String quality, long pos) {
        return checkPlayPermission();
    }

    @Override
    public boolean onOperationTimeout(VRPlayerView parent, VRPendingOperation operation, long timeout) {
        return checkPlayPermission();
    }

    @Override
    public boolean onBeforeOperation(VRPlayerView parent, VRPendingOperation operation) {
        return checkPlayPermission();
    }

    @Override
    public boolean onOperationStart(VRPlayerView parent, VRPendingOperation operation) {
        return checkPlayPermission();
    }

    @Override
    public boolean onOperationComplete(VRPlayerView parent, VRPendingOperation operation) {
        return checkPlayPermission();
    }

    @Override
    public boolean onOperationCancel(VRPlayerView parent, VRPendingOperation operation) {
        return checkPlayPermission();
    }

    @Override
    public boolean onOperationError(VRPlayerView parent, VRPendingOperation operation, String message) {
        return checkPlayPermission();
    }

    /**
     * handles mobile data notice
     *
     * @return whether the operation is allowed
     */
    private boolean checkPlayPermission() {
        // Allows everything off mobile data. On mobile data with any policy other than 1, a recent
        // play tap sets the policy to 1 and allows the operation, while no tap shows the notice
        // and refuses it.
        boolean allow = true;
        MyLog.debug(TAG, "checkPlay:" + userPlayRequested);
        NetworkMonitor monitor = NetworkMonitor.getInstance(context);
        // 12561: mobile network
        if (monitor.getCurrentNetworkState() == NetworkMonitor.STATE_MOBILE) {
            if (vrPlayer.getMobilePolicy() != 1) {
                if (userPlayRequested) {
                    // set mobile policy
                    vrPlayer.setMobilePolicy(1);
                } else {
                    showMobileDataNotice();
                    allow = false;
                }
            }
        }
        // Reset on every path so one tap permits only the next check.
        userPlayRequested = false;
        return allow;
    }

    public void setPlayerButtonEventListener(PlayerButtonEventListener listener) {
        buttonListener = listener;
    }

    private int getStatusBarHeight() {
        // Uses a fixed 24 dp instead of the device's real status bar; at density 2.75 this gives
        // 66 px.
        float density = context.getResources().getDisplayMetrics().density;
        float height = statusBarDp * density;
        return (int) height;

    }

    private int getBaseHeightPx(int orientation) {
        // Value 0 selects the 24 dp status-bar height; any other value selects 16 dp.
        if (orientation == 0) {
            return (int) ((statusBarDp) * context.getResources().getDisplayMetrics().density);
        } else {
            return (int) ((baseHeightDp * context.getResources().getDisplayMetrics().density));
        }
    }

    public void setPlayControlPanelBaseHeight(int orientation) {
        // Only changes the base block's layout height; the new height appears at the next layout
        // pass.
        playSubPanelBaseBlock.getLayoutParams().height = getBaseHeightPx(orientation);
        MyLog.debug(TAG, " setPlayControlPanelBaseHeight height:" + playSubPanelBaseBlock.getLayoutParams().height);
    }

    /*
     * show notice while collides with mobile data
     */
    private void showMobileDataNotice() {
        // Shows the mobile-data notice, marks playback inactive, cancels auto-hide and keeps the
        // panels visible so the play button can be tapped.
        previewModeNotice.setText(R.string.mobile_data_preview_mode_notice);
        previewModeNotice.setVisibility(VISIBLE);
        playbackActive = false;
        handler.removeMessages(MyHandler.MESSAGE_HIDE_CONTROLS);
        controlsVisible = true;
        setControlsVisible(controlsVisible);
    }

    /*
     * show notice when there is no network
     */
    private void showNoNetworkNotice() {
        // Hides the spinner as well, but leaves the panels and the auto-hide timer as they are.
        previewModeNotice.setText(R.string.no_network_preview_mode_notice);
        previewModeNotice.setVisibility(View.VISIBLE);
        hideLoading();
    }

    private void hideNotice() {
        previewModeNotice.setVisibility(View.GONE);
    }

    /**
     * Buttons whose actions the controller passes to its host instead of handling them itself.
     */
    public interface PlayerButtonEventListener {
        void onFullScreenClicked();

        void onBackClicked();

        void onVrModeClicked();
    }

}
