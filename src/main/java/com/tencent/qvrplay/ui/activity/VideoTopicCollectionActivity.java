/*
 * Shows the topic collection page in the VR entrance flow. onCreate sets the layout, gives the
 * collection view this activity and sets the toolbar title. When control comes back from Unity,
 * onBackToAndroid reads the activity_type and activity_value extras and jumps by type on the first
 * return. buildLaunchBundle puts the entrance parameter string under entrance_unity_para.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.ui.view.VideoTopicCollectionView;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;

/**
 * Hosts the topic collection list. It reports exposures on every resume.
 */
public class VideoTopicCollectionActivity extends VREntranceActivity {
    private static final String TAG = "VideoTopicCollectionActivity";

    private VideoTopicCollectionView collectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_topic_collection);
        // The cast requires the layout's topic_collection_view to be a VideoTopicCollectionView,
        // or a ClassCastException is thrown.
        collectionView=(VideoTopicCollectionView) findViewById(R.id.topic_collection_view);
        collectionView.setActivity(this);
        setToolbarTitle(getResources().getString(R.string.topic_activity_title));

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(collectionView!=null){
            collectionView.reportExposure();
        }
    }

    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);
        if (shouldJumpDirectly()) {
            // Missing extras fall back to false and -1. An intent without
            // first_from_unity_to_android therefore never triggers a jump.
            boolean isFirst = intent.getBooleanExtra(
                    "first_from_unity_to_android", false);
            int type = intent.getIntExtra("activity_type",
                    -1);
            int value = intent.getIntExtra("activity_value",
                    -1);
            QLog.debug("qqqq", " VideoTopicCollectionActivity isFirst = " + isFirst + "; type = "
                    + type + "; value = " + value);
            if (isFirst) {
                // Type 1 is what buildLaunchBundle reports for this page, so returning here needs
                // no jump.
                if (type != 1) {
                    JumpUtil.jumpByType(this, type, value);
                }
            }
        }
    }

    @Override
    protected boolean shouldJumpDirectly() {
        // Because this always returns true, onBackToAndroid reads the extras on every return.
        return true;
    }

    @Override
    protected Bundle buildLaunchBundle() {
        Bundle bundle = new Bundle();
        String entrancePara = EntranceUnityPataUtil.getInstance()
                .buildEntrancePara(0, 1, -1);
        bundle.putString("entrance_unity_para", entrancePara);
        return bundle;
    }
}
