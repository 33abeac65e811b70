/*
 * Hosts a LocalVideoView that lists videos on the device, and serves as a VR entrance built on
 * VREntranceActivity. onCreate asks for write-external-storage permission, and the list is
 * refreshed only when that permission is granted. The view's state is saved and restored under the
 * TAG key. Play parameters come in through setPlayParams and are packed by buildLaunchBundle when
 * VR starts. On return from Unity, a first jump is routed through JumpUtil unless its type matches
 * this page's own code.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.ui.view.LocalVideoView;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.utils.PermissionUtils;

/**
 * 本机视频页面
 */
public class LocalVideoActivity extends VREntranceActivity {

    private static final String TAG = "LocalVideoActivity";
    private LocalVideoView videoView;
    /**
     * Read by shouldJumpDirectly to decide whether onBackToAndroid may route; set true again on
     * every resume and switchable through setJumpEnabled.
     */
    private boolean jumpEnabled = true;
    /**
     * Starts as an empty bundle, so buildLaunchBundle has a bundle to attach even before
     * setPlayParams is called; later it is replaced by reference, not copied.
     */
    private Bundle videoPlayPara = new Bundle();
    /**
     * 0 after every onResume; only the value 1 makes buildLaunchBundle set video_direct to true.
     */
    private int entranceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);

        videoView = (LocalVideoView) findViewById(R.id.local_video_view);
        videoView.setActivity(this);
        // permissionGrant is a field initializer, so it already exists here; a grant refreshes the
        // video list, while a denial does nothing and the list is left unrefreshed.
        PermissionUtils.requestPermission(this, PermissionUtils.INDEX_WRITE_EXTERNAL_STORAGE, permissionGrant);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Restores the view before super, using the same TAG key that onSaveInstanceState writes.
        if (videoView != null && inState != null) {
            videoView.restoreState(inState.getBundle(TAG));
        }
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (videoView != null) {
            outState.putBundle(TAG, videoView.saveState());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
        jumpEnabled = true;
        // Only entranceType is reset here; videoPlayPara keeps whatever bundle was last set.
        entranceType = 0;
    }

    @Override
    protected void onBackToAndroid(Intent intent) {
        super.onBackToAndroid(intent);
        if (shouldJumpDirectly()) {
            boolean isFirstJump = intent.getBooleanExtra("first_from_unity_to_android", false);
            int type = intent.getIntExtra("activity_type", -1);
            int value = intent.getIntExtra("activity_value", -1);
            QLog.debug("qqqq", " LocalVideoActivity isFirst = " + isFirstJump + "; type = " + type + "; value = " + value);

            // Only the first return from Unity routes anywhere. Type 3 equals the second value
            // this activity passes to buildEntrancePara and is not forwarded. Any other type,
            // including the -1 default, goes to JumpUtil.jumpByType with its value.
            if (isFirstJump) {
                if (type != 3) {
                    JumpUtil.jumpByType(this, type, value);
                }
            }
        }
    }

    @Override
    protected boolean shouldJumpDirectly() {
        return jumpEnabled;
    }

    public void setJumpEnabled(boolean enabled) {
        jumpEnabled = enabled;
    }

    /**
     * Both values are read later by buildLaunchBundle; the bundle is kept by reference.
     */
    public void setPlayParams(Bundle playParams, int type) {
        videoPlayPara = playParams;
        entranceType = type;
    }

    @Override
    protected Bundle buildLaunchBundle() {
        Bundle evt = new Bundle();
        // Example: after setPlayParams(b, 1), video_direct is true; after a resume resets
        // entranceType to 0, it is false.
        if (entranceType == 1) {
           evt.putBoolean("video_direct", true);
        } else {
            evt.putBoolean("video_direct", false);
        }
        evt.putString("entrance_unity_para", EntranceUnityPataUtil.getInstance().buildEntrancePara(entranceType, 3, -1));
        evt.putBundle("video_play_para_bundle", videoPlayPara);
        return evt;
    }

    PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only the write-external-storage request code triggers a refresh; other codes are
            // ignored.
            switch (requestCode) {
                case PermissionUtils.INDEX_WRITE_EXTERNAL_STORAGE:
                    videoView.refreshVideos();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPermissionDenied(int requestCode) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to PermissionUtils, which calls back into permissionGrant.
        PermissionUtils.onPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }
}
