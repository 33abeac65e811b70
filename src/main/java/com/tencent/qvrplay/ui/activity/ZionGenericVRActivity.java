/*
 * Hosts the Unity VR scene. onCreate reads launch parameters from the intent bundle, lays a splash
 * view with a back button over mUnityPlayer, registers finish and kill-process receivers, creates
 * a TbsUnityPlayer and sets head tracking for the current display rotation. Members tagged
 * @UnityInvoke form the surface used from Unity; onSceneCreate marks the scene as ready,
 * optionally dispatches the entrance scene data, starts tracking and tears down the splash on the
 * main thread. splashVisible decides whether back finishes the activity after 300 ms or returns to
 * the app through Android2UnityProxy. Tracking starts in onSceneCreate and onResume and stops in
 * onPause.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.unity.GoogleUnityActivity;
import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;
import com.tencent.qbvr.extension.vrplayer.TbsUnityPlayer;
import com.tencent.qbvr.porting.input.ZionInputCallBack;
import com.tencent.qbvr.porting.input.ZionThirdPartyControllerManager;
import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.bean.EntranceUnityParaInfo;
import com.tencent.qvrplay.orientation.OrientationDetectCallback;
import com.tencent.qvrplay.orientation.OrientationDetector;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.ui.receiver.KillProcessReceiver;
import com.tencent.qvrplay.unity.Android2UnityProxy;
import com.tencent.qvrplay.unity.UnityInvoke;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.HandlerUtils;
import com.tencent.qvrplay.utils.JumpUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

import org.hitlabnz.sensor_fusion.orientationProvider.OrientationProvider;
import org.hitlabnz.sensor_fusion.representation.MatrixF4x4;

public class ZionGenericVRActivity extends GoogleUnityActivity implements
		OrientationDetectCallback {
	public static final String BUNDLES_DIR = "bundles";

    private final static String TAG = "ZionGenericVRActivity";

    /**
     * The constructor sets empty bundles, and onCreate replaces them. This one holds the nested
     * play bundle, "way_to_vr", "entrance_unity_para", "video_direct" and "panorama_detail_info".
     */
    private Bundle extraBundle;
    private Bundle playParaBundle;
    private TbsUnityPlayer nativePlayer;
	/**
	 * Passed to BeaconActionUtil.goToVr once the scene is created.
	 */
	private int wayToVr;
    /**
     * JSON text that dispatchEnterScene parses into an EntranceUnityParaInfo.
     */
    private String entranceUnityPara;
    @UnityInvoke
    public int mGlassType = 0;

    private TextView titleView;
    private View splashView;
    private ImageView splashAnimationView;
    private TextView splashHintView;
    private Button backButton;

    /**
     * True from initSplash until the posted teardown in onSceneCreate runs; it selects how back is
     * handled.
     */
    private boolean splashVisible;

    private AnimationDrawable splashAnimation;
    private ZionInputCallBack inputCallBack = null;

    /**
     * Lets onResume tell whether the scene exists before it readjusts the view angle and restarts
     * tracking.
     */
    private boolean sceneCreated = false;

    /**
     * Reused by getRotation on every call rather than allocated each time.
     */
    MatrixF4x4 rotationMatrix = new MatrixF4x4();
	private OrientationProvider orientationProvider = null;

	private long resumeTime;

	private KillProcessReceiver killProcessReceiver;

	public ZionGenericVRActivity() {
        extraBundle = new Bundle();
        playParaBundle = new Bundle();
	}

    @UnityInvoke
    public void setZionInputCallBack(ZionInputCallBack callback) {
        inputCallBack = callback;
	}

    @UnityInvoke
    public float[] getProfile() {
        Intent intent = getIntent();
        // Null when the launch intent has no "Profile" extra.
        return intent.getFloatArrayExtra("Profile");
    }

    @UnityInvoke
    public float[] getRotation() {
		orientationProvider.getRotationMatrix(rotationMatrix);
        return rotationMatrix.getMatrix();
    }

    /**
     * Scene creation has been done by Unity
     */
    @UnityInvoke
    public void onSceneCreate() {
        // Skips all setup when the activity is already closing.
        if (isFinishing()) {
            return;
        }

        sceneCreated = true;
        // Direct play defaults to false, and only direct play dispatches the entrance scene here.
        boolean isDirectPlay = (extraBundle == null ? false : extraBundle
                .getBoolean("video_direct", false));
        QLog.debug(TAG, "isDirectPlay = " + isDirectPlay);
		
		if (isDirectPlay) {
			dispatchEnterScene();
		}
		
		BeaconActionUtil.goToVr(wayToVr);
		// Paired with orientationProvider.stop in onPause.
		orientationProvider.start();
        
		// Posted to the main handler so the splash views are changed on the UI thread.
		HandlerUtils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				splashAnimationView.setVisibility(View.GONE);
				splashHintView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				recycleAnimation(splashAnimation);
				recycleBackground(splashView);
				splashView.setBackground(null);
				// Once the splash is gone, the back button loses its margins and is centred
				// horizontally.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// From now on, back goes through backToApp instead of the delayed finish.
				splashVisible = false;
			}
		});
		
		syncOrientation();
	}

	private void dispatchEnterScene() {
		Gson gson = new Gson();
		// Gson returns null for null input, so a missing entrance parameter leaves item null and
		// dispatches nothing.
		EntranceUnityParaInfo item = gson.fromJson(entranceUnityPara, EntranceUnityParaInfo.class);
		
		QLog.debug(TAG, "transportEnterSceneData item = " + item);
		if (item != null) {
			// Scene type 1 plays the video from the play bundle, with "" as the default URL and
			// "network" as the default caller. Type 2 hands the panorama detail to Unity. Any
			// other type does nothing.
			if (item.getUnitySceneType() == 1) {
				String playUrl = playParaBundle.getString(
						"video_play_url", "");
				String caller = playParaBundle.getString(
						"video_caller", "network");
				JumpUtil.playVideo(UnityPlayer.currentActivity, playUrl,
						playParaBundle, caller);
			} else if (item.getUnitySceneType() == 2) {
				ScenerySpotDetail panoramaDetail = (ScenerySpotDetail) extraBundle
						.getSerializable("panorama_detail_info");
				Android2UnityProxy.getInstance().vrPanoramaDetailDataLoadedFinished(panoramaDetail);
			}
		}
		
	}

    @UnityInvoke
    public TbsUnityPlayer getNativePlayer() {
        QLog.debug(TAG, "getNativePlayer");
        return nativePlayer;
    }

    /**
     * Stops the animation, recycles each bitmap frame and clears the drawable callbacks so the
     * frames no longer reference the view.
     */
    private void recycleAnimation(AnimationDrawable animation) {
        if (animation != null) {
            animation.stop();
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                Drawable frame = animation.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animation.setCallback(null);
        }
    }

    /**
     * Only a BitmapDrawable background has its bitmap recycled, and only if it is not already
     * recycled. Any other drawable type only has its callback cleared.
     */
    public static void recycleBackground(View view) {
        Bitmap bitmap = null;
        if (view.getBackground() != null) {
            try {
                bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
            } catch (ClassCastException e) {
                view.getBackground().setCallback(null);
            }
        }
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            QLog.debug(TAG, "bitmap1确认即将不再使用 recycle");
            bitmap.recycle();
        }
    }

    @UnityInvoke
    public String getBundlesDir() {
        return getFilesDir() + "/" + BUNDLES_DIR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launch intent has to carry this bundle, because the play bundle, wayToVr (0 if
        // missing) and the entrance JSON are all read from it.
        extraBundle = getIntent().getBundleExtra(
                "video_play_para_bundle");
        playParaBundle = extraBundle.getBundle("video_play_para_bundle");
        wayToVr = extraBundle.getInt("way_to_vr");
		
        entranceUnityPara = extraBundle.getString("entrance_unity_para");
        Log.d(TAG, "onCreate mEntranceUnityPara = "
                + entranceUnityPara);
		
		// Paired with resume in onResume, pause in onPause and release in onDestroy.
		ZionThirdPartyControllerManager.init(this);
		
		initSplash();

        IntentFilter filter = new IntentFilter();
        filter.addAction("normal_back_finish");
		// Unregistered in onDestroy, together with killProcessReceiver.
		registerReceiver(finishReceiver, filter);
		
		BeaconActionUtil.initBeacon(this, false);
		BeaconActionUtil.setPlatformId(2);

		IntentFilter filter1 = new IntentFilter(KillProcessReceiver.ACTION_KILL_PROCESS);
		killProcessReceiver = new KillProcessReceiver("com.tencent.qvrplay:zionvr");
		registerReceiver(killProcessReceiver, filter1);
		
		nativePlayer = new TbsUnityPlayer(this);
		
		// ROTATION_90 maps to 1 and ROTATION_270 to 2; every other rotation maps to 0.
		// syncOrientation uses the same codes for detector angles 90 and 270.
		orientationProvider = GvrOrientationProvider.getInstance(this);
		// orientation codes: 0 by default, 1 for a 90 degree rotation, 2 for a 270 degree rotation
		int screenOrientation;
        int rotations = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotations) {
        case Surface.ROTATION_90:
        	screenOrientation = 1;
            break;
        case Surface.ROTATION_270:
        	screenOrientation = 2;
            break;
        case Surface.ROTATION_180:
        case Surface.ROTATION_0:
        default:
        	screenOrientation = 0;
            break;
        }
		orientationProvider.setOrientation(screenOrientation);
	}
	
	private void initSplash() {
		splashVisible = true;
		
		// Inflates into mUnityPlayer, then narrows the reference to the splash_view child.
		splashView = View.inflate(this, R.layout.activity_vr_splash, mUnityPlayer);
		splashView = splashView.findViewById(R.id.splash_view);
		
		backButton = (Button) splashView.findViewById(R.id.vrBack_btn);
		titleView = (TextView) splashView.findViewById(R.id.title);
		titleView.setText(getTitle());
		splashHintView = (TextView) splashView.findViewById(R.id.splash_hint);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QLog.debug(TAG, "backButton onClick, go Back.");
				// While the splash is showing, back finishes the activity after 300 ms; afterwards
				// it asks Unity to return to the app.
				if (splashVisible) {
					HandlerUtils.getMainHandler().postDelayed(
							delayBackRunnable, 300);
				} else {
					Android2UnityProxy.getInstance().backToApp();
				}
			}
		});
		
		splashAnimationView  = (ImageView) findViewById(R.id.splash_animation_view);
		Drawable drawableFrame = splashAnimationView.getDrawable();
		// When the drawable is not an AnimationDrawable, splashAnimation stays null and
		// recycleAnimation later skips it.
		if (drawableFrame instanceof AnimationDrawable) {
			splashAnimation = (AnimationDrawable) drawableFrame;
			splashAnimation.start();
        }
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled the same way as the splash back button, and the event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QLog.debug(TAG, "onKeyDown, Key Back.");
			if (splashVisible) {
				HandlerUtils.getMainHandler().postDelayed(
						delayBackRunnable, 300);
			} else {
				Android2UnityProxy.getInstance().backToApp();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private Runnable delayBackRunnable = new Runnable() {

		@Override
		public void run() {
			QLog.debug(TAG, "mDelayBackButtonRunnable  finish()");
			finish();
		}
	};
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "finishReceiver action = " + intent.getAction() + "; Process.myPid() = " + android.os.Process.myPid());
			// A "normal_back_finish" broadcast closes this activity.
			onOrientationChanged();
			ZionGenericVRActivity.this.finish();
		}
	};

	@Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
		// onPause reports the time since this moment in seconds; for example, 12500 ms becomes
		// 12.5.
		resumeTime = System.currentTimeMillis();
		// The callback added here is removed again in onPause.
		startOrientationCheck();
        if (sceneCreated) {
            Android2UnityProxy.getInstance().adjustViewingAngle();
			orientationProvider.start();
        }
        ZionThirdPartyControllerManager.resume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
		OrientationDetector.getInstance(this).removeCallback(this);
		BeaconActionUtil.pageDuration(getClass().getSimpleName(), (System.currentTimeMillis() - resumeTime) / 1000.0f);
        ZionThirdPartyControllerManager.pause();
        orientationProvider.stop();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
		unregisterReceiver(finishReceiver);
		unregisterReceiver(killProcessReceiver);
		
        ZionThirdPartyControllerManager.release();
		if (nativePlayer != null) {
			nativePlayer.release();
		}
    }

	private void startOrientationCheck() {
		QLog.debug(TAG, "startOrientationCheck");
		OrientationDetector.getInstance(this).addCallback(this);
		OrientationDetector.getInstance(this).startDetecting();
	}

	@Override
	public void onOrientationChanged() {
		QLog.debug(TAG, "onSwitchConditionMatched");
		int orientation = OrientationDetector.getInstance(this).getOrientation();
		if (orientation == 0 || orientation == 180) {
			if (splashVisible) {
			}
		}
	}

	@Override
	public Set<Integer> getTargetOrientations() {
		// Asks the detector to report all four right-angle orientations.
		HashSet<Integer> set = new HashSet<Integer>();
		set.add(0);
		set.add(90);
		set.add(180);
		set.add(270);
		return set;
	}

	private void syncOrientation() {
		// Only 90 and 270 change the provider's setting; for 0 and 180 the value set in onCreate
		// stays.
		if (OrientationDetector.getInstance(this).getOrientation() == 90) {
			orientationProvider.setOrientation(1);
		}else if (OrientationDetector.getInstance(this).getOrientation() == 270) {
			orientationProvider.setOrientation(2);
		}
	}
}
