/*
 * Writes two small video files and a text file into a folder on the emulated storage, calls
 * AppStart.launch() and stores a VR device profile, then opens the local-video screen and waits
 * until its list shows both videos with a video type. Clicking each row must start the player with
 * that file's path and the layout code expected for its frames. After a play record is stored for
 * one video, a long press, the delete button and the confirm dialog must remove the row, the file,
 * its media-store entry and the record. tearDown empties and removes the folder after the test.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qbvr.extension.utils.VRDetectorTest;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.fastscanner.FastScannerServiceTest;
import com.tencent.qvrplay.model.bean.PlayRecord;
import com.tencent.qvrplay.presenter.module.VideoPlayRecordEngine;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRProfile;
import com.tencent.qvrplay.protocol.qjce.VideoPlayRecord;
import com.tencent.qvrplay.ui.adapter.LocalVideoAdapter;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.widget.EasyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    /** A folder of the start's storage (target/sdcard), removed after the test. */
    private final File movies = new File("target/sdcard/local-video-test").getAbsoluteFile();

    @After
    public void tearDown() {
        // Releases the head-orientation provider after the launch, as the main-screen tests do in
        // their teardown.
        GvrOrientationProvider.destroy();
        for (File file : movies.listFiles()) {
            file.delete();
        }
        // The folder is removed only after its files, since File.delete() fails on a directory
        // that still has entries.
        movies.delete();
    }

    /** A 50 s video in the folder whose sampled frames all look like frame. */
    private File video(String name, Bitmap frame) throws Exception {
        // Writes 4096 zero bytes so the file exists and is non-empty before
        // VRDetectorTest.localVideo links its path to frame.
        File file = new File(movies, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        VRDetectorTest.localVideo(file.getAbsolutePath(), frame);
        return file;
    }

    /**
     * Linear search that compares each item's getData() with the file's absolute path and returns
     * -1 when no item matches. The test uses it both to wait for rows and to show that the text
     * file is absent.
     */
    private static int indexOf(LocalVideoAdapter adapter, File video) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (video.getAbsolutePath().equals(adapter.getItem(i).getData())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Videos put in the storage before the start: the start's fast scan lists them (not the text
     * file beside them), each plays in the layout its frames show, and one is deleted.
     */
    @Test
    public void scannedVideosAreListedAndOneIsDeleted() throws Exception {
        movies.mkdirs();
        // The frames differ only in width: 1440 by 720 is 2:1 and 2880 by 720 is 4:1. These are
        // the inputs paired below with layouts 1 and 2.
        File pano = video("pano.mp4", VRDetectorTest.frame(1440, 720));
        File sideBySide = video("sbs.mkv", VRDetectorTest.frame(2880, 720));
        // An empty .txt file beside the videos, which must stay out of the list.
        File notes = new File(movies, "notes.txt");
        notes.createNewFile();
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Both are set before the activity is built, so the screen starts with a saved device
        // profile and the first-choose flag off.
        JceCacheManager.getInstance().saveVrCurrentDevice(new VRDevice("Cardboard", 1,
                new VRProfile(50, 45, 40, 35, 0.064f, 0.035f, 0.042f, 0, 0.3f, 0.1f, 1f)));
        SharedPreferencesHelper.setVrFirstChoose(app, false);

        // setup() runs create, start, postCreate, resume and visible, so the recycler view exists
        // when it is looked up next.
        ActivityController<LocalVideoActivity> controller = Robolectric.buildActivity(LocalVideoActivity.class).setup();
        LocalVideoActivity activity = controller.get();
        EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(R.id.local_video_recycler);
        LocalVideoAdapter adapter = (LocalVideoAdapter) list.getRecyclerView().getAdapter();
        // The wait needs more than the two rows: each must have a video type of 0 or more, and row
        // 0 must have a bound view holder, because the clicks below go through
        // findViewHolderForAdapterPosition.
        UiWait.until("listed videos with their layouts", () -> indexOf(adapter, pano) >= 0 && indexOf(adapter, sideBySide) >= 0
                && adapter.getItem(indexOf(adapter, pano)).getVideoType() >= 0
                && adapter.getItem(indexOf(adapter, sideBySide)).getVideoType() >= 0
                && list.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        // This runs only after the wait has seen both videos, so -1 shows the scan left the text
        // file out.
        assertEquals(-1, indexOf(adapter, notes));

        // The player reads video_vr_type: 1 a mono panorama, 2 side by side.
        int[] layouts = {1, 2};
        // Runs parallel to layouts: videos[i] must play with layouts[i], e.g. sbs.mkv with 2.
        File[] videos = {pano, sideBySide};
        for (int i = 0; i < videos.length; i++) {
            // The started intent's bundle holds a second bundle under the same key, and only that
            // inner bundle carries the URL and the layout.
            list.getRecyclerView().findViewHolderForAdapterPosition(indexOf(adapter, videos[i])).itemView.performClick();
            Bundle play = shadowOf(activity).getNextStartedActivity().getBundleExtra("video_play_para_bundle")
                    .getBundle("video_play_para_bundle");
            assertEquals(videos[i].getAbsolutePath(), play.getString("video_play_url"));
            assertEquals(layouts[i], play.getInt("video_vr_type"));
            // Pausing and resuming brings the screen back to the front, as after returning from
            // the player, before the next row is clicked.
            controller.pause().resume();
        }

        // The count is taken before the delete so the check afterwards expects exactly one row
        // fewer, e.g. 2 listed becomes 1 if only these two videos are on the storage.
        int listed = adapter.getCount();
        VideoPlayRecord info = new VideoPlayRecord();
        info.iPlayProgress = 30;
        // A record with progress 30 is stored for pano and checked present, so the null lookup at
        // the end shows that the delete removed it.
        VideoPlayRecordEngine.init().insertPlayRecord(new PlayRecord(pano.getAbsolutePath(), info));
        assertNotNull(VideoPlayRecordEngine.init().getPlayRecordByFilePath(pano.getAbsolutePath()));

        // Long press starts the action mode with the video selected; delete asks, and the answer deletes.
        list.getRecyclerView().findViewHolderForAdapterPosition(indexOf(adapter, pano)).itemView.performLongClick();
        // The bottom delete button only asks for confirmation. The dialog's positive button does
        // the delete, and idling the main looper runs the work it posts before the checks.
        activity.findViewById(R.id.bottom_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row, the file, the media-store path and the play record must all be gone after one
        // confirmed delete.
        assertEquals(listed - 1, adapter.getCount());
        assertFalse(pano.exists());
        assertFalse(FastScannerServiceTest.mediaStoreVideos(app).contains(pano.getAbsolutePath()));
        assertNull(VideoPlayRecordEngine.init().getPlayRecordByFilePath(pano.getAbsolutePath()));
    }
}
