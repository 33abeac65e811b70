/*
 * Hosts the GameTopicCollectionView from its layout, hands it this activity and sets the toolbar
 * title from a string resource.
 */
package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.ui.view.GameTopicCollectionView;

public class GameTopicCollectionActivity extends BaseActivity {

    private static final String TAG = "GameTopicCollectionActivity";

    private GameTopicCollectionView collectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_topic_collection);
        collectionView = (GameTopicCollectionView) findViewById(R.id.topic_collection_view);
        // findViewById finds the view only because setContentView has inflated the layout just
        // above.
        collectionView.setActivity(this);

        // 设置标题
        setToolbarTitle(getResources().getString(R.string.topic_activity_title));
    }
}
