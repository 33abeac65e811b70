/*
 * Tests the screen that receives ACTION_VIEW video intents from other apps. A local file with a
 * saved layout is forwarded to MainActivity in local VR mode, and an intent without a MIME type
 * only finishes the screen. The first test seeds the local-video table so the jump can find the
 * file's VR type by path. It then follows the forwarded intent into MainActivity until the glasses
 * picker is started.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.qvrplay.model.bean.LocalVideo;
import com.tencent.qvrplay.model.db.table.LocalVideoTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemVideoJumpActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A video opened from another app plays in VR through MainActivity, with its known layout. */
    @Test
    public void fileVideoFromAnotherAppOpensMainInLocalVrMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so the screen's permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The name has two dots, so the title check shows that only the last extension is cut:
        // "trip.final.mp4" becomes "trip.final".
        File file = storage.newFile("trip.final.mp4");
        LocalVideo known = new LocalVideo();
        known.setData(file.getAbsolutePath());
        // Type 2 is saved against the file's path, and the forwarded intent must carry the same
        // value in video_vr_type, which shows the lookup matched the path.
        known.setVideoType(2);
        new LocalVideoTable().saveVideo(known);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4");
        // Only create() is run, because the forwarding and the finish happen during onCreate.
        SystemVideoJumpActivity jump = Robolectric.buildActivity(SystemVideoJumpActivity.class, view).create().get();
        Intent main = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLocalVideoMode", false));
        assertEquals("file://" + file.getAbsolutePath(), main.getStringExtra("video_play_url"));
        assertEquals("trip.final", main.getStringExtra("video_title"));
        assertEquals(2, main.getIntExtra("video_vr_type", -1));
        assertTrue(jump.isFinishing());

        // Once the splash is gone MainActivity enters VR, asking for the glasses on first use.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Moves the main looper's clock six seconds ahead so that delayed posts, such as the
        // splash's end, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next;
        // MainActivity may start other screens first, so the queue is drained until the picker
        // shows up; if it never does, next ends null and the assert below fails.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !VRPickerActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(VRPickerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A video URI sent without a MIME type closes the jump screen instead of crashing it. */
    @Test
    public void contentVideoWithoutATypeDoesNotCrash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A content URI with no type set; the screen must end up finishing rather than throwing.
        Intent view = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("content://media/external/video/media/1"));
        SystemVideoJumpActivity jump = Robolectric.buildActivity(SystemVideoJumpActivity.class, view).create().get();
        assertTrue(jump.isFinishing());
    }
}
