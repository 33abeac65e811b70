/*
 * Wraps one TbsVideo player behind a process-wide singleton and relays its activity lifecycle and
 * events. openVideo builds a new player each call, attaches the head-matrix context, a clarity
 * provider from the bundle's "video_items" list and an event listener, then opens the URL. It then
 * applies host parameters stored earlier by setPlayerParams and posts event 1074 on the default
 * EventBus. Player events 1, 2 and 3 are re-posted as 1077, 1078 and 1076. onPause, onResume and
 * onDestroy do nothing until openVideo has run.
 */
package com.tencent.qvrplay.play;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.smtt.sdk.ITbsVideoClarityProvider;
import com.tencent.smtt.sdk.IVideoEventListener;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.TbsVideoContext;
import com.tencent.smtt.sdk.VideoEvent;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayProxy {

    /**
     * Created lazily by getInstance and holds only the application context.
     */
    private static VideoPlayProxy instance = null;

    public static class VideoItem implements Serializable {
        public int order;
        public int kind;

        public int clarityType;
        public String url;
        public String clarityDescription;

        public VideoItem(int order, int kind, int clarityType, String url, String clarityDescription) {
            this.order = order;
            this.kind = kind;
            this.clarityType = clarityType;
            this.url = url;
            this.clarityDescription = clarityDescription;
        }

    }

    Context context;
    private TbsVideo tbsVideo;

    /**
     * Handed as-is to the player each time it asks for the head matrix.
     */
    private float[] headMatrix = null;
    private Bundle playerParams = null;
    private boolean hasPlayerParams = false;

    private VideoPlayProxy(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their
     * context, so a second call with another activity still gets the proxy built from the first
     * call's application context.
     */
    public static synchronized VideoPlayProxy getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlayProxy(context);
        }
        return instance;
    }

    // Maps a local mode value to the player's value; other values are returned unchanged.
    public static int toTbsPlayMode(int mode) {
        // Example: 2 maps to 513 and 3 to 257; 0 and 1 pass through, and an unlisted value such as
        // 7 returns 7.
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 513;
            case 3:
                return 257;
            default:
                return mode;
        }
    }

    // Maps a player's mode value back to the local value; other values are returned unchanged.
    public static int fromTbsPlayMode(int mode) {
        // Inverse of toTbsPlayMode, so fromTbsPlayMode(toTbsPlayMode(2)) gives 2 back.
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 257:
                return 3;
            case 513:
                return 2;
            default:
                return mode;
        }
    }

    /**
     * Accepts both the local values 2 and 3 and their player forms 513 and 257, so it works on
     * either form; 0 gives false.
     */
    public static boolean isNonDefaultMode(int mode) {
        return mode == 1 || mode == 1 || mode == 2 || mode == 513 || mode == 3 || mode == 257;
    }

    /**
     * With a missing or empty "video_items" list no provider is attached to the new player.
     */
    private void setClarityProvider(Bundle bundle) {
        ArrayList<VideoItem> items = (ArrayList<VideoItem>) bundle.getSerializable("video_items");
        QLog.debug("VideoPlayProxy", "videoItems.size=" + (items != null ? items.size() : null));
        // The anonymous provider keeps reading this same list after openVideo returns.
        final ArrayList<VideoItem> finalItems = items;
        if (items != null && items.size() > 0) {
            tbsVideo.setTbsVideoClarityProvider(new ITbsVideoClarityProvider() {
                @Override
                public int getVideoClarityCount() {
                    return finalItems.size();
                }

                @Override
                public String getVideoUrlByClarityType(int index) {
                    // The index is a position in the list, not a clarityType value.
                    VideoItem videoItem = finalItems.get(index);
                    String url = videoItem.url;
                    QLog.debug("VideoPlayProxy", "getVideoUrlByClarityType: " + url);
                    return url;
                }

                @Override
                public int getVideoClarityType(String url) {
                    // Linear search by URL that returns the list position; clarityType is only
                    // logged, and an unmatched or null URL falls back to 0.
                    for (int i = 0; i < finalItems.size(); i++) {
                        VideoItem item = finalItems.get(i);
                        if (item != null && item.url != null && item.url.equals(url)) {
                            QLog.debug("VideoPlayProxy", "getVideoClarityType: " + i + ", map-"
                                    + "Clarity: " + item.clarityType);
                            return i;
                        }
                    }
                    QLog.debug("VideoPlayProxy", "getVideoClarityType: default 0.");
                    return 0;
                }

                @Override
                public String getClarityDescription(int index) {
                    VideoItem item = finalItems.get(index);
                    return item.clarityDescription;
                }
            });
        }

    }

    private void setTbsContext() {
        // headMatrix is read at each call, so later changes to the field reach the player;
        // getExtraData returns null.
        tbsVideo.setTbsVideoContext(new TbsVideoContext() {
            @Override
            public float[] getHeadMatrix() {
                Log.d("VideoPlayProxy", "getHeadMatrix");
                return headMatrix;
            }

            @Override
            public Bundle getExtraData() {
                Log.d("VideoPlayProxy", "getExtraData");
                return null;
            }
        });

    }

    // Forwards the player's events to the event bus.
    private void setEventListener() {
        tbsVideo.setEventListener(new IVideoEventListener() {
            @Override
            public void onVideoEvent(VideoEvent e) {
                VideoPlayerEventDispatcher evenetDispatcher;
                // Other event types are dropped; the event's extra is forwarded as the
                // dispatcher's bundle with both int arguments -1.
                switch (e.getEventType()) {
                    case 1:
                        evenetDispatcher = new VideoPlayerEventDispatcher(
                                1077, -1, -1, e.getEventExtra());
                        EventBus.getDefault().post(evenetDispatcher);
                        break;
                    case 2:
                        evenetDispatcher = new VideoPlayerEventDispatcher(
                                1078, -1, -1, e.getEventExtra());
                        EventBus.getDefault().post(evenetDispatcher);
                        break;
                    case 3:
                        evenetDispatcher = new VideoPlayerEventDispatcher(
                                1076, -1, -1, e.getEventExtra());
                        EventBus.getDefault().post(evenetDispatcher);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onPause() {
        if (tbsVideo != null) {
            tbsVideo.onActivityPause();
        }
    }

    public void onResume() {
        if (tbsVideo != null) {
            tbsVideo.onActivityResume();
        }
    }

    public void onDestroy() {
        if (tbsVideo != null) {
            tbsVideo.onActivityDestroy();
        }
        // Cleared so later lifecycle calls are no-ops until openVideo creates a new player.
        tbsVideo = null;
    }

    public void openVideo(Activity context, String url, int clarityType, Bundle bundle) {
        // Any previous player is replaced here without being destroyed.
        tbsVideo = new TbsVideo(context);
        // Context, clarity provider and listener are attached before openVideo so they are in
        // place when it runs.
        setTbsContext();
        setClarityProvider(bundle);
        setEventListener();
        tbsVideo.openVideo(url, context, clarityType, bundle);
        // Applied only after opening, and only when the last setPlayerParams call passed true.
        if (hasPlayerParams) {
            tbsVideo.initPlayerHostParam(playerParams);
        }
        VideoPlayerEventDispatcher event = new VideoPlayerEventDispatcher(1074, -1, -1,
                bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Takes effect on the next openVideo; a false flag keeps the bundle but skips applying it.
     */
    public void setPlayerParams(Bundle bundle, boolean b) {
        playerParams = bundle;
        hasPlayerParams = b;
    }

}
