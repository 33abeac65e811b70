/*
 * Shows a recommendation web page in a dialog over the video player on pause, stop and recommend
 * actions. On the first video show it sends a WUP request. The reply turns on the action kinds,
 * may replace the page's base URL, and posts message 3 so a hidden preload web view loads the
 * page. When that page navigates to the ready URL, preloadStarted is set; pause and stop dialogs
 * require it, while the recommend action does not. actionType records which action opened the
 * dialog and selects how it is displayed and which statistics are sent. destory and reset tear
 * everything down and restore the defaults.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.common.utils.IntentUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewClient;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.internal.engine.NetworkStateManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.PackageUtils;
import com.tencent.mtt.video.internal.utils.SdkVersionUtils;
import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.mtt.video.internal.player.ui.floatelement.ProductOpDialog;
import com.tencent.tbs.common.MTT.PlayerRecomData;
import com.tencent.tbs.common.MTT.PlayerRecomDataReq;
import com.tencent.tbs.common.MTT.PlayerRecommDataRsp;
import com.tencent.tbs.common.baseinfo.GUIDFactory;
import com.tencent.tbs.common.resources.TBSResources;
import com.tencent.tbs.common.stat.TBSStatManager;
import com.tencent.tbs.common.utils.TbsInfoUtils;
import com.tencent.tbs.common.wup.WUPRequest;
import com.tencent.tbs.common.wup.WUPTaskProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProductOperationController extends VideoMediaAbilityControllerBase implements DialogInterface.OnDismissListener, View.OnClickListener, IWUPRequestCallBack, IVideoWebViewClient {
    /**
     * Counts pause dialogs so they can be capped by pauseShowTimes; resetState sets it back to
     * zero.
     */
    private int showCount = 0;
    private String webUrl = "";
    private String videoUrl = "";
    /**
     * The base address of the page; buildRecommUrl appends URL-encoded JSON to it. A server reply
     * can replace it with another https address, and resetState restores this value.
     */
    private String recommUrl = "https://recom.video.example/#p=preco&param=";
    /**
     * True until onVideoStartShowing first sends the recommendation request; resetState sets it
     * back so the next video asks again.
     */
    private boolean firstShow = true;
    ProductOpDialog propDialog;
    IVideoWebViewProxy wvPreload = null;
    /**
     * Set when the recommend action paused a playing video. dismissDialog, resetState and
     * clearResumeFlag clear it.
     */
    private boolean resumeAfterDismiss = false;
    private boolean pauseEnabled = false;
    private int pauseShowTimes = 0;
    private boolean recommEnabled = false;
    private boolean stopEnabled = false;
    /**
     * Set by PreloadWebViewClient when the preload page reaches the ready URL; both pause and stop
     * dialogs wait on it.
     */
    boolean preloadStarted = false;
    /**
     * 0 means no action, 1 pause, 2 recommend, 3 stop (set by ProductOpHandler); statistics and
     * loading visibility branch on it.
     */
    int actionType = 0;
    /**
     * Becomes true once the dialog's web view routes any URL through shouldOverrideUrlLoading; the
     * recommend-dialog close and dismiss statistics count only when it is set.
     */
    private boolean webViewLoaded = false;
    Thread thread = null;
    VideoPlayerController controller = null;
    private Handler handler;

    // Lets the message handler show the dialog.
    static void showDialogFor(VideoProductOperationController owner, String webUrl, String videoUrl, String dialogType) {
        owner.showDialog(webUrl, videoUrl, dialogType);
    }

    /**
     * Client for the hidden preload web view. It only logs page events until the page navigates to
     * the ready URL.
     */
    class PreloadWebViewClient implements IVideoWebViewClient {
        VideoProductOperationController owner;


        public PreloadWebViewClient(VideoProductOperationController controller) {
            this.owner = controller;
        }
        public void onPageStarted(String url, Bitmap favicon) {
            LogUtils.d("H5VideoProductOperationController", "pre onPageStarted url " + url);
        }

        public void onPageFinished(String url) {
            LogUtils.d("H5VideoProductOperationController", "pre onPageFinished url " + url);
        }


        public boolean shouldOverrideUrlLoading(final IVideoWebViewProxy view, String url) {
            boolean handled = false;
            LogUtils.d("H5VideoProductOperationController", "pre shouldOverrideUrlLoading url " + url);
            // Returning true keeps the web view from navigating to the mttvideo ready URL.
            // Destruction is posted 500 ms later instead of happening inside this callback of the
            // same view.
            if (VideoProductOperationController.this.isPrecoReadyUrl(url)) {
                LogUtils.d("H5VideoProductOperationController", "pre shouldOverrideUrlLoading url 2 " + url);
                handled = true;
                handler.postDelayed(new WebViewDestroyTask(this , view),500);

                // From here on handlePauseAction and handleStopAction may show dialogs, and
                // startPreload will not start again.
                owner.preloadStarted = true;
            }
            return handled;
        }

        public void onReceivedError(int errorCode, String description, String failingUrl) {
        }
    }
    public VideoProductOperationController(Context context, VideoPlayerController host) {
        super(context, host);
        this.controller = host;
        // Messages 2 and 3 go through ProductOpHandler on the main looper.
        handler = new ProductOpHandler(this , Looper.getMainLooper());
    }


    void clearResumeFlag()
    {
        resumeAfterDismiss = false;
    }

    /**
     * Ignored for local videos. For example, with pauseShowTimes 2 the third pause shows nothing
     * until resetState. showCount rises after showDialog returns, even when showDialog returned
     * early.
     */
    void handlePauseAction(String webUrl, String videoUrl)
    {
        LogUtils.d("H5VideoProductOperationController", "onPausedAction ");
        if(controller.isLocalVideo())
            return;

        if (pauseEnabled && showCount < pauseShowTimes) {
            if(preloadStarted) {
                showDialog(webUrl, videoUrl, controller.isFullScreenMode()?"PLAYER_PAUSE":"PLAYER_PAUSE_IN_PAGE");
                ++showCount;
                actionType = 1;
            }

        }
    }

    void handleRecommAction(String webUrl, String videoUrl)
    {
        LogUtils.d("H5VideoProductOperationController", "onRecommAction ");
        // Type names are compared ignoring case, but only the full-screen PLAYER_RECOMM and
        // PLAYER_STOP types block a new recommend dialog; in-page types do not.
        if(propDialog != null && ("PLAYER_RECOMM".equalsIgnoreCase(propDialog.getDialogType()) || "PLAYER_STOP".equalsIgnoreCase(propDialog.getDialogType())) )
            return;


        if(controller.isLiveStreaming())
            return;

        if(controller.isLocalVideo())
            return;

        if (recommEnabled) {


            // With no network only a toast is shown, and playback is neither paused nor marked for
            // resume.
            if(!NetworkStateManager.getInstance().isNetworkConnected()) {
                controller.makeText(TBSResources.getString("video_no_recomm_becauseof_no_network"));
            }
            else {
                if (controller.isPlaying()) {
                    controller.pauseWithReason(1);
                    resumeAfterDismiss = true;
                }
                controller.hidePanels();
                // Any current dialog, such as a pause dialog, is closed first, because showDialog
                // returns early while another dialog is showing.
                dismissDialog();
                showDialog(webUrl, videoUrl, controller.isFullScreenMode()?"PLAYER_RECOMM":"PLAYER_RECOMM_IN_PAGE");
                actionType = 2;
                if (controller.isStandaloneMode()) {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABNP4");
                } else {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABHP4");
                }
            }
        }
    }

    /**
     * Nothing happens for the isQbThrdCall case, live streams or local videos.
     */
    void handleStopAction(String webUrl, String videoUrl)
    {
        LogUtils.d("H5VideoProductOperationController", "onStopAction ");
        if(VideoManager.getInstance().isQbThrdCall())
            return;
        if(controller.isLiveStreaming())
            return;

        if(controller.isLocalVideo())
            return;

        if (stopEnabled) {
            if(preloadStarted) {
                // The stop dialog is posted 500 ms later as message 2. dismissDialog removes
                // message 2, so a dismissal within that delay cancels it.
                Message msg = handler.obtainMessage(2);
                Bundle data = new Bundle();
                data.putString("video_url", videoUrl);
                data.putString("web_url", webUrl);
                msg.obj = data;
                handler.sendMessageDelayed(msg,500);
            }

        }
    }

    /**
     * Creates the dialog and its web view. A PLAYER_RECOMM dialog is displayed here; pause and
     * stop dialogs wait until their page reaches the ready URL in shouldOverrideUrlLoading.
     */
    private void showDialog(String webUrl, String videoUrl, String dialogType) {
        long owenrStartTime = System.currentTimeMillis();
        // A dialog that is already showing is never replaced by a second action.
        if( propDialog != null && propDialog.isDialogShowing())
        {
            return ;
        }
        LogUtils.d("H5VideoProductOperationController", "showProductOpDialog passed video url " + videoUrl + " cur video url " + controller.getVideoUrl());

        // An empty videoUrl passes this check. A non-empty one must equal the controller's current
        // video URL, so a request for another video is dropped.
        if( !TextUtils.isEmpty(videoUrl) && !videoUrl.equals( controller.getVideoUrl()))
        {
            LogUtils.d("H5VideoProductOperationController", "showProductOpDialog video url not same");
            return;
        }

        IVideoWebViewProxy wv = controller.createWebViewProxy();
        if(wv == null) {
            LogUtils.d("H5VideoProductOperationController", "showProductOpDialog use time" + (System.currentTimeMillis() - owenrStartTime));
            return;
        }
        // The page's events reach this class's onPageStarted, onPageFinished,
        // shouldOverrideUrlLoading and onReceivedError.
        wv.setVideoWebViewClient(this);
        wv.addJavascriptInterface(new VideoProductOperationObject(controller , this), "mttadrvideo");
        String recomUrl = buildRecommUrl(dialogType , webUrl ,false);


        Context activity = controller.getActivityContext();
        // Without an activity no dialog is made, so the web view created above is destroyed here
        // rather than left behind.
        if(activity == null) {
            wv.destroy();
            LogUtils.d("H5VideoProductOperationController", "showProductOpDialog use time" + (System.currentTimeMillis() - owenrStartTime));
            return;
        }
        // The earlier dialog reference is simply replaced; the check above ensured it was not
        // showing.
        propDialog = new ProductOpDialog(controller,this, activity, wv, dialogType, recomUrl);
        propDialog.setDismissListener(this);
        propDialog.setClickListener(this);
        LogUtils.d("H5VideoProductOperationController", "load recomm url " + recomUrl);

        if(dialogType == "PLAYER_RECOMM") {
            // The control bar stays disabled until dismissDialog re-enables it.
            controller.setControlBarEnabled(false);
            propDialog.display();
        }
        LogUtils.d("H5VideoProductOperationController", "showProductOpDialog use time" + (System.currentTimeMillis() - owenrStartTime));
    }

    /**
     * Collects player and device fields into a JSON object, URL-encodes it as UTF-8 and appends it
     * to recommUrl. For example, {"type":"PLAYER_PAUSE"} becomes
     * %7B%22type%22%3A%22PLAYER_PAUSE%22%7D. Any failure leaves just the bare recommUrl.
     */
    private String buildRecommUrl(String dialogType , String webUrl, boolean preload)
    {
        JSONObject ip = new JSONObject();


        String result = recommUrl;

        try {
            ip.put("qua", TbsInfoUtils.getQUA2());
            ip.put("guid", GUIDFactory.getInstance().getStrGuid());
            ip.put("webUrl", webUrl);
            ip.put("packageName", getPackageName());
            ip.put("type", dialogType);
            ip.put("time", controller.getCurrentPosition());

            ip.put("title", controller.getVideoTitle());


            // PRELOAD marks the hidden preload load, and SHOW marks a dialog load.
            ip.put("showType", preload ? "PRELOAD" : "SHOW");

            ip.put("apnType", getApnType());
        }
        catch(JSONException e)
        {
            // "error" is a sentinel: it skips encoding, and the check below turns it back into the
            // bare base URL.
            result = "error";
            e.printStackTrace();
        }
        if(!result.equals("error")) {
            try {
                result = recommUrl + URLEncoder.encode(ip.toString(), "utf-8");
            }
            catch(UnsupportedEncodingException e)
            {
                result = "error";
                e.printStackTrace();
            }
        }
        if(result.equals("error"))
        {
            result = recommUrl;
        }

        return result;
    }
    /**
     * The first match wins in the order 2g, 3g, 4g, wifi; a network matching none of them is
     * reported as unknown.
     */
    private String getApnType()
    {
        String result = "unknown";
        if(NetworkStateManager.getInstance().is2G())
            result = "2g";
        else if(NetworkStateManager.getInstance().is3G())
            result = "3g";
        else if(NetworkStateManager.getInstance().is4G())
            result = "4g";
        else if(NetworkStateManager.getInstance().isWifi())
            result = "wifi";
        return result;
    }
    public void onPageStarted(String url, Bitmap favicon) {
        LogUtils.d("H5VideoProductOperationController", "onPageStarted url " + url);

        // The loading indicator is toggled only for recommend dialogs (actionType 2).
        if(actionType == 2 && propDialog != null)
            propDialog.setLoadingVisibility(View.VISIBLE);
    }

    public void onPageFinished(String url) {
        LogUtils.d("H5VideoProductOperationController", "onPageFinished url " + url);
        if(actionType == 2 && propDialog != null)
            propDialog.setLoadingVisibility(View.GONE);
    }

    public boolean c() {
        return false;
    }


    @Override
    public void request(Object o) {

    }

    private String getPackageName()
    {
        return PackageUtils.getCurrentPackageName();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Progress is forwarded only in full-screen mode.
     */
    public void updateDialogProgress(int progress) {
        if(propDialog != null && controller.isFullScreenMode())
            propDialog.updateProgress(progress);
    }

    /**
     * Order: the preload view is destroyed, the dialog is closed, fields return to their defaults,
     * and pending messages 2 and 3 are dropped. This keeps a queued stop dialog or preload from
     * running after teardown.
     */
    @Override
    public void destory() {
        destroyPreloadWebView();
        dismissDialog();
        resetState();
        removeAllMessages();

    }

    private void destroyPreloadWebView() {
        if (wvPreload != null) {
            wvPreload.destroy();
            wvPreload = null;
        }
    }

    /**
     * Message 2 is removed before anything else, so a stop dialog still in its 500 ms delay is
     * cancelled. propDialog ends up null whether or not a dialog was showing.
     */
    public void dismissDialog() {
        handler.removeMessages(2);
        if ( propDialog != null && propDialog.isDialogShowing()) {
            resumeAfterDismiss = false;
            propDialog.dismiss();
            // This re-enables the control bar that showDialog or the stop display disabled.
            controller.setControlBarEnabled(true);
        }
        propDialog = null;
    }

    /**
     * Returns every field to its declared default, including the base URL a server reply may have
     * replaced.
     */
    private void resetState() {
        showCount = 0;
        recommUrl = "https://recom.video.example/#p=preco&param=";
        firstShow = true;
        resumeAfterDismiss = false;
        webViewLoaded = false;
        pauseEnabled = false;
        pauseShowTimes = 0;
        recommEnabled = false;
        stopEnabled = false;
        preloadStarted = false;
        actionType = 0;
    }

    private void removeAllMessages() {
        handler.removeMessages(2);
        handler.removeMessages(3);
    }




    /**
     * Client callback for the dialog's web view. After dismissal it returns true, so the page
     * cannot navigate anymore.
     */
    public boolean shouldOverrideUrlLoading(final IVideoWebViewProxy view, String url) {
        boolean handled = false;

        if(propDialog == null) {
            LogUtils.d("H5VideoProductOperationController", "shouldOverrideUrlLoading butDialogIsDissmiss" + url);
            return true;
        }

        LogUtils.d("H5VideoProductOperationController", "out shouldOverrideUrlLoading url " + url);
        LogUtils.d("H5VideoProductOperationController", "webview w " + view.getView().getWidth() + " h " + view.getView().getHeight());
        webViewLoaded = true;
        // The ready URL reveals a waiting dialog, and true is returned so the web view does not
        // load the mttvideo address. Any other URL returns false and loads normally.
        if(isPrecoReadyUrl(url))
        {

            if(actionType == 1 || actionType == 3) {
                if (actionType == 1) {
                    // A pause dialog is displayed only if the video is still not playing when its
                    // page becomes ready.
                    if(!controller.isPlaying())
                        propDialog.display();
                    if (controller.isStandaloneMode()) {
                        TBSStatManager.getInstance().userBehaviorStatistics("ABNP1");
                    } else {
                        TBSStatManager.getInstance().userBehaviorStatistics(controller.isFullScreenMode() ? "ABHP1" : "ADHP9");
                    }
                } else if (actionType == 3) {
                    controller.setControlBarEnabled(false);
                    propDialog.display();
                    if (controller.isStandaloneMode()) {
                        TBSStatManager.getInstance().userBehaviorStatistics("ABNP7");
                    } else {
                        TBSStatManager.getInstance().userBehaviorStatistics(controller.isFullScreenMode() ? "ABHP7" : "ADHP12");
                    }
                }
            }

            handled = true;
        }

        return handled;
    }

    private boolean isPrecoReadyUrl(String url)
    {
        boolean result = false;


        if ("mttvideo://".equals(UrlUtils.getSchema(url)) && "video".equals(UrlUtils.getHost(url))) {

            String path = UrlUtils.getPath(url);
            if("precoReady".equals(path))
            {
                result = true;
            }
        }
        return result;
    }


    public void onReceivedError(int errorCode, String description, String failingUrl)
    {
        LogUtils.d("H5VideoProductOperationController", "onReceivedError url " + failingUrl);
        // An error on the ready URL is ignored because that address only signals readiness. Other
        // errors swap the loading view for the error view, and every error is counted in the
        // statistic below.
        if(propDialog != null && !isPrecoReadyUrl(failingUrl)) {
            propDialog.setLoadingVisibility(View.GONE);
            propDialog.setErrorVisibility(View.VISIBLE);
        }
        TBSStatManager.getInstance().userBehaviorStatistics("ZZNV2");
    }
    /**
     * The first call sends the recommendation request; later calls close any open dialog.
     * resetState re-arms the first-call path.
     */
    public void onVideoStartShowing() {
        if(firstShow) {
            requestRecommData();
            firstShow = false;
        }
        else
        {
            dismissDialog();
        }
    }

    /**
     * Runs from message 3. It returns when no action kind is enabled, when a preload view exists,
     * or when preloading already finished. The page is built as a PLAYER_PAUSE preload with the
     * controller's web URL.
     */
    final void startPreload()
    {
        if(!pauseEnabled && !recommEnabled && !stopEnabled) {
            LogUtils.d("H5VideoProductOperationController", "preloadIsNotNeed");
            return ;
        }

        if( wvPreload !=null || preloadStarted){
            LogUtils.d("H5VideoProductOperationController", "preloadIsStartOrFinish" + preloadStarted  );
            return;
        }
        LogUtils.d("H5VideoProductOperationController", "startPreload " + videoUrl + " " + webUrl);

        wvPreload = controller.createWebViewProxy();
        // If no web view can be created, the preload is not started, and nothing retries it until
        // another message 3 arrives.
        if(wvPreload == null)
            return;
        wvPreload.setVideoWebViewClient (new PreloadWebViewClient(this));

        wvPreload.loadUrl(buildRecommUrl("PLAYER_PAUSE", controller.getWebUrl() , true));
    }

    private void requestRecommData() {

        // No request is sent in the isQbThrdCall case, so no action kind is ever enabled.
        if(VideoManager.getInstance().isQbThrdCall())
        {
            return;
        }
        PlayerRecomDataReq req = new PlayerRecomDataReq();
        req.lTotalTime = controller.getTotalDuration();
        req.lVideoId = controller.getVideoId();
        req.sTitle = controller.getVideoTitle();
        req.sWebUrl = controller.getWebUrl();
        req.sPackageName = getPackageName();
        req.ePlayerResource = controller.isPlayerResource() ? 1 : 0;

        WUPRequest wr = new WUPRequest("videorecom", "getPlayerRecomData");
        wr.setRequestCallBack(this);
        // Type 1 tags this request; onWUPTaskSuccess acts only on replies whose request has type
        // 1.
        wr.setType((byte) 1);
        wr.put("req", req);
        WUPTaskProxy.send(wr);
    }
    @Override
    public void cancel()  {
        // A null dialog still reaches dismissDialog, which then only clears a pending message 2.
        // Full-screen recommend and stop dialogs, matched ignoring case, stay open.
        if(propDialog == null || (!"PLAYER_RECOMM".equalsIgnoreCase(propDialog.getDialogType()) && !"PLAYER_STOP".equalsIgnoreCase(propDialog.getDialogType()))) {
            dismissDialog();
        }
    }


    public void onStateChanged(int oldState, int state) {
        // The dialog closes on a change from a playing state to a non-playing one; other changes
        // leave it alone.
        if(PlayerUtils.isPlayingState(oldState) && !PlayerUtils.isPlayingState(state)) {
            dismissDialog();
        }
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase arg0) {

    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
        // A null return code is accepted, while any non-zero code discards the reply.
        if(request == null || response == null || (response.getReturnCode()!=null && response.getReturnCode() !=0) )
            return;
        if(request.getType() == 1)
        {
            PlayerRecommDataRsp data = null;
            Object obj = response.get("rsp");
            if(obj != null && obj instanceof PlayerRecommDataRsp)
                data = (PlayerRecommDataRsp)obj;
            if(data != null)
            {
                LogUtils.d("H5VideoProductOperationController", "onRecommedReceive");
                ArrayList<PlayerRecomData> recomDataList = data.vPlayerRecomData;
                // The page gets the mttadrvideo bridge, so only an https address is taken.
                if(!TextUtils.isEmpty(data.sVideoRecomUrl) && data.sVideoRecomUrl.startsWith("https://"))
                {
                    recommUrl = data.sVideoRecomUrl;
                }
                if(recomDataList !=null )
                {
                    // Null entries and unknown types are skipped. Type 0 enables pause with its
                    // nShowTimes cap, so with duplicates the last cap wins. Type 1 enables stop
                    // and type 2 enables recommend. Flags are only switched on here; resetState
                    // switches them off.
                    for(PlayerRecomData recomData : recomDataList )
                    {
                        if(recomData == null)
                            continue;
                        switch(recomData.ePlayerType)
                        {
                            case 0:
                                pauseEnabled = true;
                                pauseShowTimes = recomData.nShowTimes;
                                LogUtils.d("H5VideoProductOperationController", "PlayerType._PLAYER_PAUSE" + recomData.nShowTimes);
                                break;
                            case 1:
                                stopEnabled = true;
                                LogUtils.d("H5VideoProductOperationController", "PlayerType._PLAYER_STOP" + recomData.nShowTimes);
                                break;
                            case 2:
                                recommEnabled = true;
                                LogUtils.d("H5VideoProductOperationController", "PlayerType._PLAYER_RECOMM" + recomData.nShowTimes);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Removing before sending leaves at most one pending preload message. Because the
                // handler uses the main looper, startPreload runs on the main thread whatever
                // thread delivers this reply.
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
        }
    }


    /**
     * The statistic code depends on standalone mode, actionType and, for some codes, full screen.
     * A recommend dialog counts only if its web view routed a URL.
     */
    public void reportDismissStat()
    {
        if(controller.isStandaloneMode())
        {
            if(actionType == 2 && webViewLoaded)
            {
                TBSStatManager.getInstance().userBehaviorStatistics("ABNP5");
            }
            else if(actionType == 1)
            {
                TBSStatManager.getInstance().userBehaviorStatistics("ABNP3");
            }
            else if(actionType == 3)
            {
                TBSStatManager.getInstance().userBehaviorStatistics("ABNP9");
            }
        }
        else
        {
            if(actionType == 2 && webViewLoaded)
            {
                TBSStatManager.getInstance().userBehaviorStatistics("ABHP5");
            }
            else if(actionType == 1)
            {
                TBSStatManager.getInstance().userBehaviorStatistics(controller.isFullScreenMode() ? "ABHP3" : "ADHP11");
            }
            else if(actionType == 3)
            {
                TBSStatManager.getInstance().userBehaviorStatistics(controller.isFullScreenMode() ? "ABHP9" : "ADHP13");
            }
        }
    }

    public void reset() {
        LogUtils.d("H5VideoProductOperationController", "onReset");
        destory();
    }

    @Override
    public void onClick(View v) {
        // close button
        if(v.getId() == 12)
        {

            dismissDialog();
            if( controller.isStandaloneMode()) {
                if (actionType == 2 && webViewLoaded) {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABNP6");
                } else if (actionType == 1) {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABNP2");
                } else if (actionType == 3) {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABNP8");
                }
            }
            else
            {
                if(actionType == 2 && webViewLoaded)
                {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABHP6");
                }
                else if(actionType == 1)
                {
                    TBSStatManager.getInstance().userBehaviorStatistics(controller.isFullScreenMode()? "ABHP2" : "ADHP10");
                }
                else if(actionType == 3)
                {
                    TBSStatManager.getInstance().userBehaviorStatistics("ABHP8");
                }
            }
        }
        // home button
        else if(v.getId() == 11)
        {
            // The home address is passed with productType 0. openUrl2 skips the dismiss statistic
            // for this exact URL.
            openUrl2("http://home.video.example", 0);
        }
    }

    /**
     * Returns at once without a context.
     */
    public void openUrl2(String url, int productType)
    {
        if(mContext == null) {
            return;
        }
        if(!"http://home.video.example".equalsIgnoreCase(url))
            reportDismissStat();
        // In standalone mode, http and https addresses go to IntentUtils when the com.tencent.mtt
        // package is installed and productType is 0; otherwise they open in the player's web view.
        // Outside standalone mode the host opens the URL, playback exits and this controller is
        // torn down.
        if (UrlUtils.isHttpUrl(url) || UrlUtils.isHttpsUrl(url)) {
            if(controller.isStandaloneMode())
            {
                if(PackageUtils.getPackageInfo("com.tencent.mtt", mContext, 128) == null || mContext == null || productType != 0)
                {
                    controller.openUrlInWebView(url);
                }
                else
                {
                    IntentUtils.openUrlInQQBrowser(mContext, url , "videoProduct");

                }
            }
            else
            {
                VideoManager.getInstance().getVideoHost().openUrl(url, false);
                controller.doExitPlay(false);
                destory();
            }
        }
        else
        {
            try {
                // Any other scheme is parsed as an intent URI. Its component, and from API 15 its
                // selector, are cleared so Android resolves the intent from its remaining fields.
                // Parse or start failures are only logged.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    intent.setComponent(null);
                    if (SdkVersionUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }

                mContext.startActivity(intent);
            } catch (Throwable e) {
                Log.w("H5VideoProductOperationController", "Bad URI " + url + ": " + e.getMessage());
            }
        }
    }

}
