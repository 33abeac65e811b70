/*
 * Runs the detail screen for one panorama spot: it reads the spot from the launch intent, asks
 * PanoramaDetailPresenter for the spot detail, and when showSpotDetail arrives it loads the chosen
 * picture into the embedded PanoramaFragment, fills the thumbnail strip, likes and comment count,
 * and starts looping background audio. A tap on the panorama toggles three overlay views (bottom
 * control bar, side operate bar, toolbar) by sliding them off-screen and back. The introduction
 * and comment panels are pushed as back-stack fragments, and the overlays return once the stack
 * empties. The VR button, after a network check, hands off through launchVr with the bundle from
 * buildLaunchBundle, and onBackToAndroid applies the picture index brought back. curIndex and
 * currentPanoramaUrl are shared by the thumbnail clicks, the return path and the network listener,
 * so a picture chosen offline is loaded once the connection returns.
 */
package com.tencent.qvrplay.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.model.bean.BackToAppInfo;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.PanoramaDetailPresenter;
import com.tencent.qvrplay.presenter.contract.PanoramaDetailContract;
import com.tencent.qvrplay.presenter.module.UserEventReportEngine;
import com.tencent.qvrplay.protocol.qjce.SSPicture;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotInfo;
import com.tencent.qvrplay.ui.fragment.PanoramaCommentFragment;
import com.tencent.qvrplay.ui.fragment.PanoramaFragment;
import com.tencent.qvrplay.ui.fragment.PanoramaIntroduceFragment;
import com.tencent.qvrplay.ui.view.CommentView;
import com.tencent.qvrplay.ui.view.VideoLikeView;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.widget.PanoramaPicViewer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the presenter's view and as the listener for clicks, back-stack changes and
 * connectivity changes; the last two are registered in onCreate and removed in onDestroy.
 */
