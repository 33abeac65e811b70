/*
 * Umeng itself hands content to the chosen platform's app. Here open() only lists the display
 * names in a dialog, and share() sends nothing: it only fires the callback and keeps this action
 * for getLastShared(), which Umeng's class does not offer.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share (not rebuilt). open() shows a board of the display list and reports the
 * tapped platform to the board listener; share() hands nothing to any app or server: it reports
 * the start and then the result of the chosen platform's share to the callback. The last shared
 * content stays readable (getLastShared).
 */
public class ShareAction {
    private static ShareAction lastShared;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private String text;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public static ShareAction getLastShared() {
        return lastShared;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }

    /**
     * The config is ignored. The board is a plain AlertDialog list rather than Umeng's styled
     * board, so a tap only passes the tapped entry to the board listener.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        board = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
                        }
                    }
                }).create();
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    /**
     * lastShared is set even when no callback is set. Otherwise onStart runs at once, and onResult
     * follows later on the main thread. With no platform set, onError gets a null platform
     * instead.
     */
    public void share() {
        final SHARE_MEDIA shared = platform;
        lastShared = this;
        if (callback == null) {
            return;
        }
        callback.onStart(shared);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shared == null) {
                    callback.onError(null, new IllegalStateException("no platform"));
                } else {
                    callback.onResult(shared);
                }
            }
        });
    }
}
