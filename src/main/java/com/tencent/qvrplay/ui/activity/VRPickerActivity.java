/*
 * Lets the user choose a VR headset model from a grid of manufacturers and saves the choice to the
 * shared cache. VRPickerEngine loads the manufacturer list and reports back through
 * onVRManufacturerLoaded, which fills VRPickerAdapter and switches between the loading, error and
 * main views. One onItemClick handler serves both the grid and a popup list of models: a
 * manufacturer with one model selects it directly, and one with several opens the popup. The
 * toolbar action stores the selection through JceCacheManager, and finish broadcasts whether any
 * device is now cached. When started with EXTRA_LANDSCAPE, the activity follows the orientation
 * detector between the two landscape directions.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.login.dialog.LoadingView;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.orientation.OrientationDetectCallback;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.presenter.module.VRPickerEngine;
import com.tencent.qvrplay.presenter.module.callback.VRPickerCallBack;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GetVRManufacturerRsp;
import com.tencent.qvrplay.protocol.qjce.VRDevice;
import com.tencent.qvrplay.protocol.qjce.VRManufacturer;
import com.tencent.qvrplay.ui.adapter.PopupListAdapter;
import com.tencent.qvrplay.ui.adapter.VRPickerAdapter;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.PopupWindowUtil;
import com.tencent.qvrplay.utils.ScreenUtils;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;
import com.tencent.qvrplay.utils.SystemUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * vr选择主界面
 *
 */
public class VRPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NetworkMonitor.ConnectivityChangeListener,OrientationDetectCallback,VRPickerCallBack{

