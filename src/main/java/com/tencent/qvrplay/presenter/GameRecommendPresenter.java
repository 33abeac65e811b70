/*
 * Loads the game recommendation blocks through a GameRecommendDataManager that this presenter
 * creates and registers itself with. loadRecommendations asks the manager to refresh, and
 * onGameRecommendLoaded passes either the blocks or the error code to the view. On success the
 * fragment, if present, is marked as having fetched data.
 */
package com.tencent.qvrplay.presenter;

import com.tencent.qvrplay.base.ui.RxPresenter;
import com.tencent.qvrplay.model.manager.GameRecommendDataManager;
import com.tencent.qvrplay.presenter.contract.GameRecommendContract;
import com.tencent.qvrplay.presenter.module.callback.GameRecommendDataCallback;
import com.tencent.qvrplay.protocol.qjce.GameRecommendBlock;
import com.tencent.qvrplay.ui.fragment.GameRecommendFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 类描述：
 * <p>
 * 游戏推荐-针对于fragment的presenter层
 * 业务逻辑处理集中在这里
 * </pre>
 */

public class GameRecommendPresenter extends RxPresenter
        implements GameRecommendContract.Presenter, GameRecommendDataCallback {

    GameRecommendContract.View view;
    private GameRecommendDataManager dataManager;
    private final static String TAG = "GameRecommendPresenter";
    GameRecommendFragment fragment;

    public GameRecommendPresenter(GameRecommendContract.View view, GameRecommendFragment fragment) {
        this.view = view;
        this.view.setPresenter(this);
        // The manager is built here rather than injected, so it is never null and the methods
        // below need no null checks.
        dataManager = new GameRecommendDataManager();
        dataManager.attachView(this);
        this.fragment = fragment;
    }

    @Override
    public void loadRecommendations() {
        dataManager.refresh();
    }

    @Override
    public void onGameRecommendLoaded(int error, ArrayList<GameRecommendBlock> data) {
        if( error != 0) {
            // The warning is the raw error code as text; for example, error 404 becomes "404".
            view.showWarning("" + error);
        } else {
            // Data is passed on without an empty check, so an empty list reaches the view and
            // still marks the fragment as fetched.
            view.showRecommendations(data);
            if (fragment != null) {
                fragment.setDataFetched(true);
            }
        }
    }
}
