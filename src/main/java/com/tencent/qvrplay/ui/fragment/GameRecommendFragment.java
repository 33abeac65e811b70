/*
 * Shows the recommended-games page, which GameFragment always puts first in its pager. Loading is
 * gated the same way as on the category pages: lazyFetchData sets fetchPending, markScrollFinish
 * sets scrollFinished, and only with both set does checkAndRefreshData clear them and call
 * refreshData. refreshData sends a delayed message carrying a Runnable that asks
 * GameRecommendPresenter.loadRecommendations.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.GameRecommendPresenter;
import com.tencent.qvrplay.ui.view.GameRecommendView;

public class GameRecommendFragment extends BaseFragment {

    private static final String TAG = "GameRecommendFragment";

    private boolean fetchPending;  //是否需要获取数据
    private boolean scrollFinished; //是否滑动完成
    private GameRecommendView recommendView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_recommend;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        QLog.debug(TAG, "game_recommend_view--->initView");

        recommendView = (GameRecommendView) baseView.findViewById(R.id.game_recommend_view);
        presenter = new GameRecommendPresenter(recommendView, this);

    }

    @Override
    protected void lazyFetchData() {
        QLog.debug(TAG, "lazyFetchData ");
        fetchPending = true;
        checkAndRefreshData();
    }


    public void markScrollFinish(){

        QLog.debug(TAG, "markScrollFinish ");
        scrollFinished = true;
        checkAndRefreshData();
    }

    /**
     * The call that completes the pair loads once. Clearing both flags means another load needs
     * both signals again, while calling refreshData directly bypasses the gate.
     */
    private void checkAndRefreshData(){
        if(fetchPending && scrollFinished){
            QLog.debug(TAG, "checkAndRefreshData ");
            fetchPending = false;
            scrollFinished = false;
            refreshData();
        }
    }



    public void refreshData(){
        QLog.debug(TAG, "refreshData ");
        // A message with the same what that is still pending is dropped, so rapid calls collapse
        // into the last one, sent after 300 ms.
        messageHandler.removeMessages(state);

        Message msg = messageHandler.obtainMessage(state, new Runnable() {
            @Override
            public void run() {
                // presenter is assigned in initErrorContainer; the check covers a message handled
                // before that.
                if (presenter != null) {
                    ((GameRecommendPresenter) presenter).loadRecommendations();
                }
            }
        });

        messageHandler.sendMessageDelayed(msg, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // recommendView is null before initErrorContainer has run.
        if (null != recommendView) {
            recommendView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != recommendView){
            recommendView.onPause();
        }
    }

}
