/*
 * Drives Android2UnityProxy the way Unity does and checks what reaches Unity's side. Each test
 * gives the proxy a callback built by recorder, which stores every call's arguments in calls under
 * the method's name. await then polls with UiWait until that name appears and hands back the
 * arguments for the asserts. setUp points the app at the loopback test server, so data, URLs and
 * images come from its stubs.
 */
package com.tencent.qvrplay.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qq.taf.jce.HexUtil;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.ImageUnityCallback;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.model.bean.VideoMediaItem;
import com.tencent.qvrplay.presenter.module.SearchRecordEngine;
import com.tencent.qvrplay.presenter.module.callback.Android2UnityDataCallBack;
import com.tencent.qvrplay.protocol.qjce.VRVideo;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItem;
import com.tencent.qvrplay.protocol.qjce.VRVideoRecommendItemType;
import com.tencent.qvrplay.ui.activity.UiWait;
import com.tencent.qvrplay.utils.JceUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import server.AppServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class Android2UnityProxyTest {

    /**
     * The recorder writes this map and await's polling reads it. JUnit makes a new test instance
     * for each test, so the map starts empty every time.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Unity's side: a proxy of the callback interface, as Unity builds one, recording each call. */
    private Android2UnityDataCallBack unity() {
        return recorder(Android2UnityDataCallBack.class);
    }

    /** A callback of the given type that records each call it gets in calls. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{type}, (proxy, method, args) -> {
                    // Object methods such as hashCode, equals and toString are answered by the
                    // test instance and are not recorded as Unity calls.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // The key is the method name alone, so a repeated call overwrites the earlier
                    // arguments. A call with no arguments is stored as an empty array because
                    // ConcurrentHashMap refuses null values.
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return null;
                }));
    }

    private Object[] await(String call) throws Exception {
        // Returns only after the named call has been recorded at least once, and then gives its
        // latest arguments.
        UiWait.until(call, () -> calls.containsKey(call));
        return calls.get(call);
    }

    /** Unity asks for the VR recommend page and gets the catalogue's videos as hex JCE. */
    @Test
    public void recommendDataReachesUnityAsHexJce() throws Exception {
        Android2UnityProxy proxy = Android2UnityProxy.getInstance();
        proxy.setAndroid2UnityCallbace(unity());
        proxy.getVRRecommentVideoData();

        // The second argument is a hex string of a JCE-encoded list of VRVideoRecommendItem, which
        // hexStr2Bytes and decodeList reverse.
        Object[] args = await("onVRRecommendDataLoaded");
        @SuppressWarnings("unchecked")
        List<VRVideoRecommendItem> items = (List<VRVideoRecommendItem>) JceUtils.decodeList(
                HexUtil.hexStr2Bytes((String) args[1]), VRVideoRecommendItem.class);
        List<String> names = new ArrayList<>();
        for (VRVideoRecommendItem item : items) {
            // Only items whose head marks them as videos are decoded as a VRVideo body; other item
            // types are skipped.
            if (item.head.eType == VRVideoRecommendItemType._VR_VIDEO_RECITEM_TYPE_VIDEO) {
                names.add(((VRVideo) JceUtils.decode(item.body, VRVideo.class)).sName);
            }
        }
        List<String> catalogue = new ArrayList<>();
        // The path is read relative to the working directory. Comparing the lists also checks that
        // the videos arrive in the catalogue's order.
        JsonObject data = new Gson().fromJson(new FileReader("stubs/server/catalogue.json"), JsonObject.class);
        for (JsonElement video : data.getAsJsonArray("videos")) {
            catalogue.add(video.getAsJsonObject().get("sName").getAsString());
        }
        assertEquals(catalogue, names);
    }

    /** Unity asks for the search hot words: the answer comes and the stored search history stays. */
    @Test
    public void hotWordsRequestKeepsTheSearchHistory() throws Exception {
        SearchRecord record = new SearchRecord();
        record.setKeyword("alpine");
        // The record is saved before the request so the later check can show that loading the hot
        // words neither clears nor replaces the stored history.
        SearchRecordEngine.getInstance().saveSearchRecord(record);
        Android2UnityProxy proxy = Android2UnityProxy.getInstance();
        proxy.setAndroid2UnityCallbace(unity());
        proxy.getVRSearchHotwords();

        assertEquals(0, await("onVRHotWordLoadedFinished")[0]);
        assertEquals("alpine", SearchRecordEngine.getInstance().getSearchRecords().get(0).getKeyword());
    }

    /** Unity plays an online video: its URLs come from the server and the media item reaches Unity. */
    @Test
    public void playOnlineVideoSendsTheMediaItem() throws Exception {
        // Gives the play path a set-up activity; the failure test also reads its expected toast
        // text from this activity's resources.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Android2UnityProxy proxy = Android2UnityProxy.getInstance();
        proxy.setAndroid2UnityCallbace(unity());
        VRVideo video = new VRVideo();
        video.iId = 101;
        video.sName = "Alpine Sunrise";
        // Unity passes the video as hex of its JCE bytes, so the test builds the same form. Id 101
        // is one the server gives play URLs for.
        proxy.playOnlineVideo(HexUtil.bytes2HexStr(JceUtils.encode(video)));

        Object[] args = await("onVRVideoMediaItemData");
        // The media item arrives as JSON, and Gson rebuilds it so the id, the title and the play
        // URL can be compared.
        VideoMediaItem item = new Gson().fromJson((String) args[0], VideoMediaItem.class);
        assertEquals(101, item.getVideoId());
        assertEquals("Alpine Sunrise", item.getTitle());
        assertTrue(item.getCurPlayUrl().contains("/files/video/101_"));
    }

    /** Unity plays an online video whose URLs the server cannot give: Unity is told it cannot play. */
    @Test
    public void playOnlineVideoWithoutUrlsTellsUnity() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Android2UnityProxy proxy = Android2UnityProxy.getInstance();
        proxy.setAndroid2UnityCallbace(unity());
        VRVideo video = new VRVideo();
        video.iId = 999;
        // Id 999 has no URLs on the server, so the answer is a toast and not a media item.
        proxy.playOnlineVideo(HexUtil.bytes2HexStr(JceUtils.encode(video)));

        assertEquals(UnityPlayer.currentActivity.getString(R.string.video_cannot_play), await("showToast")[0]);
    }

    /** Unity asks for pictures: a file path for its own loader, a GL texture id otherwise. */
    @Test
    public void imagesForUnity() throws Exception {
        ImageLoader.getInstance().init(RuntimeEnvironment.getApplication());
        ImageUnityCallback images = recorder(ImageUnityCallback.class);
        Android2UnityProxy.getInstance().getImage(TestServer.url() + "/files/img/video101.png", images);
        // getImage answers with a local file path; a non-empty file shows the download was
        // written.
        String path = (String) await("OnFileFound")[0];
        assertTrue(new File(path).length() > 0);

        Android2UnityProxy.getInstance().getNativeImage(TestServer.url() + "/files/img/video102.png", images);
        assertTrue((Integer) await("OnGetNativeTexId")[0] > 0);
    }

    /** A picture that its server sends without a length (chunked) still reaches Unity as its file. */
    @Test
    public void imageSentWithoutALengthReachesUnity() throws Exception {
        ImageLoader.getInstance().init(RuntimeEnvironment.getApplication());
        ImageUnityCallback images = recorder(ImageUnityCallback.class);
        byte[] png = AppServer.fileBytes("img/chunked.png");
        // Port 0 on the loopback address lets the system pick a free port, which is read back when
        // the URL is built.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A response length of 0 makes HttpServer send the body with chunked transfer
            // encoding, with no Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(png);
            // Closing the exchange ends the chunked stream, so the loader can see where the body
            // ends.
            exchange.close();
        });
        chunked.start();
        try {
            Android2UnityProxy.getInstance().getImage("http://" + chunked.getAddress().getAddress().getHostAddress()
                    + ":" + chunked.getAddress().getPort() + "/chunked.png", images);
            String path = (String) await("OnFileFound")[0];
            // Equal lengths show the whole body was saved even though its size was never
            // announced.
            assertEquals(png.length, new File(path).length());
        } finally {
            // Stopped at once in finally, so the port is freed even when an assert fails.
            chunked.stop(0);
        }
    }
}
