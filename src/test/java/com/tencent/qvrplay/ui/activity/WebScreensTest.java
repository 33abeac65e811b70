/*
 * Checks the app's web screens by reading, through each WebView's shadow, the last URL it was told
 * to load. AdActivity is reached two ways: by tapping the home banner's ad page, found by walking
 * the view tree with find, and directly from an "ad_url" extra that lacks a scheme.
 * ContactUsActivity's "jsvr" bridge is called by reflection. With code 2 the text ends up on the
 * clipboard with a toast, and with code 5 a view intent for the link is started. The feedback
 * tests drive the file chooser and feed results back with receiveResult, first with no camera app
 * and then with one registered.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.widget.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens load their pages (the Ad page from the home's ad banner); ContactUs answers its page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /** The head-orientation provider outlives the run; it is released as the app's exit does. */
    @After
    public void releaseOrientation() {
        GvrOrientationProvider.destroy();
    }

    @Test
    public void agreementLoadsThePageOfItsType() {
        // The type extra alone decides which page the agreement screen loads.
        Intent intent = new Intent().putExtra("agreement_type", AgreementActivity.PRIVACY_AGREEMENT_TYPE);
        Activity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.agreement_webView);
        assertEquals("http://site.example/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theHomeAdBannerOpensTheAdPageOnItsUrl() throws Exception {
        MainActivity main = AppStart.launch();
        BannerView banner = find(main.getWindow().getDecorView(), BannerView.class);
        ViewPager pages = find(banner, ViewPager.class);
        UiWait.until("banners", () -> pages.getAdapter() != null);
        // The home's third banner of three is the ad.
        pages.setCurrentItem(pages.getCurrentItem() - pages.getCurrentItem() % 3 + 2, false);
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a tap on the
        // banner.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        // The banner's launch is recorded on the application's shadow, not on the main activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.ad_webView);
        assertEquals(TestServer.url() + "/files/ad/headset-week.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void adPageGetsASchemeWhenItHasNone() {
        Intent intent = new Intent().putExtra("ad_url", "ad.example/spring");
        Activity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.ad_webView);
        assertEquals("http://ad.example/spring", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void contactUsBridgeCopiesAndOpensLinks() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.contact_us_webView);
        assertEquals("http://site.example/about.html", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("jsvr");
        // The method is looked up with the (int, String) signature the bridge exposes.
        Method postClick = bridge.getClass().getMethod("postClick", int.class, String.class);

        postClick.invoke(bridge, 2, "vr-service@example.com");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("vr-service@example.com", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.toast_contact_us_copy_info), ShadowToast.getTextOfLatestToast());

        postClick.invoke(bridge, 5, "http://site.example/weibo");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://site.example/weibo"), view.getData());
    }

    @Test
    public void feedbackHandsTheChosenImageToThePage() {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.feed_webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://support.qq.com/embed/app/YOUR_PRODUCT_ID?data="));

        // The one-slot array lets the anonymous callback store the result where the test can read
        // it afterwards.
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser is started for a result, so the answer comes back through receiveResult
        // below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK whose data is the image Uri reaches the page's callback as a one-element
        // array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertNotNull(chosen[0]);
        assertEquals(image, chosen[0][0]);
    }

    @Test
    public void feedbackOffersTheCameraWhenAnAppTakesPhotosAndHandsThePhotoToThePage() {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.feed_webView);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };

        // With no camera app, only the gallery is offered.
        chrome.onShowFileChooser(webView, callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With nothing handling image capture, the chooser has no extra initial intents.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // Cancelling answers the first chooser before the second one is opened.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering one resolver for ACTION_IMAGE_CAPTURE makes the capture intent resolvable,
        // so a camera option is added.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chrome.onShowFileChooser(webView, callback, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, offered.length);
        // EXTRA_OUTPUT is the Uri the camera is asked to write the photo to.
        Uri output = ((Intent) offered[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The camera answers with no data, having written the photo where it was asked to.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNotNull(chosen[0]);
        // Only the last path segment is compared, so the file the page receives must match the
        // requested output file.
        assertEquals(output.getLastPathSegment(), chosen[0][0].getLastPathSegment());
    }

    /**
     * Depth-first search that checks the view itself first, then each child in order; it returns
     * the first match or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
