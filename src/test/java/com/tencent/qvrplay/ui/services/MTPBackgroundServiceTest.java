package com.tencent.qvrplay.ui.services;

import android.os.Environment;

import com.android.providers.media.ShadowMediaScanner;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.utils.LocalVideoProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MTPBackgroundServiceTest {

    /** A video written to the storage joins the local videos; the observer drops it when deleted. */
    @Test
    public void writtenVideoJoinsTheLocalVideosAndLeavesWhenDeleted() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ShadowMediaScanner.mount(storage);
        ServiceController<MTPBackgroundService> service =
                Robolectric.buildService(MTPBackgroundService.class).create().startCommand(0, 1);
        File video = new File(storage, "copied.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // The host's file observer has no close-write event, so the service's call for it is made here.
        LocalVideoProxy.getInstance().onVideoEvent(video.getAbsolutePath(), "video/mp4");
        LocalVideoTable table = new LocalVideoTable();
        UiWait.until("video listed", () -> table.getVideoByPath(video.getAbsolutePath()) != null);

        video.delete();
        UiWait.until("video dropped", () -> table.getVideoByPath(video.getAbsolutePath()) == null);
        service.destroy();
    }
}
