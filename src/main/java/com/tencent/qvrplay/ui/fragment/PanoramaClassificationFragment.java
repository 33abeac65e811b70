/*
 * Shows one panorama category page whose load is gated by two flags. lazyFetchData sets
 * fetchPending and markScrollFinish sets scrollFinished; checkAndRefreshData clears both and calls
 * refreshData only once both are set. refreshData sends a 300 ms delayed message whose Runnable
 * asks PanoramaClassificationPresenter.loadSpots. The type name and id come from the arguments,
 * and the data manager comes from the three-argument constructor or is created in onCreate. Each
 * time the page becomes visible to the user, the view reports exposure.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.PanoramaClassificationDataManager;
import com.tencent.qvrplay.presenter.PanoramaClassificationPresenter;
import com.tencent.qvrplay.ui.view.PanoramaClassificationView;

public class PanoramaClassificationFragment extends BaseFragment {

    private static final String TAG = "VideoClassificationFragment";
    private PanoramaClassificationView view;
    private static final String ARG_VIDEO_TYPE = "args_video_type";
    private static final String ARG_VIDEO_TYPE_ID = "args_video_type_id";

    /**
     * Read from the arguments in onCreate. Here the id is only logged; it is not given to the view
     * or the presenter.
     */
    public String typeName;
    public int typeId;

    private boolean fetchPending;  //是否需要获取数据
    private boolean scrollFinished; //是否滑动完成

    public PanoramaClassificationFragment() {

    }

    /**
     * Only the name and id survive in the arguments; an instance built by the no-argument
     * constructor makes its own dataManager in onCreate.
     */
    public PanoramaClassificationFragment(String typeName, int typeId, PanoramaClassificationDataManager dataManager) {
        this.dataManager = dataManager;
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_TYPE, typeName);
        args.putInt(ARG_VIDEO_TYPE_ID, typeId);
        setArguments(args);

    }

    /**
     * Package-private, and null after a no-argument construction until onCreate creates one.
     */
    PanoramaClassificationDataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments Bundle written by the three-argument constructor.
        typeName = getArguments().getString(ARG_VIDEO_TYPE);
        typeId = getArguments().getInt(ARG_VIDEO_TYPE_ID);
        if (dataManager == null) {
            dataManager = new PanoramaClassificationDataManager();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_panorama_classification;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        view = (PanoramaClassificationView) baseView.findViewById(R.id.panorama_classification_view);
        // The presenter depends on dataManager having been filled in onCreate.
        presenter = new PanoramaClassificationPresenter(view, this, dataManager);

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
     * Example: a markScrollFinish that comes first only sets scrollFinished; the later
     * lazyFetchData completes the pair and triggers one load. Clearing both flags means each
     * further load needs both signals again.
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

        // Any queued message with this what is dropped, so several calls within 300 ms end in a
        // single load.
        messageHandler.removeMessages(state);
        Message msg = messageHandler.obtainMessage(state, new Runnable() {
            @Override
            public void run() {
                // presenter is assigned in initErrorContainer; the check covers a message handled
                // before that.
                if (presenter != null) {
                    ((PanoramaClassificationPresenter) presenter).loadSpots();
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
