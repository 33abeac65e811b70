/*
 * Starts the WebVR activity with a page URL and checks, through the WebView's shadow, which URLs
 * the page was told to load. The page-finished callback is called by hand, and that makes the
 * screen load a javascript: URL. Then the page's VR-entry event is invoked on the bridge by
 * reflection; the main looper is idled so queued UI work runs, and the screen should switch to
 * full screen. Clicking the full-screen back button makes the page run its exit-VR script.
 */
package com.tencent.qvrplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.webgl.WebVRView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The WebVR screen: the page gets the app's script, and the page's VR events switch full screen. */
@RunWith(RobolectricTestRunner.class)
public class WebGLActivityTest {

    @Test
    public void pageEntersAndLeavesVr() {
        String url = "http://localhost/webvr/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebGLActivity.class)
                .putExtra("video_play_url", url);
        ActivityController<WebGLActivity> controller = Robolectric.buildActivity(WebGLActivity.class, intent).setup();
        WebGLActivity activity = controller.get();
        android.webkit.WebView page = ((WebVRView) activity.findViewById(R.id.webview)).getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The shadow WebView loads nothing, so the client's page-finished step is run by hand to
        // trigger the script load.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));

        // The page's script calls the bridge when it enters VR.
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("vrbEventHandler"), "onEnterVR");
        // Idling runs whatever the bridge call queued on the main looper before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View back = activity.findViewById(R.id.fullscreen_back_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        back.performClick();
        // The click's work is run the same way before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:vrb_exit_vr();", shadowOf(page).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
