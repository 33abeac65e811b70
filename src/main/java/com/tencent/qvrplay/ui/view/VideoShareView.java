/*
 * Turns a text view into a share button for one video: setShareContent stores a VideoDetail,
 * openShareBoard shows the Umeng share board, and the board's click callback builds a web card
 * from the stored detail and shares it to the chosen SHARE_MEDIA. A single ShareAction is built in
 * every constructor and reused, so each click sets its platform and media again before calling
 * share(). Share outcomes come back through shareListener as toasts. setShareContent must run
 * before any board click, because the callback reads videoDetail directly.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.VideoDetail;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.SystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class VideoShareView extends TextView {

    private static final String TAG = "VideoShareView";

    /**
     * Set by setShareContent and read on every board click. The click handler dereferences it
     * without checking, so it must be set before openShareBoard is called.
     */
    private VideoDetail videoDetail;
    private ShareAction shareAction;
    /**
     * Platform code sent with the analytics event: 0 to 4 in display order for the five handled
     * SHARE_MEDIA values. It is -1 until the first handled click and keeps the last value after
     * that.
     */
    private int selectedPlatform = -1;

    public VideoShareView(Context context) {
        super(context);
        initShareAction();
    }

    public VideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShareAction();
    }

    public VideoShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShareAction();
    }

    protected void initShareAction() {
        // The context is cast to Activity, so this view must be created with an Activity context.
        // shareListener is a field initializer, which runs after super() and before this call, so
        // it is already non-null here. The display list fixes both the five board buttons and
        // their order.
        shareAction = new ShareAction((Activity) getContext())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // An offline click stops here with a toast, before a platform is set or
                        // any analytics event is sent.
                        if (!SystemUtils.isNetworkConnected()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.network_unable), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reused ShareAction needs the platform set before share(), and it is
                        // replaced on each click.
                        shareAction.setPlatform(share_media);
                        String url;
                        // Picks the link from the server switch stored in preferences: a value
                        // equal to Global.fallbackHost selects the http test page, and any other
                        // value selects the https page. In both cases the video id is the id query
                        // value before the trailing fragment, so id 42 gives "...detail?id=42#/".
                        if (Global.fallbackHost.equals(SharedPreferencesHelper.getSwitchServerAddress(getContext())))
                            url = "http://share-test.example/v/detail?id=" + videoDetail.getIId() + "#/";
                        else
                            url = "https://share.example/v/detail?id=" + videoDetail.getIId() + "#/";
                        UMImage image = new UMImage(getContext(), videoDetail.getSPreviewPicUrl());
                        UMWeb web = new UMWeb(url);
                        web.setThumb(image);//缩略图
                        web.setDescription(videoDetail.getSIntroduce());//描述
                        web.setTitle(videoDetail.getSName());//标题

                        // Each case first checks that the client app is installed; WEIXIN_CIRCLE
                        // checks the WEIXIN app and QZONE checks the QQ app. When the app is
                        // missing, only a toast is shown, but selectedPlatform is still set and
                        // the analytics event below still fires.
                        switch (share_media) {
                            case WEIXIN:
                                if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.share_install_weixin), Toast.LENGTH_SHORT).show();
                                } else {
                                    shareAction.withMedia(web);
                                    shareAction.share();
                                }
                                selectedPlatform = 0;
                                break;
                            case WEIXIN_CIRCLE:
                                if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.share_install_weixin), Toast.LENGTH_SHORT).show();
                                } else {
                                    shareAction.withMedia(web);
                                    shareAction.share();
                                }
                                selectedPlatform = 1;
                                break;
                            case QQ:
                                if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.QQ)) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.share_install_qq), Toast.LENGTH_SHORT).show();
                                } else {
                                    shareAction.withMedia(web);
                                    shareAction.share();
                                }
                                selectedPlatform = 2;
                                break;
                            case QZONE:
                                if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.QQ)) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.share_install_qq), Toast.LENGTH_SHORT).show();
                                } else {
                                    shareAction.withMedia(web);
                                    shareAction.share();
                                }
                                selectedPlatform = 3;
                                break;
                            case SINA:
                                if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.SINA)) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.share_install_weibo), Toast.LENGTH_SHORT).show();
                                } else {
                                    shareAction.withMedia(web);
                                    // Only the SINA branch adds the video name as plain text
                                    // beside the web card.
                                    shareAction.withText(videoDetail.getSName());
                                    shareAction.share();
                                }
                                selectedPlatform = 4;
                                break;
                        }

                        // Records the platform click, not the outcome; success, failure and cancel
                        // reach only shareListener.
                        BeaconActionUtil.shareVideoType(videoDetail.getIId(), selectedPlatform);
                    }
                });

    }

    /**
     * Receives the results of share(). Its callbacks only log or show toasts and never touch
     * videoDetail or selectedPlatform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            QLog.debug(TAG, "share start " + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getContext(), getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            // The error may arrive without a throwable, so a message is logged only when one is
            // present.
            if (throwable != null) {
                QLog.error("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the reference that the next board click reads. Calling this again changes what the
     * next share sends.
     */
    public void setShareContent(VideoDetail videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void openShareBoard() {
        // Each open builds a new config with the page indicator hidden.
        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
        shareBoardConfig.setIndicatorVisibility(false);
        shareAction.open(shareBoardConfig);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open share board is closed on any configuration change, so openShareBoard has to be
        // called again afterwards.
        shareAction.close();
    }
}
