/*
 * Drives the on-screen playback controls for a VRPlayerView. attach registers a listener whose
 * callbacks refresh the play button, the quality options, the time labels and the seek bar as the
 * player reports its state, and release removes that listener, so attach must come first. Taps on
 * the buttons call back into the player to pause, resume, seek, exit, switch quality or toggle VR
 * mode. In naked-eye mode (player world not ready), drags seek or change screen brightness or
 * volume, and a plain tap toggles the panel. A handler message hides the panel 5 seconds after the
 * last touch, and showNakedEyeUIPanelFlag records whether the panel should be shown.
 */
package com.tencent.qbvr.extension.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.tencent.qbvr.extension.utils.ScreenBrightnessManager;
import com.tencent.qbvr.extension.utils.Utils;
import com.tencent.qbvr.extension.vrmedia.VRMedia;

import java.lang.ref.WeakReference;

public class VRDefaultPlayerController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVRPlayerController {
    private static final String TAG = VRDefaultPlayerController.class.getSimpleName();
    private ViewGroup mediaPanel;
    private TextView titleText;
    private LinearLayout qualityList;
    private RelativeLayout qualitySubPanel;
    private RelativeLayout playSubPanel;
    private RelativeLayout qualityListSubPanel;//播放清晰度不可用时，二级菜单弹播放清晰度可选选项
    private View splitLine;
    private RelativeLayout titleBarSubPanel;
    private Context context;
    private ImageButton playButton;
    private Button currentQualityButton;
    private ImageButton vrModeSwitch;
    private TextView qualityOption1;
    private TextView qualityOption2;
    private TextView qualityOption3;
    private TextView qualityOption4;
    private TextView qualityOption5;
    private TextView qualityOption6;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageButton backButton;
    private ImageView nakedLoadingView;
    private RotateAnimation loadingAnimation;

    private SeekBar progressSeekBar;
    private TextView gestureCurrentTimeText;
    private TextView gestureDurationText;
    private RelativeLayout gesturePanel;
    /**
     * Shared by all three gestures; the brightness and volume branches reset its max to 255 or
     * 1000 before use, and each step reads its progress back as the current value.
     */
    private RectProgressBar gestureProgressBar;
    private LinearLayout gestureProgressText;
    private ImageView gestureIcon;
    /**
     * Last progress reported by onProgressChanged, read in onStopTrackingTouch to compute the seek
     * target.
     */
    private int seekProgress = 0;
    /**
     * True while the panel should be shown: a plain tap flips it, onCompletion sets it in
     * naked-eye mode, and the hide message clears it. It starts false, so initViews leaves the
     * panel hidden.
     */
    private boolean showNakedEyeUIPanelFlag = false;
    private Handler handler;
    private VRPlayerView player;
    /**
     * A drag counts as a horizontal seek only if x moves more than 50 px while y stays within 100
     * px; SLIDE_X_THRESHOLD is also the vertical distance that starts a brightness or volume drag.
     */
    private static final float SLIDE_X_THRESHOLD = 50f;
    private static final float SLIDE_Y_LIMIT = 100f;
    /**
     * Registered by attach and removed by release; its callbacks run all the player-driven UI
     * updates.
     */
    VRPlayerView.IPlayerEventListener playerEventListener = new VRPlayerView.IPlayerEventListener() {
        @Override
        public void onPrepared(VRPlayerView vrPlayerView) {

        }

        @Override
        public void onMediaPlaying(VRPlayerView vrPlayerView) {
            // Playback has started, so the loading spinner is stopped and removed.
            loadingAnimation.cancel();
            nakedLoadingView.clearAnimation();
            nakedLoadingView.setVisibility(View.GONE);

            // onSwitchMedia leaves the quality button INVISIBLE when at least one quality exists;
            // it is revealed only here, once playback begins, and it stays GONE when there is
            // none.
            if (currentQualityButton.getVisibility() == View.INVISIBLE) {
                currentQualityButton.setVisibility(View.VISIBLE);
            }

            currentQualityButton.setText(player.getCurrentQuality());
            playButton.setBackgroundResource(R.drawable.ic_video_pause);

            // Option texts double as quality keys, so the current option is found by text equality
            // and drawn black on white.
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView option = (TextView) qualityList.getChildAt(i);
                if (!option.getText().equals(player.getCurrentQuality())) {
                    option.setTextColor(Color.WHITE);
                } else {
                    option.setTextColor(Color.BLACK);
                    option.setBackgroundColor(Color.WHITE);
                }
            }
            // Both duration labels are set once playback reports a duration; the gesture label
            // gets a leading slash so that it reads as current/total.
            String duration = Utils.formatHms(player.getDuration());
            durationText.setText(duration);
            gestureDurationText.setText("/" + duration);
        }