    public static final String EXTRA_RESULT_VR_DEVICE_PICKED = "result_vr_device_picked";
    public static final int REQUEST_CODE = 0x7d0;
    private static final String TAG = "VRPickerActivity";
    /**
     * When true, onCreate locks the screen to a landscape direction and onResume registers this
     * activity with the orientation detector; otherwise the detector is only read once in
     * onCreate.
     */
    public static final String EXTRA_LANDSCAPE = "key_landspace";
    private GridView gridView;
    private VRPickerAdapter adapter;
    private PopupWindow popupWindow;
    private PopupListAdapter popupListAdapter;
    private VRPickerEngine engine;
    private View mainView;
    private View errorLayout;
    private LoadingView loadingView;
    private TextView toolbarEdit;
    private Button errorUpdateButton;
    /**
     * True only after a load delivered data, fresh or after an error; it decides whether the
     * toolbar save action is visible.
     */
    private boolean loaded;
    private boolean landscape;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landscape = getIntent().getBooleanExtra(EXTRA_LANDSCAPE,false);
        //检测当前屏幕方向
        int nowOrientation = OrientationDetector.getInstance(this).getOrientation();
        // A detector angle of 270 gives reverse landscape; any other angle, including 90 or an
        // unexpected value, falls back to normal landscape.
        if(landscape){
            if(nowOrientation==270){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Registered before the first load so a reconnect can trigger a reload; removed again in
        // onDestroy.
        SystemEventManager.getInstance().addNetworkListener(this);
        setContentView(R.layout.activity_vr_picker);
        initViews();
        loadData();
        // In landscape mode only the angles 90 and 270 set a sensor orientation (1 and 2); in
        // portrait mode the display rotation decides instead.
        if(landscape){
            if(nowOrientation==90) {
                setSensorOrientation(1);
            } else if(nowOrientation==270){
                setSensorOrientation(2);
            }
        }else {
            adjustOrientation();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // startDetecting runs on each resume, and the callback is removed in onPause so
        // orientation changes are not handled while the activity is paused.
        if(landscape) {
            OrientationDetector.getInstance(this).addCallback(this);
            OrientationDetector.getInstance(this).startDetecting();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(landscape) {
            OrientationDetector.getInstance(this).removeCallback(this);
        }
    }

    private void initViews() {
        mainView = findViewById(R.id.linearMain);
        mainView.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.error_layout);
        errorUpdateButton = (Button)findViewById(R.id.error_update_btn);
        errorUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.debug(TAG,"refresh vr picker");
                // The toast only warns; loadData runs either way, and a failed fetch that still
                // returns a response is shown as data in onVRManufacturerLoaded.
                if(!SystemUtils.isNetworkConnected()) {
                    EventUtil.showToast(VRPickerActivity.this, R.string.network_unable);
                }
                loadData();
            }
        });
        errorLayout.setVisibility(View.GONE);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Starts in the loading state: the main content and the error layout stay hidden until
        // onVRManufacturerLoaded shows one of them.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingInfo("正在加载");
        toolbarEdit = (TextView)findViewById(R.id.toolbar_edit);
        toolbarEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"click mToolbarEdit");
                saveSelectedDevice();
            }
        });
        initGridView();
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gvVrs);
        adapter = new VRPickerAdapter(this);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    /**
     * Does nothing when no device is selected, so a toolbar tap is ignored until the user picks
     * something.
     */
    private void saveSelectedDevice() {
        VRDevice selected = null;
        if(adapter!=null){
            selected = adapter.getSelectedDevice();
        }
        if (selected != null) {
            // The previously cached device is reported as removed before the new one is reported
            // as added, even when both are the same device.
            VRDevice preVr = JceCacheManager.getInstance().getVrCurrentDevice();
            if(preVr != null) {
                BeaconActionUtil.vrPickerDeviceRemoved(preVr.getSDevName());
            }
            BeaconActionUtil.vrPickerDeviceAdded(selected.getSDevName());
            JceCacheManager.getInstance().saveVrCurrentDevice(selected);
            // Clearing the first-choose flag records that a device has been chosen; finish then
            // broadcasts the result.
            SharedPreferencesHelper.setVrFirstChoose(this, false);
            QLog.debug(TAG,"have already choose vr device, getIsVRFirstChoose->" + SharedPreferencesHelper.isVrFirstChoose(this));
            Toast.makeText(this, "设备信息已保存", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The engine and its callback are created once and reused, so repeated calls from the retry
     * button or reconnects only call init again and never register a second callback.
     */
    private void  loadData(){
        if(engine==null){
            engine = new VRPickerEngine();
            engine.addCallback(this);
        }
        engine.init();
    }
    @Override
    public void onVRManufacturerLoaded(int errorCode, GetVRManufacturerRsp rsp) {
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Three cases: no error code and no response shows nothing extra, an error with no
        // response shows the error layout, and an error with a response still shows that response.
        // For example errorCode -1 with a non-null rsp logs the error but fills the grid.
        if(errorCode!=0 && rsp==null){
            Log.d(TAG, "拉取失败，缓存也不存在..");
            mainView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            loaded  = false;
        }else {
            if(errorCode!=0){
                Log.d(TAG, "拉取失败，使用本地缓存, errorCode="+errorCode);
            }
            mainView.setVisibility(View.VISIBLE);
            loaded = true;
            adapter.setManufacturers(rsp.getVVRManufacturer());
            QLog.debug(TAG,"onVRManufacturerLoaded getVRCurrentDevice--->"+JceCacheManager.getInstance().getVrCurrentDevice());
            // Re-applies the cached device so the grid highlights the saved choice after each
            // load.
            adapter.setSelectedDevice(JceCacheManager.getInstance().getVrCurrentDevice());
            adapter.notifyDataSetChanged();
        }
        // The save action is hidden whenever no data was shown; INVISIBLE keeps its space in the
        // toolbar.
        if(loaded){
            toolbarEdit.setVisibility(View.VISIBLE);
        }else {
            toolbarEdit.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VRDevice selected = null;
        if (parent instanceof GridView) {
            VRManufacturer manufacturer = (VRManufacturer) adapter.getItem(position);
                if (manufacturer != null && manufacturer.vVRDevice != null && manufacturer.vVRDevice.size() > 0) {
                    // With several models a popup is built whose width matches the tapped grid
                    // cell; with exactly one, that model is selected without a popup.
                    if (manufacturer.vVRDevice.size() > 1) {
                        final View contentView = getLayoutInflater().inflate(R.layout.popup_window_list, null);
                        final ListView poplist = (ListView) contentView.findViewById(R.id.poplist);
                        final ImageView mNviImage = (ImageView) contentView.findViewById(R.id.imgNvi);
                        final ImageView mNviDownImage = (ImageView) contentView.findViewById(R.id.imgNvi_down);

                        poplist.setDivider(null);
                        popupListAdapter = new PopupListAdapter(this);
                        popupListAdapter.setDevices(manufacturer.getVVRDevice());
                        poplist.setOnItemClickListener(this);
                        poplist.setAdapter(popupListAdapter);
                        popupWindow = new PopupWindow(contentView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        // Tapping outside or choosing a model dismisses the popup; this listener
                        // then clears the manufacturer highlight set below.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if(adapter!=null) {
                                    if(adapter.getSelectedPosition()!=-1) {
                                        adapter.setSelectedPosition(-1);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        View anchorView = null;
                        if (view.getTag() != null) {
                            anchorView = ((VRPickerAdapter.ViewHolder) view.getTag()).itemLayout;
                        }
                        // Highlights the tapped manufacturer while its popup is open.
                        adapter.setSelectedPosition(position);;
                        adapter.notifyDataSetChanged();
                        final int[] screenPos = PopupWindowUtil.calculatePopupPosition(anchorView,contentView,poplist);
                        QLog.debug(TAG,"window pos[1] is "+screenPos[1]);
                        // A popup whose computed top lies within 72dp of the screen top is shown
                        // as a drop-down under the anchor with imgNvi visible and imgNvi_down
                        // hidden; otherwise it is placed at the computed coordinates. For example
                        // at a density of 3, 72dp is 216px, so y=150 gives a drop-down.
                        if(screenPos[1] < ScreenUtils.dipToPxInt(anchorView.getContext(), 72)){
                            popupWindow.showAsDropDown(anchorView);
                            mNviImage.setVisibility(View.VISIBLE);
                            mNviDownImage.setVisibility(View.GONE);
                        }else {
                            popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, screenPos[0], screenPos[1]);
                        }
                    } else {
                        selected = manufacturer.getVVRDevice().get(0);
                    }
                }
        } else {
            // Popup branch: popupListAdapter and popupWindow were set when this popup was opened
            // from the grid branch.
            selected = (VRDevice) popupListAdapter.getItem(position);
            popupWindow.dismiss();
        }
        VRDevice sel = adapter.getSelectedDevice();
        // Only a device that differs from the current selection triggers a refresh.
        if (selected != null && !selected.equals(sel)) {
            adapter.setSelectedDevice(selected);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from a resource that can differ by configuration; an open popup
        // is dismissed because its width and position came from the previous layout.
        adjustOrientation();
        int cols = getResources().getInteger(R.integer.glass_gridview_column);
        Log.d(TAG, "onConfigurationChanged, now is " + newConfig.orientation+", col="+cols);
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if(gridView!=null){
            gridView.setNumColumns(cols);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onNavigationBack() {
        // Closes an open popup before the base class handles navigation.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onNavigationBack();
    }

    @Override
    public void finish() {
        QLog.debug(TAG,"finish() getVRCurrentDevice--->"+JceCacheManager.getInstance().getVrCurrentDevice());
        Intent i = new Intent("com.tencent.qvrplay.vr_picker_save");
        // Reflects whatever device is cached, including one saved on an earlier visit, not just a
        // choice made now; RESULT_OK is set only when one exists, otherwise the caller gets the
        // default cancelled result.
        boolean picked = JceCacheManager.getInstance().getVrCurrentDevice() != null;
        i.putExtra(EXTRA_RESULT_VR_DEVICE_PICKED, picked);
        sendBroadcast(i);
        // The older players open the picker for a result.
        if (picked) {
            setResult(RESULT_OK);
        }
        super.finish();
        // Sensor orientation 0 is set after finishing, whatever value was set earlier.
        setSensorOrientation(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        SystemEventManager.getInstance().removeNetworkListener(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onApnConnected(APN apn) {
        QLog.debug(TAG, "onConnected "+apn);
        // Each reconnect reloads, even if data was already shown.
        loadData();
    }

    @Override
    public void onApnDisconnected(APN apn) {
        QLog.debug(TAG, "onDisconnected " + apn);
    }

    @Override
    public void onApnSwitched(APN apn1, APN apn2) {
        QLog.debug(TAG, "onConnectivityChanged from " + apn1 + " to " + apn2);
    }

    @Override
    public void onOrientationChanged() {
        // Maps detector angle 90 to normal landscape with sensor orientation 1 and 270 to reverse
        // landscape with 2; other angles change nothing.
        if (OrientationDetector.getInstance(this).getOrientation() == 90){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setSensorOrientation(1);
        }else if(OrientationDetector.getInstance(this).getOrientation() == 270){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            setSensorOrientation(2);
        }
    }

    @Override
    public Set<Integer> getTargetOrientations() {
        // The two landscape angles this activity reacts to, matching the cases in
        // onOrientationChanged.
        HashSet<Integer> set = new HashSet<>();
        set.add(90);
        set.add(270);
        return set;
    }

    //检测当前系统的角度
    private void adjustOrientation(){
        // Rotations 0 and 180 both map to 0, 90 to 1 and 270 to 2, the same values the landscape
        // path uses for detector angles 90 and 270.
        switch (getWindowManager().getDefaultDisplay().getRotation()){
            case Surface.ROTATION_0:
                setSensorOrientation(0);
                break;
            case Surface.ROTATION_90:
                setSensorOrientation(1);
                break;
            case Surface.ROTATION_180:
                setSensorOrientation(0);
                break;
            case Surface.ROTATION_270:
                setSensorOrientation(2);
                break;
            default:
                break;
        }
    }
}
