/*
 * Stand-in for the browser SDK's video entry (its video core cannot be had). createPlayer gives a
 * TbsMediaPlayer over android.media.MediaPlayer. openVideo plays the url full screen in the given
 * activity on a SurfaceView; when the video ends the app hears, through SdkProxy called by name with
 * the core's ReflectInvoker, a video change (watch time, clarity) and then a normal exit. The clarity provider and the
 * context are kept for the core's queries (the package-private getters that SdkProxy reads).
 */
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.tbs.player.ReflectInvoker;

public class TbsVideo {

    private final Context context;
    private TbsVideoContext videoContext;
    private IVideoEventListener eventListener;
    private ITbsVideoClarityProvider clarityProvider;
    private ITbsVideoPlayListProvider playListProvider;
    private TbsMediaPlayer player;
    private Bundle hostParams;
    private int clarity;

    public TbsVideo(Context context) {
        this.context = context;
    }

    public TbsMediaPlayer createPlayer() {
        return new TbsMediaPlayer(context);
    }

    public void setTbsVideoContext(TbsVideoContext videoContext) {
        this.videoContext = videoContext;
    }

    public void setEventListener(IVideoEventListener listener) {
        this.eventListener = listener;
    }

    public void setTbsVideoClarityProvider(ITbsVideoClarityProvider provider) {
        this.clarityProvider = provider;
    }

    TbsVideoContext getTbsVideoContext() {
        return videoContext;
    }

    IVideoEventListener getEventListener() {
        return eventListener;
    }

    ITbsVideoClarityProvider getTbsVideoClarityProvider() {
        return clarityProvider;
    }

    ITbsVideoPlayListProvider getTbsVideoPlayListProvider() {
        return playListProvider;
    }

    /** Player settings of the host (lens distance "pd", "curvature"); a flat player uses none. */
    public void initPlayerHostParam(Bundle params) {
        this.hostParams = params;
    }

    /** Plays url full screen in activity; bundle may hold "time" (ms) and "Referer". */
    public void openVideo(String url, Activity activity, int clarityType, Bundle bundle) {
        final ReflectInvoker proxy = new ReflectInvoker(new SdkProxy(this));
        clarity = clarityProvider != null ? proxy.getClarityType(url) : 0;
        final Bundle extras = new Bundle();
        if (bundle != null) {
            extras.putInt("time", bundle.getInt("time", 0));
            extras.putString("referer", bundle.getString("Referer"));
        }
        player = createPlayer();
        player.setPlayerListener(new TbsMediaPlayer.TbsMediaPlayerListener() {
            @Override
            public void onPlayerPrepared(long duration, int w, int h, int maxWidth, int maxHeight) {
            }

            @Override
            public void onPlayerExtra(int what, Object extra) {
            }

            @Override
            public void onPlayerInfo(int what, int extra) {
            }

            @Override
            public void onPlayerError(String message, int what, int extra, Throwable exception) {
                exit(proxy, what);
            }

            @Override
            public void onPlayerPlaying() {
            }

            @Override
            public void onPlayerProgress(long position) {
            }

            @Override
            public void onPlayerSubtitle(String text) {
            }

            @Override
            public void onPlayerPaused() {
            }

            @Override
            public void onPlayerSeeked(long position) {
            }

            @Override
            public void onPlayerCompleted() {
                exit(proxy, 0);
            }

            @Override
            public void onBufferingUpdate(float percent) {
            }
        });
        SurfaceView surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurface(null);
                }
            }
        });
        activity.addContentView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.startPlay(url, extras);
    }

    private void exit(ReflectInvoker proxy, int errorCode) {
        Bundle change = new Bundle();
        change.putInt("watch_time", (int) player.getCurrentPosition());
        change.putInt("currentClarity", clarity);
        change.putInt("error_code", errorCode);
        proxy.notifyVideoChange(change);
        Bundle exit = new Bundle();
        exit.putInt("from", 1);
        proxy.notifyPlayerExit(exit);
    }

    public void onActivityPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void onActivityResume() {
        if (player != null) {
            player.play();
        }
    }

    public void onActivityDestroy() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
