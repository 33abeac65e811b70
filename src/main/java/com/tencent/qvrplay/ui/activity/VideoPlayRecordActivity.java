/*
 * Hosts a VideoPlayRecordView from the play history layout, gives it this activity in onCreate and
 * passes every onResume on to it.
 */
package com.tencent.qvrplay.ui.activity;

import android.os.Bundle;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.ui.view.VideoPlayRecordView;

public class VideoPlayRecordActivity extends BaseActivity {
    private VideoPlayRecordView playRecordView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        // The view is looked up in the layout just set, so setContentView must come first.
        playRecordView = (VideoPlayRecordView) findViewById(R.id.play_record_view);
        playRecordView.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(playRecordView!=null){
            playRecordView.onResume();
        }
    }
}
