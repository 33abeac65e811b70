/*
 * Base screen that hands the user over to VR when the phone is turned to landscape, and resets
 * itself when VR reports it has returned. onResume forces portrait if the screen is already
 * landscape, otherwise broadcasts a request to kill the VR process, then registers the back
 * receiver once and subscribes to the orientation detector. A landscape turn calls
 * onOrientationChanged, which launches VR only if shouldJumpDirectly allows it. launchVr either
 * jumps straight in with the bundle from buildLaunchBundle or opens the device picker and waits
 * for its broadcast. The launchingVr flag keeps the back receiver alive across onPause until
 * onBackToAndroid clears it.
 */
package com.tencent.qvrplay.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.util.Log;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.orientation.OrientationDetectCallback;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.ui.activity.VRPickerActivity;
import com.tencent.qvrplay.ui.receiver.KillProcessReceiver;
import com.tencent.qvrplay.utils.EventUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class VREntranceActivity extends BaseActivity implements OrientationDetectCallback {

    /**
     * Broadcast action that signals a return from VR; backFilter matches only this action, and its
     * arrival runs onBackToAndroid.
     */
    public static final String ACTION_VR_JUMP = "com.tencent.qvrplay.vr_jump_android";
    /**
     * Action the one-shot VRPickerReceiver waits for after the device picker is opened.
     */
    public static final String ACTION_VR_PICKER_SAVE = "com.tencent.qvrplay.vr_picker_save";
    /**
     * Bundle key under which launchVr stores wayToVr.
     */
    public static final String EXTRA_WAY_TO_VR = "way_to_vr";
    private static final String TAG = "VREntranceActivity";
    /**
     * onOrientationChanged always uses WAY_MODE_0; the other modes reach the bundle only through
     * setWayToVr.
     */
    public static final int WAY_MODE_0 = 0;
    public static final int WAY_MODE_1 = 1;
    public static final int WAY_MODE_2 = 2;
    public static final int WAY_MODE_3 = 3;
    public static final int WAY_MODE_4 = 4;
    protected IntentFilter backFilter;
    protected VRBackReceiver backReceiver;
    /**
     * True from a direct jump into VR until onBackToAndroid; while true, onPause leaves the back
     * receiver registered so the return broadcast still arrives.
     */
    private boolean launchingVr;
    /**
     * Tracks whether backReceiver is registered, so it is registered at most once and unregistered
     * only when registered, since unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private int wayToVr; // 进入VR的方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchingVr = false;
        backReceiver = new VRBackReceiver();
        backFilter = new IntentFilter(ACTION_VR_JUMP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final int mCurOrientation = getResources().getConfiguration().orientation;
        Log.d(TAG, "onResume mCurOrientation = " + mCurOrientation);
        // Resuming in landscape only requests portrait; the VR-process kill broadcast is sent only
        // when resuming in another orientation.
        if (mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 清除vr进程
            Intent intent = new Intent(KillProcessReceiver.ACTION_KILL_PROCESS);
            intent.putExtra(KillProcessReceiver.EXTRA_PROCESS_NAME, "com.tencent.qvrplay:zionvr");
            sendBroadcast(intent);
            QLog.info(TAG, "kill vr process");
        }

        // onResume runs on every return to the screen, so the flag prevents a second registration
        // of the same receiver.
        if (!receiverRegistered) {
            registerReceiver(backReceiver, backFilter);
            receiverRegistered = true;
        }
        // Turning the phone to landscape enters VR (onOrientationChanged); onPause removes it.
        OrientationDetector.getInstance(this).addCallback(this);
        OrientationDetector.getInstance(this).startDetecting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When VR is being launched, the receiver must stay registered through the pause, or the
        // return broadcast would be missed.
        if (!launchingVr && receiverRegistered) {
            unregisterReceiver(backReceiver);
            receiverRegistered = false;
        }
        if (launchingVr) {
            // Only a pause caused by a VR launch resets the GVR orientation provider.
            GvrOrientationProvider.getInstance(this).reset();
        }
        // The callback is removed on every pause, even during a VR launch, so rotations inside VR
        // do not trigger another launch.
        OrientationDetector.getInstance(this).removeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is not cleared here; the activity is being destroyed.
        if (receiverRegistered) {
            unregisterReceiver(backReceiver);
        }
    }

    /**
     * A value set here is overwritten with WAY_MODE_0 if the launch comes from a rotation.
     */
    public void setWayToVr(int wayToVr) {
        this.wayToVr = wayToVr;
    }

    @Override
    public void onOrientationChanged() {
        QLog.info(TAG, "onSwitchConditionMatched: ");
        // The base hook returns false, so rotation alone never launches VR unless an override
        // allows it.
        if (shouldJumpDirectly()) {
            wayToVr = WAY_MODE_0;
            launchVr();
        }
    }

    @Override
    public Set<Integer> getTargetOrientations() {
        // Landscape angles in degrees; a new set is built on every call.
        Set<Integer> orientations = new HashSet<>();
        orientations.add(90);
        orientations.add(270);
        return orientations;
    }

    public void launchVr() {
        // The base hook returns null, in which case launchVr does nothing.
        Bundle bundle = buildLaunchBundle();
        if (bundle != null) {
            bundle.putInt(EXTRA_WAY_TO_VR, wayToVr);

            // Direct jump only when the first-choice flag is off and a current device is cached;
            // otherwise the user must pick a device first.
            if (!SharedPreferencesHelper.isVrFirstChoose(VREntranceActivity.this)
                    && JceCacheManager.getInstance().getVrCurrentDevice() != null) {
                launchingVr = true;
                JumpUtil.handleEntranceBundle(VREntranceActivity.this, bundle);
            } else {
                // 选择设备
                JceCacheManager.getInstance().clearVrCurrentDevice();
                Intent vrPickIntent = new Intent(VREntranceActivity.this, VRPickerActivity.class);
                vrPickIntent.putExtra("key_landspace", true);
                startActivity(vrPickIntent);
                // 注册监听设置选择是否完成的广播
                IntentFilter vrPickerFilter = new IntentFilter(ACTION_VR_PICKER_SAVE);
                // A new receiver is registered on each call; it unregisters itself after its first
                // broadcast.
                registerReceiver(new VRPickerReceiver(), vrPickerFilter);
            }
        }
    }

    protected boolean shouldJumpDirectly() {
        return false;
    }

    protected Bundle buildLaunchBundle() {
        return null;
    }

    /**
     * Overrides must call this so the receiver is released and launchingVr is cleared.
     */
    @CallSuper
    protected void onBackToAndroid(Intent intent) {
        Log.d(TAG, "OnBack2Android");
        if (receiverRegistered) {
            unregisterReceiver(backReceiver);
            receiverRegistered = false;
        }
        launchingVr = false;
    }

    /**
     * On true, launchVr runs again; the direct-jump branch is taken only if the first-choice flag
     * is now off and a current device is cached.
     */
    public void onDevicePicked(boolean hasPicked) {
        if (hasPicked) {
            launchVr();
        } else {
            EventUtil.showToast(VREntranceActivity.this, R.string.toast_pick_glass);
        }
    }

    private class VRBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBackToAndroid(intent);
        }
    }

    private class VRPickerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, which shows the pick-glass toast.
            onDevicePicked(intent.getBooleanExtra("result_vr_device_picked", false));
            // One-shot receiver: it removes itself after handling one result.
            unregisterReceiver(this);
        }
    }
}