        @Override
        public void onMediaPaused(VRPlayerView vrPlayerView) {
            MyLog.debug(TAG, "onUpdatePaused");
            playButton.setBackgroundResource(R.drawable.ic_video_play_nake_mode);
        }

        @Override
        public void onPositionUpdate(VRPlayerView vrPlayerView, long position) {
            currentTimeText.setText(Utils.formatHms(position));

            long duration = player.getDuration();
            // Maps the position onto the seek bar's range, e.g. position 30000 of duration 120000
            // gives a quarter of getMax(). With duration 0, the float division yields NaN or
            // infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
            float newProgress = (float) position * progressSeekBar.getMax() / duration;
            progressSeekBar.setProgress(Math.round(newProgress));
        }


        @Override
        public void onSeekComplete(VRPlayerView vrPlayerView) {

        }

        @Override
        public void onSubtitleData(VRPlayerView vrPlayerView, String subtitle) {

        }

        @Override
        public void onBufferingUpdate(VRPlayerView vrPlayerView, float percent) {

        }

        @Override
        public boolean onError(VRPlayerView vrPlayerView, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(VRPlayerView vrPlayerView) {
            MyLog.debug(TAG, "onUpdateCompleted");
            playButton.setBackgroundResource(R.drawable.ic_video_repeat);
            // Only in naked-eye mode does completion force the panel open. No hide message is
            // queued here, so the panel stays open until a touch queues one.
            if (!player.isWorldReady()) {
                showNakedEyeUIPanelFlag = true;
                updateControlPanelVisibility(true);
            }
        }

        @Override
        public void onSwitchMedia(
                VRPlayerView player, VRMedia media, String url, long startPos) {
            MyLog.debug(TAG, "onSwitchMedia:quality=" + url + ", pos=" + startPos);
            titleText.setText(media.getUrl());
            // Counts the qualities this media offers: options that have a URL become INVISIBLE
            // (available but collapsed), and the others become GONE so they take no space.
            int mQualityNum = 0;
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView option = (TextView) qualityList.getChildAt(i);
                String u = media.getUrlForQuality(option.getText().toString());
                if (u != null) {
                    option.setVisibility(View.INVISIBLE);
                    mQualityNum++;
                } else {
                    option.setVisibility(View.GONE);
                }
            }

            MyLog.debug(TAG, "mQualityNum: " + mQualityNum);
            // With one quality there is nothing to choose, so the button stays but is inert; with
            // none it is removed; with two or more a click opens the list.
            if (mQualityNum == 1) {
                currentQualityButton.setClickable(false);
            } else if (mQualityNum == 0) {
                currentQualityButton.setVisibility(View.GONE);
            } else {
                currentQualityButton.setClickable(true);
            }
            // A button left GONE by an earlier media with no qualities comes back as INVISIBLE,
            // and onMediaPlaying later makes it VISIBLE.
            if (mQualityNum > 0 && currentQualityButton.getVisibility() == View.GONE) {
                currentQualityButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSwitchQuality(VRPlayerView player, String previousQuality, long preBufferPos, String quality) {
            MyLog.debug(TAG, "Naked eye onSwitchQuality");
            // The label and highlight change only when the player confirms the switch, not when
            // the option is tapped.
            updateQualitySelection(quality);
        }
    };

    /**
     * The gesture mode is chosen once per touch. -1 means not chosen yet; it is reset on
     * ACTION_UP or ACTION_CANCEL.
     */
    private int GESTURE_MODE_SEEK = 0xff11;
    /**
     * Distinct marker values, compared only against gestureMode.
     */
    private int GESTURE_MODE_VOLUME = 0xff12;
    private int GESTURE_MODE_BRIGHTNESS = 0xff13;
    private int gestureMode = -1;
    /**
     * Seek target in the player's time units, computed during a seek drag and passed to
     * player.seekTo on ACTION_UP; it is -1 until a seek step has run.
     */
    private long gestureSeekTime = -1;
    /**
     * Brightness 0..255 last applied by a drag; -1 means it has not yet been read from the screen.
     * It is never reset, so later drags start from this cached value rather than reading the
     * screen again.
     */
    private int gestureBrightness = -1;
    /**
     * Anchor of the current drag: set on ACTION_DOWN and moved to the latest point after each
     * applied step, so each step measures only the movement since the previous one.
     */
    private float mStartSlipY = 0;
    private float mStartSlipX = 0;

    public VRDefaultPlayerController(Context context) {
        super(context);
        this.context = context;
        // Posts the delayed hide message, and holds this controller only weakly.
        handler = new MyHandler(this);
        initViews();
    }

    public VRDefaultPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new MyHandler(this);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout itself, so every findViewById below searches
        // its own children.
        inflate(context, R.layout.layout_vrplayer_controller, this);

        mediaPanel = (ViewGroup) findViewById(R.id.media_panel);
        mediaPanel.setVisibility(showNakedEyeUIPanelFlag ? View.VISIBLE : View.GONE);

        titleText = (TextView) findViewById(R.id.video_tittle);
        qualityList = (LinearLayout) findViewById(R.id.video_quality_list);
        qualitySubPanel = (RelativeLayout) findViewById(R.id.video_quality_sub_panel);
        qualityListSubPanel = (RelativeLayout) findViewById(R.id.video_quality_list_sub_panel);
        playSubPanel = (RelativeLayout) findViewById(R.id.play_sub_panel);
        playSubPanel.setOnClickListener(this);

        splitLine = findViewById(R.id.split_line);
        // Uses the real display height, including system bars, where the API offers it, and the
        // app-visible metrics otherwise.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            wm.getDefaultDisplay().getRealMetrics(dm);
            height = dm.heightPixels;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
        }
        ViewGroup.LayoutParams param = splitLine.getLayoutParams();
        // The split line is a quarter of that height, e.g. 1920 px gives 480 px.
        param.height = (int)height / 4;
        splitLine.setLayoutParams(param);

