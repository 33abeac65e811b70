/*
 * Shows one game category page whose loading waits for two signals. The base lazy-fetch hook sets
 * fetchPending, and GameFragment's pager calls markScrollFinish to set scrollFinished. Only when
 * both are set does checkAndRefreshData clear them and call refreshData, which sends a 300 ms
 * delayed message carrying a Runnable that asks GameClassificationPresenter.loadGames. onCreate
 * reads the type name and id from the arguments, and the shared data manager comes from the
 * three-argument constructor; initErrorContainer passes both the id and the manager to the
 * presenter.
 */
package com.tencent.qvrplay.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.GameClassificationDataManager;
import com.tencent.qvrplay.presenter.GameClassificationPresenter;
import com.tencent.qvrplay.ui.view.GameClassificationView;

public class GameClassificationFragment extends BaseFragment {

    private static final String TAG = "GameClassificationFragment";
    private static final String ARG_GAME_TYPE = "args_game_type";
    private static final String ARG_GAME_TYPE_ID = "args_game_type_id";

    private boolean fetchPending;  //是否需要获取数据
    private boolean scrollFinished; //是否滑动完成

    private GameClassificationView view;

    /**
     * GameFragment passes in one manager shared by all category pages. After a no-argument
     * construction it stays null until onCreate fills it.
     */
    private GameClassificationDataManager dataManager;

    public GameClassificationFragment(){

    }

    /**
     * Type name and id go into the arguments, but the data manager does not, so an instance built
     * by the no-argument constructor makes its own dataManager in onCreate.
     */
    public GameClassificationFragment(String typeName, int typeId, GameClassificationDataManager dataManager) {
        this.dataManager = dataManager;
        Bundle args = new Bundle();
        args.putString(ARG_GAME_TYPE, typeName);
        args.putInt(ARG_GAME_TYPE_ID, typeId);
        setArguments(args);
    }

    private String typeName;
    private int typeId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read from the arguments Bundle that the three-argument constructor
        // writes.
        typeName = getArguments().getString(ARG_GAME_TYPE);
        typeId = getArguments().getInt(ARG_GAME_TYPE_ID);
        if (dataManager == null) {
            dataManager = new GameClassificationDataManager();
        }
    }


    @Override
    protected int getLayoutId() {
        QLog.debug(TAG, "fragment_game_classification--->getLayout");
        return R.layout.fragment_game_classification;
    }

    @Override
    protected void initErrorContainer(View baseView) {
        QLog.debug(TAG, "game_classification_view--->initView");
        view = (GameClassificationView) baseView.findViewById(R.id.game_classification_view);
        // The view gets the same category id that the presenter receives on the next line, so both
        // work on this category.
        view.setCategoryID(typeId);
        presenter = new GameClassificationPresenter(view, typeId, this, dataManager);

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
     * Either signal can come first; the call that completes the pair triggers the load. Example:
     * lazyFetchData sets fetchPending and nothing happens; a later markScrollFinish sets
     * scrollFinished and the load runs once. Clearing both flags means another load needs both
     * signals again.
     */
    private void checkAndRefreshData(){
        if(fetchPending && scrollFinished){
            QLog.debug(TAG, "checkAndRefreshData mTypeId = " + typeId + " mTypeName = " + typeName);
            fetchPending = false;
            scrollFinished = false;
            refreshData();
        }
    }


    public void refreshData(){
        QLog.debug(TAG, "refreshData mTypeId = " + typeId + " mTypeName = " + typeName);
        // A message with the same what value that is still queued is dropped first, so several
        // calls within 300 ms leave only the last one pending.
        messageHandler.removeMessages(state);
        Message msg = messageHandler.obtainMessage(state, new Runnable() {
            @Override
            public void run() {
                // presenter is assigned in initErrorContainer; the check covers a message handled
                // before that.
                if (presenter != null) {
                    ((GameClassificationPresenter) presenter).loadGames();
                }
            }
        });
        messageHandler.sendMessageDelayed(msg, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // view is null until initErrorContainer finds it, so lifecycle forwarding is skipped
        // before then.
        if (null != view) {
            view.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != view){
            view.onPause();
        }
    }

}
