package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.fastscanner.FastScannerServiceTest;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.ui.adapter.LocalVideoAdapter;
import com.tencent.qvrplay.widget.EasyRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private static LocalVideoAdapter waitForList(LocalVideoActivity activity, int count) throws Exception {
        EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(R.id.local_video_recycler);
        LocalVideoAdapter adapter = (LocalVideoAdapter) list.getRecyclerView().getAdapter();
        UiWait.until("listed videos", () -> adapter.getCount() == count
                && list.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        return adapter;
    }

    @Test
    public void scannedVideosAreListedAndOneIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File movies = FastScannerServiceTest.storageWithVideos(storage.getRoot(), "a.mp4", "b.mp4");
        FastScannerServiceTest.runStartedScan(app).destroy();

        LocalVideoActivity activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        LocalVideoAdapter adapter = waitForList(activity, 2);
        File played = new File(adapter.getItem(0).getData());
        VideoPlayRecord info = new VideoPlayRecord();
        info.iPlayProgress = 30;
        VideoPlayRecordEngine.init().insertPlayRecord(new PlayRecord(played.getAbsolutePath(), info));
        assertNotNull(VideoPlayRecordEngine.init().getPlayRecordByFilePath(played.getAbsolutePath()));

        // Long press starts the action mode with the video selected; delete asks, and the answer deletes.
        EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(R.id.local_video_recycler);
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        activity.findViewById(R.id.bottom_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getCount());
        assertFalse(played.exists());
        assertFalse(FastScannerServiceTest.mediaStoreVideos(app).contains(played.getAbsolutePath()));
        assertNull(VideoPlayRecordEngine.init().getPlayRecordByFilePath(played.getAbsolutePath()));
    }
}
