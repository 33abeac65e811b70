/*
 * Shows an app's download state as a label, text color, background and progress bar, and turns
 * taps into download actions. A model or a DownloadInfo is bound through setDownloadModel,
 * bindModel or setDownloadInfo. Each of these builds an AppStateRelateStruct, registers this view
 * with AppStateUIProxy under a key and paints through refreshState. Later pushes reach
 * onStateChanged, which keeps only events whose ticket matches the bound one and repaints on the
 * main thread. Painting maps a state to a ResourceHolder and, through currentHolder, touches only
 * what changed since the last paint; click handling needs a model bound first.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.downloader.AppDownloadMiddleResolver;
import com.tencent.qvrplay.downloader.AppStateUIProxy;
import com.tencent.qvrplay.downloader.DownloadInfo;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.model.DownloadableModel;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.local.app.model.AppStateRelateStruct;
import com.tencent.qvrplay.login.utils.LoginConst.AppState;
import com.tencent.qvrplay.presenter.module.AppRelatedDataProcesser;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.SystemUtils;

/**
 * @desprition: 下载按钮
 */
public class DownloadButton extends RelativeLayout implements AppStateUIProxy.UIStateListener {
    private Context context;
    private Button stateButton;
    private ProgressBar progressBar;
    /**
     * While true, applyStateWithProgress leaves text color and background alone, so the white text
     * set by highlight() survives state changes until refresh() clears it.
     */
    public boolean highlighted = false;
    /**
     * Read by getDownloadTicket only when no downloadModel is bound.
     */
    private DownloadInfo downloadInfo;
    /**
     * Passed to computeAppState in setDownloadInfo, so it must be set before that call to take
     * effect.
     */
    private boolean ignoreFileNotExist;
    private boolean fromDownloadPage;
    /**
     * The last painted resources; null makes the next paint apply every property instead of only
     * the changed ones.
     */
    private ResourceHolder currentHolder;
    private DownloadableModel downloadModel;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setClickable(true);
        setFocusable(true);
        // The ids looked up below must exist in the inflated game_state_button layout.
        inflate(context, R.layout.game_state_button, this);
        stateButton = (Button) this.findViewById(R.id.state_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.game_download_progress_bar);
        // The inner button is made non-clickable so taps fall through to this layout's own click
        // listener.
        stateButton.setClickable(false);
        stateButton.setBackgroundColor(Color.TRANSPARENT);
        stateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen.download_button_font_size));
        stateButton.setSingleLine(true);
        stateButton.setPadding(0, 0, 0, 0);
        progressBar.setSecondaryProgress(0);
    }

    /**
     * A null model is ignored and the previous binding stays. Only a SimpleAppModel yields a
     * struct; any other model is not registered and is painted with the unknown label.
     */
    public void setDownloadModel(DownloadableModel model) {
        if (null != model) {
            this.downloadModel = model;
            AppStateRelateStruct stateStruct = createRelateStruct(model);
            if (null != stateStruct) {
                AppStateUIProxy.getInstance().registerListener(stateStruct.packageName, this);
            }
            refreshState(stateStruct);
        }
    }

    private AppStateRelateStruct createRelateStruct(DownloadableModel model) {
        if (null != model && model instanceof SimpleAppModel) {
            return AppRelatedDataProcesser.createStateStruct((SimpleAppModel) model);
        }
        return null;
    }

    /**
     * Unlike setDownloadModel, this accepts a struct the caller already computed and paints before
     * registering; a null struct is derived from the model.
     */
    public void bindModel(DownloadableModel model, AppStateRelateStruct appStateStruct) {
        if (null != model) {
            if (null == appStateStruct) {
                appStateStruct = createRelateStruct(model);
            }
            this.downloadModel = model;
            refreshState(appStateStruct);
            if (null != appStateStruct) {
                AppStateUIProxy.getInstance().registerListener(appStateStruct.packageName, this);
            }
        }
    }


    /**
     * Passing a null struct makes the click listener key on the model's ticket.
     */
    public void setDefaultClickListener(IDownloadButton button) {
        this.bindClickListener(button, null);
    }

    public void setClickListener(IDownloadButton button, AppStateRelateStruct appStateStruct) {
        bindClickListener(button, appStateStruct);
    }

    /**
     * 如果设定了监听器在Button上,则按钮自己不应该再有对应的操作
     * @param button
     */
    private void bindClickListener(IDownloadButton button, AppStateRelateStruct appStateStruct) {
        if (null != this.downloadModel) {
            if (null != appStateStruct) {
                AppState state = appStateStruct.appState;
            }
            final SimpleAppModel model = (this.downloadModel instanceof SimpleAppModel)
                    ? (SimpleAppModel) this.downloadModel : null;
            setClickable(true);
            // The listener key is the struct's package name when one is given, otherwise the model
            // ticket.
            String key = (null == appStateStruct) ? this.downloadModel.getTicket() : appStateStruct.packageName;
            AppStateUIProxy.getInstance().registerListener(key, this);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model, button);
                }
            });
        }
    }

    /**
     * @param ticket is ticket of downloinfo which in DownloadProxy downloadmanager
     * @param appState corresponding to ticket
     **/
    @Override
    public void onStateChanged(final String ticket, final AppState appState) {
        Log.d("DownloadButton", "onAppStateChange downloadTicket = " + ticket + "; appState = " + appState);
        if (!DownloadProxy.getInstance().isInitialized() || TextUtils.isEmpty(ticket)) {
            return;
        }
        String downloadTicket = getDownloadTicket();
        if (null != downloadTicket && downloadTicket.equals(ticket)) {
            AppState state = appState;
            int pro = 0;
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfo(ticket);
            // Prefers a struct built from the live download record and falls back to one built
            // from the bound model.
            AppStateRelateStruct stateStruct = AppRelatedDataProcesser.createStateStructFromDownload(downloadInfo);
            if (null == stateStruct) {
                stateStruct = createRelateStruct(this.downloadModel);
            }
            if (null != stateStruct) {
                if (state == AppState.ILLEGAL) {
                    state = stateStruct.appState;
                }
                if (null == stateStruct.downloadInfo) {
                    return;
                }
                pro = stateStruct.downloadInfo.getProgress();
            }
            final AppState fState = state;
            final int finalPro = pro;
            // The UI work is posted to the main thread, since this callback may run on another
            // thread.
            HandlerUtils.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    // The ticket is checked again because the view may be rebound to another
                    // model, as in a recycled list row, between post and run.
                    String downloadTicket = getDownloadTicket();
                    if (null != downloadTicket && downloadTicket.equals(ticket)) {
                        applyStateWithProgress(fState , finalPro);
                    }
                }
            });
        }
    }

    /**
     * Progress is read only for DOWNLOADING or PAUSED with a download record. Every other state,
     * including a null struct, paints with progress 0.
     */
    private void refreshState(AppStateRelateStruct stateStruct) {
        if (null == stateStruct) {
            stateStruct = createRelateStruct(this.downloadModel);
        }
        AppState state = null;
        int pro = 0;
        if (null != stateStruct) {
            state = stateStruct.appState;
            if ((state == AppState.DOWNLOADING || state == AppState.PAUSED)
                    && null != stateStruct.downloadInfo) {
                pro = stateStruct.downloadInfo.getProgress();
                applyStateWithProgress(state, pro);
                return;
            }
        }
        applyState(state);
    }

    private void applyState(AppState appState) {
        applyStateWithProgress(appState,0);
    }

    /**
     * When a previous holder exists, each property is set only if it differs from the last paint.
     * The first paint sets all of them.
     */
    private void applyStateWithProgress(AppState appState, int progress) {
        ResourceHolder holder = resolveResources(appState, progress);
        if (null != currentHolder) {
            if (holder.colorResId != currentHolder.colorResId) {
                if(!highlighted){
                    stateButton.setTextColor(context.getResources().getColor(holder.colorResId));
                }
            }
            if (holder.textResId != currentHolder.textResId) {
                setButtonText(context.getResources().getString(holder.textResId));
            }
            // The progress label is reformatted on every call, not only on change. Going from 40
            // to 41 percent keeps the same textResId, so the diff above alone would leave a stale
            // number.
            if (holder.textResId == R.string.appbutton_progress) {
                setButtonText(String.format(context.getResources().getString(holder.textResId), progress));
            }
            if (holder.backgroundResId != currentHolder.backgroundResId) {
                if(!highlighted){
                    // A failure to set the background is swallowed, so the rest of the paint still
                    // runs.
                    try{
                        setBackgroundResource(holder.backgroundResId);
                    }catch(Throwable t){}
                }
            }
            if (holder.visibility != currentHolder.visibility) {
                progressBar.setVisibility(holder.visibility);
            }
            if (holder.progress != currentHolder.progress) {
                progressBar.setProgress(holder.progress);
            }
        } else {
            // First paint after construction or refresh(): every property is applied
            // unconditionally, except color and background while highlighted.
            if(!highlighted){
                stateButton.setTextColor(context.getResources().getColor(holder.colorResId));
                try{
                    setBackgroundResource(holder.backgroundResId);
                }catch(Throwable t){}
        }

            if (holder.textResId == R.string.appbutton_progress) {
                setButtonText(String.format(context.getResources().getString(holder.textResId), progress));
            } else {
                setButtonText(context.getResources().getString(holder.textResId));
            }
            progressBar.setVisibility(holder.visibility);
            progressBar.setProgress(holder.progress);
        }
        currentHolder = holder;
    }

    /**
     * A bound model's ticket takes precedence over the DownloadInfo set by setDownloadInfo.
     */
    private String getDownloadTicket() {
        String downloadTicket = null;
        if (null != this.downloadModel) {
            downloadTicket = this.downloadModel.getTicket();
        } else if (null != this.downloadInfo) {
            downloadTicket = this.downloadInfo.downloadTicket;
        }
        return downloadTicket;
    }

    /**
     * Starts from defaults: unknown label, normal color, down-button background, hidden bar,
     * progress 0. A null state is treated as ILLEGAL and keeps these defaults. Only DOWNLOADING
     * and PAUSED show the bar; for PAUSED with progress 40, the label is the continue text and the
     * bar is visible at 40.
     */
    private ResourceHolder resolveResources(AppState appState, int progress) {
        ResourceHolder holder = new ResourceHolder();
        holder.backgroundResId = R.drawable.state_down_btn_selector;
        holder.colorResId = R.color.state_normal;
        holder.textResId = R.string.appbutton_unknown;
        holder.progress = 0;
        holder.visibility = View.INVISIBLE;
        switch(null == appState ? AppState.ILLEGAL : appState){
            case DOWNLOAD:
                holder.textResId = R.string.appbutton_download;
                holder.colorResId = R.color.state_normal;
                holder.backgroundResId = R.drawable.state_down_btn_selector;
                break;
            case UPDATE:
                holder.textResId = R.string.appbutton_update;
                holder.colorResId = R.color.state_update;
                holder.backgroundResId = R.drawable.state_down_btn_selector;
                break;
            case DOWNLOADING:
                holder.textResId = R.string.appbutton_progress;
                holder.visibility = View.VISIBLE;
                holder.progress = progress;
                break;
            case QUEUING:
                holder.textResId = R.string.queuing;
                break;
            case PAUSED:
                holder.textResId = R.string.appbutton_continuing;
                holder.visibility = View.VISIBLE;
                holder.progress = progress;
                break;
            // A failed download shares the continue label with PAUSED but uses the install color
            // and shows no bar.
            case FAIL:
                holder.textResId = R.string.appbutton_continuing;
                holder.colorResId = R.color.state_install;
                holder.backgroundResId = R.drawable.state_down_btn_selector;
                break;
            case DOWNLOADED:
                holder.textResId = R.string.appbutton_install;
                holder.colorResId = R.color.state_install;
                holder.backgroundResId = R.drawable.state_down_btn_open_selector;
                break;
            case INSTALLED:
                holder.textResId = R.string.appbutton_open;
                holder.backgroundResId = R.drawable.state_down_btn_open_selector;
                holder.colorResId = R.color.state_open;
                break;
            case SDKUNSUPPORT:
                holder.textResId = R.string.not_support;
                break;
            case ILLEGAL:
                break;
            case INSTALLING:
                holder.textResId = R.string.installing;
                holder.backgroundResId = R.drawable.state_down_btn_selector;
                holder.colorResId = R.color.state_disable;
                break;
            case UNINSTALLING:
                holder.textResId = R.string.uninstalling;
                break;
            default :
                holder.textResId = R.string.appbutton_unknown;
                break;
        }
        return holder;
    }

    /**
     * Four-character labels get the wider minimum width, any other length the narrower one. A null
     * text throws on length().
     */
    protected void setButtonText(String text) {
        if( text.length() == 4 ){
            stateButton.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.download_button_minwidth_4));
        }else{
            stateButton.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.download_button_minwidth_2));
        }
        stateButton.setText(text);
    }

    public void setIgnoreFileNotExist(boolean ignoreFileNotExist) {
        this.ignoreFileNotExist = ignoreFileNotExist;
    }

    public void setFromDownloadPage(boolean fromDownloadPage) {
        this.fromDownloadPage = fromDownloadPage;
    }

    /**
     * downInfo must not be null. The package name is set to the download ticket so the registered
     * key matches the tickets delivered to onStateChanged. The field is assigned first because
     * computeAppState reads the field rather than the parameter.
     */
    public void setDownloadInfo(DownloadInfo downInfo) {
        this.downloadInfo = downInfo;
        AppStateRelateStruct state = new AppStateRelateStruct();
        state.packageName = downInfo.downloadTicket;
        state.downloadInfo = downInfo;
        state.appState = AppRelatedDataProcesser.computeAppState(downloadInfo, ignoreFileNotExist, fromDownloadPage);
        AppStateUIProxy.getInstance().registerListener(state.packageName, this);
        refreshState(state);
    }

    /**
     * Lets a caller take over starting the download in the DOWNLOAD and UPDATE states; with no
     * listener, the button starts the download itself.
     */
    public interface IDownloadButton {
        void onDownloadRequest(DownloadInfo downInfo);
    }

    /**
     * The state is computed fresh from the model at tap time, not taken from the last painted
     * state. An existing download record is reused, otherwise a new one is created.
     * Network-dependent actions show a message and stop when there is no connection.
     */
    private void handleClick(SimpleAppModel model, IDownloadButton requestListener) {
        if (null == model) {
            return;
        }

        DownloadInfo downloadInfo = DownloadProxy.getInstance().getDownloadInfoByModel(model);
        if (null == downloadInfo) {
            downloadInfo = DownloadInfo.createDownloadInfo(model, this);
        }
        AppState state = AppRelatedDataProcesser.getAppState(model);
        switch (state) {
            case DOWNLOAD:
            case UPDATE:
                if (!SystemUtils.isNetworkConnected()) {
                    EventUtil.showMessage(context, R.string.network_unable);
                    break;
                }
                if (null == requestListener) {
                    AppDownloadMiddleResolver.getInstance().startDownload(downloadInfo);
                } else {
                    requestListener.onDownloadRequest(downloadInfo);
                }
                break;
            // Tapping while downloading or queued calls cancelDownload on the record's ticket.
            case DOWNLOADING:
            case QUEUING:
                AppDownloadMiddleResolver.getInstance().cancelDownload(downloadInfo.downloadTicket);
                break;
            // Tapping a paused download calls setNormalUiType on the record, but only when the
            // network is connected.
            case PAUSED:
                if (!SystemUtils.isNetworkConnected()) {
                    EventUtil.showMessage(context, R.string.network_unable);
                    break;
                }
                AppDownloadMiddleResolver.getInstance().setNormalUiType(downloadInfo);
                break;
            // Failed and illegal states restart through startDownload and never go through the
            // request listener.
            case FAIL:
            case ILLEGAL:
                if (!SystemUtils.isNetworkConnected()) {
                    EventUtil.showMessage(context, R.string.network_unable);
                    break;
                }
                AppDownloadMiddleResolver.getInstance().startDownload(downloadInfo);
                break;
            case DOWNLOADED:
                AppDownloadMiddleResolver.getInstance().installApk(downloadInfo);
                break;
            case INSTALLED:
                AppDownloadMiddleResolver.getInstance().openDownloadedApp(downloadInfo);
                break;
            case SDKUNSUPPORT:
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
                break;
            case INSTALLING:
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * One snapshot of what a state paints, compared field by field against currentHolder to skip
     * unchanged view updates.
     */
    private static class ResourceHolder {
        public int colorResId;
        public int textResId;
        public int backgroundResId;
        public int progress;
        public int visibility;
    }

    /**
     * Sets the text size as a plain number, so the scaled-pixel unit applies, not the pixel size
     * set in initView.
     */
    public void highlight(){
        stateButton.setTextSize(11);
        highlighted = true;
        stateButton.setTextColor(Color.WHITE);
    }

    /**
     * Clearing currentHolder forces a full repaint. Rebinding the same model registers the
     * listener again and recomputes the state.
     */
    public void refresh(){
        highlighted = false;
        currentHolder = null;
        setDownloadModel(this.downloadModel);
    }
}
