package com.evvaro.vr.platform.unity;

import android.content.Context;
import android.util.Log;
import android.view.Display;

import com.evvaro.unity.GoogleUnityActivity;
import com.evvaro.vr.cardboard.AndroidNCompat;
import com.evvaro.vr.cardboard.NFCUtils;
import com.evvaro.vr.cardboard.UiUtils;
import com.evvaro.vr.cardboard.VrParamsProviderJni;
import com.evvaro.vr.ndk.base.GvrLayout;
import com.evvaro.vr.ndk.base.GvrUiLayout;
import com.unity3d.player.UnityPlayer;

/**
 * Optional listener for a Unity VR activity.
 * It enables the OS VR mode, wires the VR close button to the native library, and
 * handles NFC across the activity's pause/resume lifecycle.
 */
public class UnityVrActivityListener {
    private static final String TAG = UnityVrActivityListener.class.getSimpleName();

    // A persistent instance of NFCutils, so that we can set things up on paused/resumed.
    private final NFCUtils nfcUtils = new NFCUtils();
    private GvrUiLayout uiLayout;
    private boolean vrModeEnabled = false;

    static {
        // Loaded in the static initializer so the library is present before any native method of
        // this class runs; otherwise those calls throw UnsatisfiedLinkError.
        System.loadLibrary("gvrunity");
    }

    // The native Unity method that runs when the back button is pressed in VR.
    private static native void vrBackButtonPressed();

    // Runnable that calls the native method when the back button is pressed in VR.
    private Runnable vrBackButtonListener = new Runnable() {
        @Override
        public void run() {
            vrBackButtonPressed();
        }
    };

    private final GoogleUnityActivity unityActivity;
    // We assume that at construction time, the unity activity is valid.
    public UnityVrActivityListener() {
        // Throws ClassCastException if Unity's current activity is not a GoogleUnityActivity.
        unityActivity = (GoogleUnityActivity) UnityPlayer.currentActivity;
        AndroidNCompat.setVrModeEnabled(unityActivity, true);
        nfcUtils.onCreate(unityActivity);
        uiLayout = unityActivity.getGvrLayout().getUiLayout();
        uiLayout.setCloseButtonListener(vrBackButtonListener);
        // The flag is still false here, so the close button layout starts disabled until Unity
        // calls setVRModeEnabled(true).
        setVRModeEnabled(vrModeEnabled);
        // Starts NFC handling as if the activity had just resumed.
        onPause(false);
    }

    /**
     * Passes the current Unity activity's class loader and application context to the native
     * library, registers the presentation listener and hands over the native Cardboard API.
     */
    public static void setUnityApplicationState() {
        GoogleUnityActivity activity = (GoogleUnityActivity) UnityPlayer.currentActivity;
        setApplicationState(
                activity.getClass().getClassLoader(),
                activity.getApplicationContext());
        GvrLayout gvrLayout = activity.getGvrLayout();
        gvrLayout.addPresentationListener(sPresentationListener);
        setCardboardApi(gvrLayout.getGvrApi().getNativeCardboardApi());
    }

    /**
     * Pauses or resumes NFC handling according to the activity's pause state.
     */
    public void onPause(boolean paused) {
        // Cancel NFC handling while paused and restore it on resume.
        try {
            if (paused) {
                nfcUtils.onPause(unityActivity);
            } else {
                nfcUtils.onResume(unityActivity);
            }
        }
        catch (Exception ex) {
            // Only logged, so a failing NFC call never propagates back to the Unity caller.
            Log.e(TAG, "Caught exception: " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Called from Unity to launch the Cardboard configuration, or to install Cardboard if needed.
     */
    public void launchConfigureActivity() {
        UiUtils.launchOrInstallCardboard(unityActivity, false);
    }

    /**
     * Called from Unity to finish the activity when necessary to return to a 2D Activity.
     */
    public void finishActivityAndReturn(final boolean backTo2D) {
        // Finishing is posted to the UI thread because this method may be called from Unity's
        // thread.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityActivity.finishActivityAndReturn(backTo2D);
            }
        });
    }

    /**
     * Static and shared by all instances, so it can only call static native methods.
     */
    private static final GvrLayout.PresentationListener sPresentationListener =
            new GvrLayout.PresentationListener() {
                @Override
                public void onPresentationStarted(Display display) {
                    // The override is set before notifying the native side, so the display change
                    // is seen with the new display in place.
                    VrParamsProviderJni.setDisplayOverride(display);
                    onDisplayChanged(true);
                }

                @Override
                public void onPresentationStopped() {
                    // Null clears the override, returning to the default display.
                    VrParamsProviderJni.setDisplayOverride(null);
                    onDisplayChanged(false);
                }
            };

    /**
     * Sets the flag controlling whether or not to use VR mode, and enables or disables the
     * VR UI layout accordingly.
     */
    public void setVRModeEnabled(boolean enabled) {
        vrModeEnabled = enabled;
        uiLayout.setEnabled(vrModeEnabled);
    }

    /**
     * Native method that configures the Application State on the Unity thread.
     */
    private static native void setApplicationState(
            ClassLoader classLoader, Context applicationContext);

    /**
     * Native method that passes the native Cardboard API handle to the native library.
     */
    private static native void setCardboardApi(long gvrContextNative);

    /**
       Native method that notifies the native library that a display change has occurred.
       The flag is true when a presentation display has started and false when it has stopped.
     */
    private static native void onDisplayChanged(boolean daydreamDisplay);
}
