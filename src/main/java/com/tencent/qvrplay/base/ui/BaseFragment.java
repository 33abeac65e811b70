/*
 * Common base for fragments. It inflates its layout once, reuses that view when the view is
 * re-created, finds an optional error container in it, and logs each lifecycle step. Loading is
 * lazy: lazyFetchData runs only when the view exists, the fragment is visible to the user, and no
 * data has been fetched yet, whichever of onViewCreated or setUserVisibleHint comes last.
 * Destroying the view resets those flags and the presenter, so a recreated view loads again.
 */
package com.tencent.qvrplay.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.app.BasePresenter;
import com.tencent.qvrplay.component.fragmentation.SupportFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.utils.SystemUtils;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

public abstract class BaseFragment<T extends BasePresenter<T>> extends SupportFragment {
    private static final String LOG_TAG = "BaseFragment";
    protected Context context;
    protected T presenter;
    /**
     * Kept after onDestroyView and returned again by the next onCreateView.
     */
    protected View rootView;
    protected ViewGroup errorContainer;
    /**
     * Cleared of pending messages and dropped in onDestroyView.
     */
    protected Handler handler;
    protected boolean viewPrepared;//界面是否已创建完成
    /**
     * Changed only by setDataFetched or the reset in onDestroyView; lazyFetchDataIfPrepared never
     * sets it, so a subclass must mark it or the load repeats each time the fragment becomes
     * visible.
     */
    protected boolean dataFetched;//是否加载过数据
    protected int state = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        QLog.debug(LOG_TAG, getFragmentName() + "--->onAttach");
        // Keeps the activity as the context; it is never cleared here.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.debug(LOG_TAG, getFragmentName() + "--->onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QLog.debug(LOG_TAG, getFragmentName() + "--->onCreateView");
        // Inflated only the first time, with attachToRoot false because the fragment manager adds
        // the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        //复用的rootView需先从原父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // A view can have only one parent, so adding the reused view again without this would
            // throw.
            parent.removeView(rootView);
        }

        initErrorContainer(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QLog.debug(LOG_TAG, getFragmentName() + "--->onActivityCreated");

        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QLog.debug(LOG_TAG, getFragmentName() + "--->onViewCreated");

        // Marks the view as ready, then tries the lazy load in case the fragment is already
        // visible.
        viewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void onPause() {
        super.onPause();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onDestroyView");

        // Reset so that the next onViewCreated fetches again.
        viewPrepared = false;
        dataFetched = false;

        presenter = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QLog.debug(LOG_TAG, getFragmentName() + "--->onDetach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        QLog.debug(LOG_TAG, getFragmentName() + "--->isVisibleToUser = " + isVisibleToUser);
        // Only becoming visible triggers the check; becoming hidden does nothing.
        if (getUserVisibleHint()) {
            lazyFetchDataIfPrepared();
        }
    }

    protected void lazyFetchDataIfPrepared() {
        QLog.debug(LOG_TAG, "lazyFetchDataIfPrepared " + "getFragmentName() = " + getFragmentName() + " isNetworkConnected = " + SystemUtils.isNetworkConnected() + " getUserVisibleHint() = " + getUserVisibleHint() + " isViewPrepared = " + viewPrepared + "; hasFetchData = " + dataFetched);

        // Example: visible with the view ready but dataFetched true skips the load. Visible before
        // onCreateView also skips, and onViewCreated retries later.
        if (getUserVisibleHint() && !dataFetched && viewPrepared) {
            lazyFetchData();
        }
    }

    /**
     * The default only logs; subclasses override it to load their data.
     */
    protected void lazyFetchData() {
        QLog.debug(LOG_TAG, getFragmentName() + "------>lazyFetchData");
    }


    /**
     * 真正的layout
     */
    protected abstract int getLayoutId();

    private String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * Looks up R.id.error in rootView; the error methods below need this to be non-null.
     */
    protected void initErrorContainer(View view) {
        errorContainer = (ViewGroup) rootView.findViewById(R.id.error);
    }

    protected void initViews() {
    }

    public void showErrorLayout(int layoutId) {
        // Replaces any earlier error content with the given layout, inflated into the container.
        errorContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, errorContainer);
    }

    /**
     * Returns the first child of the error container, or null when nothing has been inflated.
     */
    public View getErrorView(){
        return errorContainer.getChildCount() > 0 ? errorContainer.getChildAt(0) : null;
    }

    public void hideErrorView() {
        errorContainer.setVisibility(View.GONE);
    }

    public void showErrorView() {
        errorContainer.setVisibility(View.VISIBLE);
    }

    public void setDataFetched(boolean dataFetched) {
        this.dataFetched = dataFetched;
    }

    public boolean isDataFetched() {
        return dataFetched;
    }

    /**
     * Each message's obj must be a Runnable; it is handed to the temporary thread pool, so it runs
     * off this handler's thread.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            TemporaryThreadManager.getInstance().submit((Runnable) msg.obj);
        }

    };
}
