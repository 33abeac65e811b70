/*
 * Shows one video category page, loaded through the same two-flag gate. lazyFetchData sets
 * fetchPending, markScrollFinish sets scrollFinished, and checkAndRefreshData clears both and
 * calls refreshData once both are set. refreshData sends a 300 ms delayed message whose Runnable
 * calls VideoClassificationPresenter.loadVideos with this page's typeId. onCreate reads the name
 * and id from the arguments; initErrorContainer gives the id to the view and the data manager to
 * the presenter. The view reports exposure whenever the page becomes visible to the user.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.VideoClassificationDataManager;
import com.tencent.qvrplay.presenter.VideoClassificationPresenter;
import com.tencent.qvrplay.ui.view.VideoClassificationView;

public class VideoClassificationFragment extends BaseFragment {

    private static final String TAG = "VideoClassificationFragment";
    private VideoClassificationView view;
    private static final String ARG_VIDEO_TYPE = "args_video_type";
    private static final String ARG_VIDEO_TYPE_ID = "args_video_type_id";

    /**
     * Read from the arguments in onCreate. The id is used both by the view and by each load
     * request.
     */
    public String typeName;
    public int typeId;

    private boolean fetchPending;  //是否需要获取数据
    private boolean scrollFinished; //是否滑动完成

    public VideoClassificationFragment() {

    }

    /**
     * Name and id are kept in the arguments; dataManager is not, so an instance built by the
     * no-argument constructor makes its own in onCreate.
     */
    public VideoClassificationFragment(String typeName, int typeId, VideoClassificationDataManager dataManager) {
        this.dataManager = dataManager;
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_TYPE, typeName);
        args.putInt(ARG_VIDEO_TYPE_ID, typeId);
        setArguments(args);
    }

    /**
     * Package-private, and null after a no-argument construction until onCreate creates one.
     */
    VideoClassificationDataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments Bundle written by the three-argument constructor.
        typeName = getArguments().getString(ARG_VIDEO_TYPE);
        typeId = getArguments().getInt(ARG_VIDEO_TYPE_ID);
        if (dataManager == null) {
            dataManager = new VideoClassificationDataManager();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_classification;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        view = (VideoClassificationView) baseView.findViewById(R.id.video_classification_view);
        // The view gets its category id before the presenter is built around it, and the presenter
        // uses dataManager as filled in onCreate.
        view.setCategoryId(typeId);
        presenter = new VideoClassificationPresenter(view, this, dataManager);

    }


    @Override
    protected void lazyFetchData() {
        QLog.debug(TAG, "lazyFetchData mTypeId = " + typeId + " mTypeName = " + typeName);

        fetchPending = true;
        checkAndRefreshData();

    }

    public void markScrollFinish(){
        QLog.debug(TAG, "markScrollFinish mTypeId = " + typeId + " mTypeName = " + typeName);
        scrollFinished = true;
        checkAndRefreshData();
    }

    /**
     * Example: lazyFetchData alone leaves fetchPending true and loads nothing; the next
     * markScrollFinish completes the pair, triggers one load and resets both flags, so a further
     * load needs both signals again.
     */
    private void checkAndRefreshData() {
        QLog.debug(TAG, "checkAndRefreshData mNeeaFetchData = " + fetchPending + " mIsScrollFinish = " + scrollFinished);
        if (fetchPending && scrollFinished) {
            QLog.debug(TAG, "checkAndRefreshData mTypeId = " + typeId + " mTypeName = " + typeName);
            fetchPending = false;
            scrollFinished = false;
            refreshData();

        }
    }


    public void refreshData(){
        QLog.debug(TAG, "refreshData mTypeId = " + typeId + " mTypeName = " + typeName);
        // Any queued message with this what is dropped, so calls within 300 ms of each other
        // collapse into one load.
        messageHandler.removeMessages(state);
        Message msg = messageHandler.obtainMessage(state, new Runnable() {
            @Override
            public void run() {
                // typeId is read when the Runnable runs and passed on, so the presenter loads this
                // page's category. The presenter check covers a message handled before
                // initErrorContainer.
                if (presenter != null) {
                    ((VideoClassificationPresenter) presenter).loadVideos(typeId);
                }
            }
        });

        messageHandler.sendMessageDelayed(msg, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != view) {
            view.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != view) {
            view.onPause();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Exposure is reported each time the page becomes visible, and never when it is hidden.
        if (isVisibleToUser) {
            reloadView();
        }
    }

    public void reloadView() {
        // Visibility can be set before the view exists, and the report is skipped in that case.
        if (view != null) {
            view.reportExposure();
        }
    }
}