public class PanoramaVRActivity extends VREntranceActivity implements FragmentManager.OnBackStackChangedListener, View.OnClickListener,
        NetworkMonitor.ConnectivityChangeListener, PanoramaDetailContract.View {
    private static final String TAG = "PanoramaVRActivity";
    private static final int ANIM_DURATION_MS = 300;
    private static final int SHOW_DELAY_MS = 300;
    private View controlView;
    private View operateView;
    private TextView introduceView;
    private TextView commentCountView;
    private VideoLikeView likeView;
    private PanoramaPicViewer picViewer; // 加载预览图片
    private Button vrModeButton;
    private View errorView;
    private PanoramaIntroduceFragment introduceFragment; // 简介界面
    private PanoramaCommentFragment commentFragment; // 评论界面
    private PanoramaFragment panoramaFragment;  // 3D 全景界面
    private ScenerySpotInfo sceneryInfo;
    /**
     * Kept in fields so onPanoramaClick can tell whether a toggle is still running and onDestroy
     * can cancel them; each show or hide replaces them.
     */
    private ObjectAnimator controlViewAnimator;
    private ObjectAnimator operateViewAnimator;
    private ObjectAnimator toolBarAnimator;
    private AnimatorSet animatorSet;
    /**
     * Set by onPause when the overlays were visible, so onResume can slide them back in; cleared
     * once that delayed show runs.
     */
    private boolean controllerNeedShow;
    private int commentCount;
    /**
     * Set to true at the start of showControlView and to false at the start of hideControlView, so
     * it reflects the target state even while an animation is still running.
     */
    private boolean controllerShown;
    private View progressView;
    /**
     * Index into the detail's picture list of the picture to show; it may be updated while
     * offline, ahead of what is actually loaded.
     */
    private int curIndex;
    private PanoramaDetailContract.Presenter presenter;
    private ScenerySpotDetail sceneryDetail;
    /**
     * URL last handed to the panorama fragment; onApnConnected compares it with the picture at
     * curIndex to decide whether a reload is due.
     */
    private String currentPanoramaUrl;
    private MediaPlayer mediaPlayer;
    /**
     * True between onPause and onResume; it keeps new audio from being created or started while
     * the screen is not in front.
     */
    private boolean isPaused;
    private int panoramaId;
    /**
     * Starts at 7 and is set to 5 just before launchVr; buildLaunchBundle only logs it.
     */
    private int splashType = 7;
    /**
     * Posts the delayed overlay show after a detail load and after a resume.
     */
    Handler handler = new Handler();

    @Override
    public void setPresenter(PanoramaDetailContract.Presenter o) {
        attachPresenter(o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The spot info and starting picture index come from the launcher; when no info object is
        // passed, the id falls back to the panorama_id extra, and to 0 if that is missing too.
        sceneryInfo = (ScenerySpotInfo) getIntent().getSerializableExtra("panorama_info");
        curIndex = getIntent().getIntExtra("panorama_index", 0);
        if (sceneryInfo != null) {
            panoramaId = sceneryInfo.getIId();
        } else {
            panoramaId = getIntent().getIntExtra("panorama_id", 0);
        }

        // panoramaId must be settled before initViews, because the like view and the presenter are
        // given it there.
        setContentView(R.layout.activity_panorama_vr);
        initViews();
        // Registers for network changes so onApnConnected can retry loading; removed again in
        // onDestroy.
        SystemEventManager.getInstance().addNetworkListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private void initViews() {
        QLog.debug(TAG, "initViews");
        // The panorama fragment is declared in the layout, so it exists once setContentView has
        // run; its callbacks drive the progress view and the overlay toggle.
        panoramaFragment = (PanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.panorama_fragment);
        panoramaFragment.setStatusCallback(new PanoramaStatusChangeCallback());
        panoramaFragment.setClickListener(new PanoramaClickListener());
        picViewer = (PanoramaPicViewer) findViewById(R.id.panorama_vr_scroll_preview_img);
        vrModeButton = (Button) findViewById(R.id.btn_vr_play_mode);
        vrModeButton.setOnClickListener(this);
        introduceView = (TextView) findViewById(R.id.panorama_introduce);
        likeView = (VideoLikeView) findViewById(R.id.panorama_like_view);
        commentCountView = (TextView) findViewById(R.id.panorama_comment_count);
        // The comment count stays hidden until a count is known, which also keeps its click
        // handler out of reach until then.
        commentCountView.setVisibility(View.GONE);
        commentCountView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        likeView.setVideoId(panoramaId);
        likeView.setLikeType(3101);
        controlView = findViewById(R.id.panorama_vr_control_view);
        operateView = findViewById(R.id.panorama_vr_operate_view);
        errorView = findViewById(R.id.empty_view_error);
        progressView = findViewById(R.id.view_progress);
        // The spinner is shown from the start and hidden by showSpotDetail, showWarning or the
        // fragment's load status.
        progressView.setVisibility(View.VISIBLE);
        // The presenter gets this activity as its view, together with the spot id to load.
        presenter = new PanoramaDetailPresenter(this, panoramaId);

        if (errorView != null) {
            Button errorUpdateBtn = (Button) errorView.findViewById(R.id.error_update_btn);
            if (errorUpdateBtn != null) {
                errorUpdateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry: show progress, hide the error view and request the spot detail
                        // again; the answer comes back through showSpotDetail or showWarning.
                        progressView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        presenter.loadSpotDetail(panoramaId);
                    }
                });
            }
        }

        toolbar.setBackground(getResources().getDrawable(R.drawable.bg_panorama_toolbar));

        // Moves the overlays off-screen at once, without animation, so they stay hidden until
        // showSpotDetail slides them in.
        hideControlView(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panorama_introduce:
                // Overlays slide away before the panel opens; onBackStackChanged brings them back
                // when the last panel is popped.
                hideControlView(true);
                // The introduction fragment is built once and reused, so it keeps the detail that
                // was set at the first click.
                if (introduceFragment == null) {
                    introduceFragment = PanoramaIntroduceFragment.newInstance(sceneryDetail);
                }
                // replace plus addToBackStack lets onBackPressed pop the panel with the pop-exit
                // animation instead of closing the screen.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.v_fragment_enter, R.anim.no_anim, R.anim.no_anim, R.anim.v_fragment_pop_exit)
                        .replace(R.id.container, introduceFragment)
                        .addToBackStack(PanoramaIntroduceFragment.FRAGMENT_NAME)
                        .commit();
                break;

            case R.id.panorama_comment_count:
                hideControlView(true);
                if (commentFragment == null) {
                    // Reads the post id from sceneryDetail, so this relies on the detail having
                    // loaded. The fragment reports added or deleted comments through
                    // commentSendListener.
                    commentFragment = PanoramaCommentFragment.newInstance(sceneryDetail.sPostId, commentCount);
                    commentFragment.setCommentSendListener(commentSendListener);
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.v_fragment_enter, R.anim.no_anim, R.anim.no_anim, R.anim.v_fragment_pop_exit)
                        .replace(R.id.container, commentFragment)
                        .addToBackStack(PanoramaCommentFragment.FRAGMENT_NAME)
                        .commit();
                break;

            case R.id.btn_vr_play_mode:
                QLog.debug(TAG, "mVRModeButton onClick");
                // The click is reported with the id of the picture at curIndex only when the
                // detail and its picture list exist.
                if (sceneryDetail != null && sceneryDetail.getVPictures() != null
                        && sceneryDetail.getVPictures().get(curIndex) != null) {
                    BeaconActionUtil.reportVrModeClick(panoramaId, ((SSPicture) sceneryDetail.getVPictures().get(curIndex)).getIId());
                }
                // VR mode is entered only while a network connection is present; otherwise
                // checkPanoramaNetwork shows a toast and nothing is launched.
                if (checkPanoramaNetwork()) {
                    goToPanorama();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Open panels are popped one at a time first; the activity finishes only when no panel is
        // left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void setVrModeEnabled(boolean b, @NonNull ComponentName componentName) throws PackageManager.NameNotFoundException {
    }

    private void goToPanorama() {
        QLog.debug(TAG, "goToPanorama");
        // Reports the event for this spot and sets splashType before launchVr, which builds its
        // arguments through buildLaunchBundle.
        UserEventReportEngine.init().reportEvent(7, panoramaId);
        splashType = 5;
        launchVr();
    }

    /**
     * Returns true when a network connection is present and false otherwise, showing the
     * no-network toast in the false case; the network type is only logged.
     */
    public boolean checkPanoramaNetwork() {
        boolean networkDisable = false;
        QLog.debug(TAG, "checkPanoramaNetwork networkApn is " + SystemUtils.getNetworkType(this));

        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(this, R.string.panorama_no_network_notice, Toast.LENGTH_SHORT).show();
        } else {
            networkDisable = true;
        }
        return networkDisable;
    }

    public void attachPresenter(PanoramaDetailContract.Presenter presenter) {
    }

    @Override
    public void showLoading() {

    }

    /**
     * Keeps the badge in step with comments made inside the comment panel without a reload; the
     * badge is made visible even if no count had been loaded.
     */
    CommentView.CommentSendListener commentSendListener = new CommentView.CommentSendListener() {
        @Override
        public void onCommentAdded() {
            commentCount++;
            QLog.debug(TAG, "onCommentCountAdded count = " + commentCount);
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        }

        @Override
        public void onCommentDeleted() {
            commentCount--;
            QLog.debug(TAG, "onCommentCountDeleted count = " + commentCount);
            // Clamps at zero, so a delete when the count is already 0 goes from 0 to -1 and back
            // to 0 instead of showing a negative number.
            commentCount = (commentCount >= 0) ? commentCount : 0;
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        }
    };


    @Override
    public void showError(String json) {
    }

    @Override
    public void showMessage(String url) {
    }

    @Override
    public void showSpotDetail(ScenerySpotDetail sceneryDetail) {
        // Reports an exposure for this spot each time a detail is shown.
        BeaconActionUtil.sceneryDetailExposure(panoramaId);
        QLog.debug(TAG, "onPanoramaDetailLoaded = " + sceneryDetail.sName + " ScenerySpotDetail = " + sceneryDetail);

        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        this.sceneryDetail = sceneryDetail;

        // 加载预览图片
        if (this.sceneryDetail != null && this.sceneryDetail.getVPictures() != null) {
            // An index past the end falls back to the first picture; for example, a launch index
            // of 5 for a spot with 3 pictures shows picture 0. This keeps the list lookups below
            // within range.
            curIndex = (curIndex >= this.sceneryDetail.getVPictures().size()) ? 0 : curIndex;

            loadPanoramaPicByIndex(curIndex);
            // The thumbnail strip gets the same index, so its highlighted item matches the picture
            // being loaded.
            picViewer.setPictures(this.sceneryDetail.getVPictures(), curIndex);
            picViewer.setItemClickListener(itemClickListener);
        }

        setToolbarTitle((CharSequence) sceneryDetail.getSName());
        likeView.loadLikeStatus(sceneryDetail.getILike(), sceneryDetail.getIVer());

        // The comment count is only requested when the spot has a post id; the result arrives in
        // showCommentCount.
        if (this.sceneryDetail.getSPostId() != null) {
            ArrayList<String> postIds = new ArrayList<>();
            postIds.add(this.sceneryDetail.getSPostId());
            presenter.loadCommentCounts(postIds);
        }

        playPanoramaAudio(this.sceneryDetail.getSAudioUrl());

        // The VR button appears only after a successful detail load. showWarning hides it again.
        vrModeButton.setVisibility(View.VISIBLE);

        // The overlays slide in after SHOW_DELAY_MS (300 ms) rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showControlView(true);

            }
        }, SHOW_DELAY_MS);
    }

    @Override
    public void showCommentCount(int count) {
        QLog.debug(TAG, "onCommentCountLoaded count = " + count);
        commentCount = count;
        commentCountView.setVisibility(View.VISIBLE);
        commentCountView.setText(String.valueOf(count));
    }

    private void hideControlView(boolean smooth) {
        // Slides the control bar down by its height, the operate bar right by its width and the
        // toolbar up by the app bar height. With smooth set, this is animated over
        // ANIM_DURATION_MS; otherwise the positions are set at once.
        QLog.debug(TAG, "hideControlView anim = " + smooth
                + " controlViewY = " + controlView.getTranslationY() + " operateX = " + operateView.getTranslationX() + " toolBarY = " + toolbar.getTranslationY());

        controllerShown = false;

        if (smooth) {
            // The hide animations always start from 0, the shown position, rather than from the
            // current translation.
            controlViewAnimator = ObjectAnimator.ofFloat(controlView, "translationY", 0,
                    this.getResources().getDimensionPixelOffset(R.dimen.panorama_vr_controller_view_height));
            operateViewAnimator = ObjectAnimator.ofFloat(operateView, "translationX", 0,
                    this.getResources().getDimensionPixelOffset(R.dimen.panorama_vr_opteration_view_width));
            toolBarAnimator = ObjectAnimator.ofFloat(toolbar, "translationY", 0,
                    -this.getResources().getDimensionPixelOffset(R.dimen.appbar_height));

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(controlViewAnimator, operateViewAnimator, toolBarAnimator);
            animatorSet.setDuration(ANIM_DURATION_MS);
            animatorSet.start();
        } else {
            controlView.setTranslationY(this.getResources().getDimensionPixelOffset(R.dimen.panorama_vr_controller_view_height));
            operateView.setTranslationX(this.getResources().getDimensionPixelOffset(R.dimen.panorama_vr_opteration_view_width));
            toolbar.setTranslationY(-this.getResources().getDimensionPixelOffset(R.dimen.appbar_height));
        }
    }

    private void showControlView(boolean smooth) {
        // Marks the overlays as shown before moving them, matching how hideControlView clears the
        // flag.
        controllerShown = true;

        // Current offsets are read so the show animation starts from wherever the views are,
        // including a point midway through a hide, and ends at 0.
        float controlViewY = controlView.getTranslationY();
        float operateViewX = operateView.getTranslationX();
        float toolBarY = toolbar.getTranslationY();

        QLog.debug(TAG, "showControlView anim = " + smooth
                + " controlViewY = " + controlViewY + " operateX = " + operateViewX + " toolBarY = " + toolBarY);

        if (smooth) {
            controlViewAnimator = ObjectAnimator.ofFloat(controlView, "translationY", controlViewY, 0);
            operateViewAnimator = ObjectAnimator.ofFloat(operateView, "translationX", operateViewX, 0);
            toolBarAnimator = ObjectAnimator.ofFloat(toolbar, "translationY", toolBarY, 0);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(controlViewAnimator, operateViewAnimator, toolBarAnimator);
            animatorSet.setDuration(ANIM_DURATION_MS);
            animatorSet.start();
        } else {
            controlView.setTranslationY(0);
            operateView.setTranslationX(0);
            toolbar.setTranslationY(0);
        }
    }

    private void playPanoramaAudio(String audioUrl) {
        // Creates a new looping music-stream player for the given URL, releasing any previous one
        // first; nothing happens while the screen is paused.
        QLog.debug(TAG, "playPanoramaAudio url = " + audioUrl + " mIsPause = " + isPaused);
        if (!isPaused) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(this, Uri.parse(audioUrl));
                // Preparation runs asynchronously; playback starts in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // On a data-source error the player is released and the field cleared, so onResume
                // and onDestroy skip it.
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Checked again because the screen may have been paused while the audio was
                    // preparing.
                    if (!isPaused) {
                        mediaPlayer.start();
                    }
                }
            });
        }
    }

    @Override
    public void showWarning(String errorMessage) {
        QLog.error(TAG, "showError  = " + errorMessage);

        progressView.setVisibility(View.GONE);

        vrModeButton.setVisibility(View.GONE);

        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onPause() {
        QLog.debug(TAG, "onPause mMediaPlayer = " + mediaPlayer);
        // Records the pause first so audio that is still preparing does not start playback.
        isPaused = true;
        // Overlays that were up are hidden instantly and flagged to come back in onResume.
        if (controllerShown) {
            controllerNeedShow = true;
            hideControlView(false);
        }

        // Playback is paused rather than released, so onResume can continue it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        QLog.debug(TAG, "onResume mControllerNeedShow = " + controllerNeedShow + " mIsControllerShow = " + controllerShown);
        super.onResume();
        isPaused = false;
        // Only restores the overlays if onPause hid them and nothing has shown them since.
        if (controllerNeedShow && !controllerShown) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showControlView(true);
                    controllerNeedShow = false;
                }
            }, SHOW_DELAY_MS);
        }

        // Resumes the existing player whenever it is not playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        QLog.debug(TAG, "onDestroy");
        // Running overlay animations are cancelled before the views go away; then the audio player
        // is stopped and released and the network listener removed.
        cancelAnimators();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        SystemEventManager.getInstance().removeNetworkListener(this);
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    private void cancelAnimators() {
        if (controlViewAnimator != null) {
            controlViewAnimator.cancel();
            controlViewAnimator = null;
        }
        if (operateViewAnimator != null) {
            operateViewAnimator.cancel();
            operateViewAnimator = null;
        }
        if (toolBarAnimator != null) {
            toolBarAnimator.cancel();
            toolBarAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onBackStackChanged() {
        // Fires on both push and pop. Only the change that empties the stack brings the overlays
        // back, since pushing a panel hid them in onClick.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showControlView(true);
        }
    }

    @Override
    protected Bundle buildLaunchBundle() {
        // The picture selected in the thumbnail strip, or 0 if the strip is absent, is sent both
        // inside the entrance parameter string and as panorama_index, together with the whole
        // detail object.
        Bundle bundle = new Bundle();
        int panoramaPoint = 0;
        if (picViewer != null) {
            panoramaPoint = picViewer.getCurSelectedIndex();
        }
        bundle.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(2, -1, panoramaPoint));
        bundle.putInt("panorama_index", panoramaPoint);
        bundle.putSerializable("panorama_detail_info", sceneryDetail);
        bundle.putBoolean("video_direct", true);
        QLog.debug(TAG, "getActivityArguments splashType = " + splashType + " mPanoramaId = " + panoramaId
                + " INDEX = " + panoramaPoint + " mScenerySpotDetail = " + sceneryDetail);
        return bundle;
    }

    @Override
    protected void onBackToAndroid(Intent data) {
        super.onBackToAndroid(data);
        // The return broadcast names the page to show (activity_type, activity_value); the picture
        // shown in VR comes back under the key this screen sent it with, if at all.
        BackToAppInfo backInfo = new BackToAppInfo();
        backInfo.type = data.getIntExtra("activity_type", -1);
        backInfo.value = data.getIntExtra("activity_value", -1);
        // Without a returned index the current one is kept, so the picture does not change.
        backInfo.index = data.getIntExtra("panorama_index", curIndex);
        int type = backInfo.type;
        int value = backInfo.value;
        QLog.debug(TAG, " onBack2Android; type = " + type + "; value = " + value);

        // A return whose type is 9 and whose value is this spot's id stays on this screen and
        // switches to the returned picture; any other type and value pair is handed to JumpUtil to
        // open another page.
        if (type == 9 && value == panoramaId) {
            int returnIndex = backInfo.index;
            QLog.debug(TAG, "onBack2Android index = " + returnIndex);
            curIndex = returnIndex;
            // curIndex is taken even when no reload happens here, so onApnConnected loads it later if
            // the network was down.
            if (sceneryDetail != null && sceneryDetail.getVPictures() != null && checkPanoramaNetwork()) {
                loadPanoramaPicByIndex(curIndex);
                picViewer.setCurSelectedIndex(curIndex);
            }
        } else {
            JumpUtil.jumpByType(this, type, value);
        }
    }

    /**
     * Looks the index up directly in the picture list, so it must be within range; callers either
     * clamp it or take it from the strip. A null entry is skipped without any change.
     */
    private void loadPanoramaPicByIndex(int index) {
        QLog.debug(TAG, "loadPanoramaPicByIndex index = " + index);
        SSPicture ssPicture = (SSPicture) sceneryDetail.getVPictures().get(index);
        if (ssPicture != null) {
            progressView.setVisibility(View.VISIBLE);
            // currentPanoramaUrl is updated before loading, and it is the value onApnConnected
            // compares against.
            currentPanoramaUrl = ssPicture.getSPicUrl();
            panoramaFragment.loadImage(ssPicture.getSPicUrl());
            BeaconActionUtil.panoramaPicturePlay(ssPicture.getIId());
            QLog.debug(TAG, "loadPanoramaPicByIndex load url = " + currentPanoramaUrl);
        }
    }

    /**
     * With a detail already loaded, reloads only when the picture at curIndex differs from the one
     * last loaded. Without a detail, the whole detail request is repeated, just as the retry
     * button does.
     */
    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected apn = " + apn + " mCurIndex = " + curIndex);
        if (sceneryDetail != null && sceneryDetail.getVPictures() != null) {
            SSPicture ssPicture = (SSPicture) sceneryDetail.getVPictures().get(curIndex);
            // For example, if picture 2 was chosen offline while picture 0's URL is still current,
            // the URLs differ and picture 2 is loaded; equal URLs or no prior load leave the view
            // alone.
            if (ssPicture != null && currentPanoramaUrl != null && !currentPanoramaUrl.equals(ssPicture.getSPicUrl())) {
                progressView.setVisibility(View.VISIBLE);
                currentPanoramaUrl = ssPicture.getSPicUrl();
                panoramaFragment.loadImage(currentPanoramaUrl);
                QLog.debug(TAG, "onConnected load mCurIndex = " + curIndex + " name = " + ssPicture.getSName() + " mCurPanoramaUrl = " + currentPanoramaUrl);
            }
        } else {
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            presenter.loadSpotDetail(panoramaId);
        }
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected = " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
    }

    private PanoramaPicViewer.OnItemClickListener itemClickListener = new PanoramaPicViewer.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            // Stored before the network check, so a selection made offline is kept and onApnConnected
            // picks it up later.
            curIndex = pos;
            // Loads only with a detail and a network connection; otherwise checkPanoramaNetwork
            // shows its toast and the failure is logged.
            if (sceneryDetail != null && sceneryDetail.getVPictures() != null && checkPanoramaNetwork()) {
                QLog.debug(TAG, "PanoramaPicViewer onItemClick index = " + pos);
                loadPanoramaPicByIndex(curIndex);
            } else {
                QLog.error(TAG, "PanoramaPicViewer onItemClick error");
            }
        }
    };

    /**
     * Maps the panorama fragment's load states onto the progress view: shown while loading, hidden
     * on success or failure.
     */
    private class PanoramaStatusChangeCallback implements PanoramaFragment.PanoramaStatusCallback {
        @Override
        public void onStatusChanged(PanoramaFragment.PanoramaStatus status) {
            switch (status) {
                case LOADING:
                    progressView.setVisibility(View.VISIBLE);
                    break;

                case SUCCESS:
                    progressView.setVisibility(View.GONE);
                    QLog.debug(TAG, "ActivityEventListener onLoadSuccess ");
                    break;

                case FAIL:
                    progressView.setVisibility(View.GONE);
                    QLog.error(TAG, "Error loading pano: ");
                    break;
            }
        }
    }

    private class PanoramaClickListener implements PanoramaFragment.OnClickListener {
        @Override
        public void onPanoramaClick() {
            // Taps during a show or hide animation are ignored, so a second tap cannot start a
            // competing animation from a half-way position.
            if (animatorSet != null && animatorSet.isRunning()) {
                QLog.debug(TAG, "VrPanoramaView onClick mAnimatorSet isRunning return! ");
                return;
            }

            // Overlays toggle only once a detail with a picture list has loaded.
            if (sceneryDetail != null && sceneryDetail.getVPictures() != null) {
                if (PanoramaVRActivity.this.controllerShown) {
                    // 隐藏操作界面
                    PanoramaVRActivity.this.hideControlView(true);
                } else {
                    PanoramaVRActivity.this.showControlView(true);
                }
            }
        }
    }
}