        MyLog.debug(TAG, "getHeight() " + getHeight() + " param.height:" + param.height + " height:" + splitLine.getHeight() + " width:" + splitLine.getWidth());
        splitLine.setVisibility(View.VISIBLE);
        titleBarSubPanel = (RelativeLayout) findViewById(R.id.tittle_bar_sub_panel);
        titleBarSubPanel.setOnClickListener(this);
        vrModeSwitch = (ImageButton) findViewById(R.id.vrModeSwitch);
        vrModeSwitch.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.play_ctl_btn);
        playButton.setOnClickListener(this);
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

        durationText = (TextView) findViewById(R.id.video_duration);
        currentTimeText = (TextView) findViewById(R.id.video_cur_progress);

        progressSeekBar = (SeekBar) findViewById(R.id.play_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // A large range gives fine steps; every conversion below scales by getMax() rather than by
        // this literal.
        progressSeekBar.setMax(1048575);

        gesturePanel = (RelativeLayout) findViewById(R.id.gesture_panel);
        gesturePanel.setVisibility(View.GONE);
        gestureProgressBar = (RectProgressBar) findViewById(R.id.rectProgressBar);
        gestureProgressText = (LinearLayout) findViewById(R.id.gesture_progress_text);
        gestureCurrentTimeText = (TextView) findViewById(R.id.gesture_player_process);
        gestureDurationText = (TextView) findViewById(R.id.gesture_player_duration);
        gestureIcon = (ImageView) findViewById(R.id.gesture_icon);

        nakedLoadingView = (ImageView) findViewById(R.id.naked_loading);
        nakedLoadingView.setImageResource(R.drawable.ic_video_loading);
        // Spins the loading image around its centre at a steady speed, one turn per 5000 ms, until
        // onMediaPlaying or updateControlPanelVisibility cancels it.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);//容许动画重复次数，Animation.INFINITE表示无限次数的重复
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        nakedLoadingView.setAnimation(loadingAnimation);
        loadingAnimation.setDuration(5000);
    }

    @Override
    public ViewGroup getControllerView() {
        return this;
    }

    @Override
    public boolean attach(VRPlayerView vrPlayer) {
        // Stores the player that every callback, click and touch handler calls, so this must run
        // before any of them fire. It always reports success.
        this.player = vrPlayer;
        vrPlayer.addPlayerListener(playerEventListener);
        return true;
    }

    @Override
    public void release() {
        // Requires attach to have run; otherwise player is null here.
        player.removePlayerListener(playerEventListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vrModeSwitch) {
            // Toggles to the opposite of the current state: VR mode is requested when the world is
            // not ready.
            switchVrMode(!player.isWorldReady());
        } else if (v.getId() == R.id.play_ctl_btn) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        } else if (v.getId() == R.id.back) {
            player.exit();
        } else if (v.getId() == R.id.play_quality_sel1
                || v.getId() == R.id.play_quality_sel2
                || v.getId() == R.id.play_quality_sel3
                || v.getId() == R.id.play_quality_current_selection
                || v.getId() == R.id.play_quality_sel4
                || v.getId() == R.id.play_quality_sel5
                || v.getId() == R.id.play_quality_sel6) {
            // Option visibility encodes the list state: GONE means the media lacks that quality,
            // INVISIBLE means available but collapsed, and VISIBLE means shown. Any INVISIBLE
            // option means the list is collapsed, so this click expands it; otherwise the tap
            // picks a quality.
            if (qualityOption1.getVisibility() == View.INVISIBLE
                    || qualityOption2.getVisibility() == View.INVISIBLE
                    || qualityOption3.getVisibility() == View.INVISIBLE
                    || qualityOption4.getVisibility() == View.INVISIBLE
                    || qualityOption5.getVisibility() == View.INVISIBLE
                    || qualityOption6.getVisibility() == View.INVISIBLE) {
                qualityListSubPanel.setVisibility(View.VISIBLE);
                for (int i = 0; i < qualityList.getChildCount(); i++) {
                    TextView option = (TextView) qualityList.getChildAt(i);
                    if (option.getVisibility() == View.INVISIBLE) {
                        option.setVisibility(View.VISIBLE);
                        MyLog.debug(TAG, "invisible:" + option.getText());
                    }
                }
            } else {
                // The clicked view's own text is the quality name. Tapping the current-quality
                // button while the list is open finds a label equal to the current quality, so the
                // tap only collapses the list.
                TextView clicked = (TextView) findViewById(v.getId());
                String quality = clicked.getText().toString();
                boolean qualityChanged = !quality.equals(currentQualityButton.getText().toString());
                // switchQuality is skipped when the chosen quality is already current.
                if (qualityChanged) {
                    player.switchQuality(quality);
                }
                // Collapses the list: VISIBLE options return to INVISIBLE while GONE ones stay
                // GONE, which keeps the record of which qualities exist.
                for (int i = 0; i < qualityList.getChildCount(); i++) {
                    TextView option = (TextView) qualityList.getChildAt(i);
                    if (option.getVisibility() == View.VISIBLE) {
                        option.setVisibility(View.INVISIBLE);
                    }
                }
                qualityListSubPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the loop in onMediaPlaying, this also clears the background of options that are not
     * selected.
     */
    private void updateQualitySelection(String quality) {
        currentQualityButton.setText(quality);
        for (int i = 0; i < qualityList.getChildCount(); i++) {
            TextView option = (TextView) qualityList.getChildAt(i);
            // The option whose text equals the quality is drawn black on white; every other option
            // gets white text and no background.
            if (!option.getText().equals(quality)) {
                option.setTextColor(Color.WHITE);
                option.setBackground(null);
            } else {
                option.setTextColor(Color.BLACK);
                option.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MyLog.debug(TAG, "onStopTrackingTouch,position:" + seekProgress);
        // Converts progress back to a position: progress times duration, as a long product,
        // divided by max. For example, half of max on a duration of 120000 gives 60000.
        long position = Math.round(seekProgress * player.getDuration() / progressSeekBar.getMax());
        player.seekTo(position);
    }

    /**
     * Shows or hides the panel; which sub-panels appear depends on whether the VR world is ready.
     */
    private void updateControlPanelVisibility(boolean isVisibility) {
        if (isVisibility) {
            mediaPanel.setVisibility(VISIBLE);
            // In VR mode only the title bar is shown, and a loading spinner that is still showing
            // is stopped and removed.
            if (player.isWorldReady()) {
                titleBarSubPanel.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                qualitySubPanel.setVisibility(View.GONE);
                playSubPanel.setVisibility(View.GONE);
                if (nakedLoadingView.getVisibility() == View.VISIBLE) {
                    loadingAnimation.cancel();
                    nakedLoadingView.clearAnimation();
                    nakedLoadingView.setVisibility(View.GONE);
                }
            } else {
                qualitySubPanel.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                playSubPanel.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding also collapses an open quality list back to INVISIBLE, keeping GONE options
            // GONE, so the list starts closed the next time the panel opens.
            qualitySubPanel.setVisibility(View.GONE);
            qualityListSubPanel.setVisibility(View.GONE);
            for (int i = 0; i < qualityList.getChildCount(); i++) {
                TextView option = (TextView) qualityList.getChildAt(i);
                if (option.getVisibility() == View.VISIBLE) {
                    option.setVisibility(View.INVISIBLE);
                }
            }
            mediaPanel.setVisibility(View.GONE);
        }
        MyLog.debug(TAG, "getVisibility: IsVRPlayMode:" + player.isWorldReady() + " mVideoControlPanel" + mediaPanel.getVisibility()
                + " mPlaySubPanel:" + playSubPanel.getVisibility() + " mTittleBarSubPanel:"
                + titleBarSubPanel.getVisibility() + " mVideoTittle" + titleText.getVisibility() + " mPlaySubPanel:" + playSubPanel.getVisibility());
        // The split line follows VR mode only, whether the panel is shown or hidden.
        if (player.isWorldReady()) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            splitLine.setVisibility(View.INVISIBLE);
        }
    }

    private void switchVrMode(boolean isVrMode) {
        if (isVrMode) {
            titleText.setVisibility(View.GONE);
            qualitySubPanel.setVisibility(View.GONE);
            playSubPanel.setVisibility(View.GONE);
            vrModeSwitch.setBackgroundResource(R.drawable.ic_video_naked_eye);
            splitLine.setVisibility(View.VISIBLE);
            player.setVRPlayMode(true);
        } else {
            vrModeSwitch.setBackgroundResource(R.drawable.ic_video_player_vr);
            titleText.setVisibility(View.VISIBLE);
            qualitySubPanel.setVisibility(View.VISIBLE);
            playSubPanel.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.INVISIBLE);
            player.setVRPlayMode(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending auto-hide; ACTION_UP or ACTION_CANCEL re-arms it.
                handler.removeMessages(MyHandler.MSG_HIDE_PANEL);
                // The drag start is recorded only in naked-eye mode; in VR mode a touch can only
                // toggle the panel on ACTION_UP.
                if (!player.isWorldReady()) {
                    mStartSlipX = event.getX();
                    mStartSlipY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!player.isWorldReady()) {
                    float moveX = event.getX();
                    float moveY = event.getY();

                    // The mode is chosen once per touch, from the first move that passes a
                    // threshold; later moves keep that mode.
                    if (gestureMode == -1) {
                        // Horizontal test, e.g. dx 60 and dy 20 choose seek, while dx 60 and dy
                        // 120 fall through to the vertical test.
                        if (Math.abs(mStartSlipX - moveX) > SLIDE_X_THRESHOLD
                                && Math.abs(moveY - mStartSlipY) < SLIDE_Y_LIMIT) {
                            MyLog.debug(TAG, "水平滑动，快进/后退模式");
                            gestureMode = GESTURE_MODE_SEEK;
                            gestureProgressBar.setVisibility(View.GONE);
                            gestureProgressText.setVisibility(View.VISIBLE);

                            // Seeds the gesture bar from the seek bar's fraction. This branch does
                            // not set the gesture bar's max, so it uses whatever max the bar last
                            // had, such as 255 or 1000 from an earlier brightness or volume drag.
                            float newProgress = gestureProgressBar.getMax() * progressSeekBar.getProgress() / progressSeekBar.getMax();
                            gestureProgressBar.setProgress(Math.round(newProgress));
                            long currentPosition = Math.round(player.getDuration() * progressSeekBar.getProgress() / progressSeekBar.getMax());
                            String time = Utils.formatHms(currentPosition);
                            gestureCurrentTimeText.setText(time);
                        } else if (Math.abs(moveY - mStartSlipY) > SLIDE_X_THRESHOLD) {
                            if (mStartSlipX <= getWidth() / 2 && moveX <= getWidth() / 2) {
                                MyLog.debug(TAG, "左边区域，亮度调节");
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_brightness);
                                gestureMode = GESTURE_MODE_BRIGHTNESS;
                                int brightness;
                                // Screen brightness is read only on the first brightness drag, and
                                // the cached value is used afterwards. The cast requires the
                                // context to be an Activity.
                                if (gestureBrightness == -1) {
                                    float screenBrightness = ScreenBrightnessManager
                                            .getBrightness((Activity) context);
                                    gestureBrightness = Math.round(screenBrightness);
                                    brightness = gestureBrightness;
                                } else {
                                    brightness = gestureBrightness;
                                }

                                gestureProgressBar.setMax(255);
                                gestureProgressBar.setProgress(Math.round(brightness));
                            } else if (mStartSlipX > getWidth() / 2 && moveX > getWidth() / 2) {
                                MyLog.debug(TAG, "右边区域，音量");
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_gesture_volume);
                                gestureMode = GESTURE_MODE_VOLUME;
                                gestureProgressBar.setMax(1000);
                                // The player's volume fraction is scaled to 0..1000, e.g. 0.4
                                // gives progress 400.
                                int currentVol = (int)(gestureProgressBar.getMax() * player.getVolume());
                                gestureProgressBar.setProgress(currentVol);
                                MyLog.debug(TAG, "volume, mGestureSeekBar.getMax:" + gestureProgressBar.getMax() + " mVRPlayer.getVolume:" + player.getVolume());
                            }

                            // These run even when neither half matched, but gestureMode stays -1,
                            // so the gesture panel is not shown.
                            gestureProgressBar.setVisibility(View.VISIBLE);
                            gestureProgressText.setVisibility(View.GONE);
                        }
                    }

                    // Once a mode exists, every move applies one step of that mode and shows the
                    // gesture panel.
                    if (gestureMode != -1) {
                        gesturePanel.setVisibility(View.VISIBLE);

                        if (gestureMode == GESTURE_MODE_SEEK) {
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "movex:" + moveX + " mStartSlipX:" + mStartSlipX + " moveX - mStartSlipX:" + (moveX - mStartSlipX));
                            // Each pixel of horizontal travel is worth 150 ms (120000 / 800), so
                            // 800 px moves two minutes.
                            float slipTimeMs = (moveX - mStartSlipX) * 120 * 1000 / 800;
                            // Steps under 1500 ms (10 px) are ignored without advancing the
                            // anchor, so small moves accumulate until together they pass the
                            // threshold.
                            if (Math.abs(slipTimeMs) < 1500) {
                                return true;
                            }
                            if (slipTimeMs >= 0) {
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_progress_increase);
                            } else {
                                gestureIcon.setBackgroundResource(R.drawable.ic_video_progress_decrease);
                            }
                            // The current time is recovered from the gesture bar, so steps chain
                            // on the bar rather than on the player's position. For example, bar
                            // 250 of 1000 on a 120000 duration gives 30000, and a 20 px step then
                            // gives 33000.
                            float currentPlayerTime = gestureProgressBar.getProgress() * player.getDuration() / gestureProgressBar.getMax();
                            float newTime = currentPlayerTime + slipTimeMs;

                            MyLog.debug(TAG, "slipTimeMs:" + slipTimeMs + " currentPlayerTime:" + currentPlayerTime + " newTime:" + newTime + " mGestureSeekBar.getProgress()" + gestureProgressBar.getProgress());
                            // Clamps the target to 0..duration.
                            if (newTime > player.getDuration()) {
                                newTime = player.getDuration();
                            }

                            if (newTime < 0) {
                                newTime = 0;
                            }

                            float newProgress = ((float) gestureProgressBar.getMax()) * newTime / player.getDuration();
                            gestureProgressBar.setProgress(Math.round(newProgress));
                            // Stored for ACTION_UP; during the drag only the labels change and the
                            // player is not sought.
                            gestureSeekTime = Math.round(newTime);
                            MyLog.debug(TAG, " mGestureSeekTime:" + gestureSeekTime + " newProgress:" + newProgress);
                            mStartSlipX = moveX;

                            gestureCurrentTimeText.setText(Utils.formatHms(gestureSeekTime));
                            currentTimeText.setText(Utils.formatHms(gestureSeekTime));
                        } else if (gestureMode == GESTURE_MODE_BRIGHTNESS) {
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "mStartSlipY:" + mStartSlipY + " moveY:" + moveY + " mStartSlipY - moveY:" + (mStartSlipY - moveY));
                            // Upward moves (smaller y) brighten: 200 px spans the full 0..255
                            // range, about 1.275 per pixel.
                            float slipBrightness = (mStartSlipY - moveY) * 255 / 200;
                            // Steps under 10 units (about 8 px) are ignored without moving the
                            // anchor.
                            if (Math.abs(slipBrightness) < 10) {
                                return true;
                            }
                            // The bar holds the last applied brightness, so it serves as the base
                            // for this step.
                            float currentBrightness = gestureProgressBar.getProgress();
                            float newBrightness = currentBrightness + slipBrightness;

                            MyLog.debug(TAG, "slipBrightness:" + slipBrightness + " currentBrightness:" + currentBrightness + " newTime:" + newBrightness + " mGestureSeekBar.getProgress()" + gestureProgressBar.getProgress());
                            if (newBrightness > gestureProgressBar.getMax()) {
                                newBrightness = gestureProgressBar.getMax();
                            }

                            if (newBrightness < 0) {
                                newBrightness = 0;
                            }

                            mStartSlipY = moveY;
                            MyLog.debug(TAG, " newProgress:" + newBrightness);
                            int newB = Math.round(newBrightness);
                            // Applies the clamped value to the activity through
                            // ScreenBrightnessManager, then caches it for the next step and the
                            // next drag.
                            ScreenBrightnessManager.setScreenBrightness((Activity) context, newB);
                            float b = ScreenBrightnessManager.getScreenBrightness((Activity) context);
                            MyLog.debug(TAG, "setScreenBrightness:" + (float) newBrightness / 255);
                            MyLog.debug(TAG, "getScreenBrightness:" + b);

                            gestureBrightness = newB;
                            gestureProgressBar.setProgress(gestureBrightness);
                        } else if (gestureMode == GESTURE_MODE_VOLUME) {
                            MyLog.debug(TAG, " =================");
                            MyLog.debug(TAG, "mStartSlipY:" + mStartSlipY + " moveY:" + moveY + " mStartSlipY - moveY:" + (mStartSlipY - moveY));
                            // Upward moves raise the volume: 400 px spans 0..1000, 2.5 per pixel,
                            // and steps under 50 units (20 px) are ignored without moving the
                            // anchor.
                            float slipVolume = (mStartSlipY - moveY) * 1000 / 400;
                            if (Math.abs(slipVolume) < 50) {
                                return true;
                            }
                            float currenVolume = gestureProgressBar.getProgress();
                            float newVolume = currenVolume + slipVolume;

                            MyLog.debug(TAG, "slipBrightness:" + slipVolume + " currentBrightness:" + currenVolume + " newTime:" + newVolume + " mGestureSeekBar.getProgress()" + gestureProgressBar.getProgress());
                            if (newVolume > gestureProgressBar.getMax()) {
                                newVolume = gestureProgressBar.getMax();
                            }

                            if (newVolume < 0) {
                                newVolume = 0;
                            }

                            mStartSlipY = moveY;
                            MyLog.debug(TAG, " mGestureSeekTime:" + gestureSeekTime + " newProgress:" + newVolume);
                            int newVolumeInt = Math.round(newVolume);
                            gestureProgressBar.setProgress(newVolumeInt);
                            // Turns bar progress back into a 0..1 fraction for the player, e.g.
                            // 750 gives 0.75.
                            float volume = newVolume / gestureProgressBar.getMax();
                            player.setVolume(volume);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch re-arms auto-hide if the panel is shown and ends any gesture,
                // but it never toggles the panel or commits a seek.
                if (showNakedEyeUIPanelFlag) {
                    handler.sendEmptyMessageDelayed(MyHandler.MSG_HIDE_PANEL, 5000);
                }
                gestureMode = -1;
                gesturePanel.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                MyLog.debug(TAG, " ACTION_UP ");

                // A visible gesture panel means this touch was a drag with a chosen mode, so the
                // toggle is skipped; a plain tap, or a drag that never chose a mode, toggles the
                // panel.
                if (gesturePanel.getVisibility() != VISIBLE) {
                    showNakedEyeUIPanelFlag = !showNakedEyeUIPanelFlag;
                    MyLog.debug(TAG, "mShowNakedEyeUIPanelFlag:" + showNakedEyeUIPanelFlag);
                    updateControlPanelVisibility(showNakedEyeUIPanelFlag);
                }

                // Each release with the panel shown queues a hide 5000 ms later, and ACTION_DOWN
                // removes it, so the panel hides 5 s after the last touch.
                if (showNakedEyeUIPanelFlag) {
                    handler.sendEmptyMessageDelayed(MyHandler.MSG_HIDE_PANEL, 5000);
                }

                if (!player.isWorldReady()) {
                    // The seek is committed once, at release, using the last stored
                    // gestureSeekTime.
                    if (gestureMode == GESTURE_MODE_SEEK) {
                        player.seekTo(gestureSeekTime);
                    }
                    gestureMode = -1;
                    gesturePanel.setVisibility(View.GONE);
                    MyLog.debug(TAG, " mGesturePanel visibility: " + gesturePanel.getVisibility());
                }
                break;
        }

        // Returning true for every action, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming to this view.
        return true;
    }

    /**
     * Runs on the looper of the thread that built the controller. The weak reference means a
     * queued hide message is dropped if the controller is no longer reachable.
     */
    private static class MyHandler extends Handler {
        public static final int MSG_HIDE_PANEL = 0xffee;
        WeakReference<VRDefaultPlayerController> controllerRef;
        public MyHandler(VRDefaultPlayerController playerController) {
            controllerRef = new WeakReference<>(playerController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VRDefaultPlayerController playerController = controllerRef.get();
            if (playerController == null) {
                return;
            }

            // Hiding clears the flag too, so the next tap shows the panel again.
            if (msg.what == MSG_HIDE_PANEL) {
                playerController.setShowNakedEyeUIPanelFlag(false);
                playerController.updateControlPanelVisibility(false);
            }

        }
    };

    private boolean getShowNakedEyeUIPanelFlag() {
        return showNakedEyeUIPanelFlag;
    }

    private void setShowNakedEyeUIPanelFlag(boolean isShow) {
        showNakedEyeUIPanelFlag = isShow;
    }
}
