/*
 * Shows a like count for one video and lets the user like it once. initListener creates a
 * VideoLikeManager as presenter. Callers set the video id, then call loadLikeStatus with a base
 * count. The presenter reports back through onLikeStateChanged and onLikeSuccess, and the shown
 * number is likeCount plus unRefreshedCount.
 */
package com.tencent.qvrplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.RootView;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.VideoLikeManager;
import com.tencent.qvrplay.presenter.contract.VideoLikeContract;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.SystemUtils;

public class VideoLikeView extends RootView<VideoLikeContract.Presenter> implements VideoLikeContract.View {
    private final static String LOG_TAG = "VideoLikeView";
    public static final int LIKE_ACTION_CODE = 3100;
    public static final int UNLIKE_ACTION_CODE = 3101;

    private TextView likeCountView;

    private int likeCount;
    private boolean liked;
    private int unRefreshedCount;
    private int likeType;
    private boolean pending;

    private int videoId;

    private int refreshMark;


    public VideoLikeView(Context context) {
        super(context);
    }

    public VideoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void getLayout() {
        inflate(context, R.layout.layout_video_like_view, this);
    }

    @Override
    protected void initView() {
        likeCountView = (TextView) findViewById(R.id.video_like_count);
    }

    @Override
    protected void initListener() {
        // The presenter is created here, replacing any set earlier. A later setPresenter call
        // replaces this one.
        presenter = new VideoLikeManager(this);
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A liked video cannot be unliked: the tap only shows a toast. Otherwise the like
                // request needs a network connection.
                if (liked) {
                    Toast.makeText(context, context.getString(R.string.video_like_cannot_unlike),Toast
                            .LENGTH_SHORT).show();
                } else if (SystemUtils.isNetworkConnected()) {
                    presenter.likeVideo(videoId);
                } else {
                    Toast.makeText(context, context.getString(R.string.network_unable),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    /**
     * setVideoId must come first, because the request uses the stored id. The display changes only
     * when the presenter answers.
     */
    public void loadLikeStatus(final int likeCount, int refreshMark) {
        this.likeCount = likeCount;
        this.refreshMark = refreshMark;
        presenter.likeVideoWithType(videoId, this.refreshMark);
    }


    public void refresh() {
        // Skipped while no positive id has been set.
        if (videoId > 0) {
            presenter.likeVideoWithType(videoId, refreshMark);
        }
    }

    private void updateLikeView() {
        likeCountView.setSelected(liked);


        // For example, a base count of 10 with 2 unrefreshed likes shows formatCount of 12.
        likeCountView.setText(CommonUtil.formatCount(context, likeCount +
                unRefreshedCount));
    }


    @Override
    public void setPresenter(VideoLikeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLikeStateChanged(int videoId, boolean liked, int unRefreshedCount) {
        this.liked = liked;
        this.unRefreshedCount = unRefreshedCount;
        QLog.debug(LOG_TAG, "like count " + likeCount + " unRefreshed " + unRefreshedCount + " like = " + liked);
        updateLikeView();
    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void onLikeSuccess(int videoId, int action) {
        // Only a videoId of 0 is treated as success: one like is added locally and the view is
        // marked liked. Any other value shows the failure toast, and action is not read.
        if (videoId == 0) {
            unRefreshedCount++;
            liked = true;
            updateLikeView();
        } else {
            Toast.makeText(context, context.getString(R.string.video_like_fail),Toast.LENGTH_SHORT).show();
        }
    }
}
