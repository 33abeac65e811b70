package com.google.vr.platform.unity;

import android.content.Context;
import android.util.Log;
import android.view.Display;

import com.google.unity.GoogleUnityActivity;
import com.google.vr.cardboard.AndroidNCompat;
import com.google.vr.cardboard.NFCUtils;
import com.google.vr.cardboard.UiLayer;
import com.google.vr.cardboard.UiUtils;
import com.google.vr.cardboard.VrParamsProviderJni;
import com.google.vr.ndk.base.GvrLayout;
import com.unity3d.player.UnityPlayer;

/**
 * Implements the Unity hooks for the gvr-platform library.
 */
public class UnityVrActivityListener {
  private static final String TAG = UnityVrActivityListener.class.getSimpleName();

  static {
    // Loaded at class initialization so the static native methods resolve before first use.
    System.loadLibrary("gvrunity");
  }

  private final GoogleUnityActivity unityActivity;
  private UiLayer uiLayer;
  private final NFCUtils nfcUtils = new NFCUtils();

  private boolean showVrBackButtonOnlyInVR = true;
  private boolean vrModeEnabled = false;
  private boolean settingsButtonEnabled = false;
  private boolean alignmentMarkerEnabled = false;
  private boolean vrBackButtonEnabled = false;
  private boolean uiLayerEnabled = false;
  private Runnable vrBackButtonListener = new Runnable() {
    @Override
    public void run() {
      vrBackButtonPressed();
    }
  };

  /**
   * The PresentationListener that is added to the GvrLayout. This is used to update {@link
   * VrParamsProviderJni} with the current VR display, as well as call the native
   * onDisplayChanged function when switching between VR and non-VR modes.
   */
  private static final GvrLayout.PresentationListener sPresentationListener =
      new GvrLayout.PresentationListener() {
        @Override
        public void onPresentationStarted(Display vrDisplay) {
          // The display override is set before notifying native code, so the new display is in
          // place when onDisplayChanged runs.
          VrParamsProviderJni.setDisplayOverride(vrDisplay);
          onDisplayChanged(/* inVRMode= */ true);
        }

        @Override
        public void onPresentationStopped() {
          VrParamsProviderJni.setDisplayOverride(null);
          onDisplayChanged(/* inVRMode= */ false);
        }
  };

  /**
   * Initializes the Unity VR listener.
   */
  public UnityVrActivityListener() {
    // Throws ClassCastException unless Unity's current activity is a GoogleUnityActivity.
    unityActivity = (GoogleUnityActivity) UnityPlayer.currentActivity;

    // Ensure the activity is in VR mode.
    AndroidNCompat.setVrModeEnabled(unityActivity, true);
    nfcUtils.onCreate(unityActivity);

    uiLayer = new UiLayer(unityActivity);
    // Starts disabled because the view is added later on the UI thread.
    uiLayer.setEnabled(false);

    // The view has to be added on the UI thread.
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        unityActivity.getGvrLayout().addView(uiLayer.getView());
      }
    });

    // Applies the initial all-false flags to every control, and starts NFC handling as if resumed.
    setUILayerEnabled(uiLayerEnabled);
    onPause(false);
  }

  private static native void setApplicationState(ClassLoader appClassLoader, Context appContext);

  private static native void onDisplayChanged(boolean inVRMode);

  private static native void setCardboardApi(long cardboardApiPointer);

  private static native void vrBackButtonPressed();

  /**
   * Sets the app state: passes the activity's class loader and application context to the native
   * code, registers the presentation listener on the GvrLayout and hands over the native Cardboard
   * API pointer.
   *
   * Note: This only works if UnityPlayer.currentActivity is a GoogleUnityActivity.
   */
  public static void setUnityApplicationState() {
    GoogleUnityActivity currentActivity = (GoogleUnityActivity) UnityPlayer.currentActivity;

    setApplicationState(currentActivity.getClass().getClassLoader(),
        currentActivity.getApplicationContext());

    GvrLayout gvrLayout = currentActivity.getGvrLayout();
    gvrLayout.addPresentationListener(sPresentationListener);

    setCardboardApi(gvrLayout.getGvrApi().getNativeCardboardApi());
  }

  /**
   * Asks the activity, on the UI thread, to finish and return.
   */
  public void finishActivityAndReturn(final boolean backTo2D) {
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        unityActivity.finishActivityAndReturn(backTo2D);
      }
    });
  }

  /**
   * Launches the Cardboard configuration utility, or offers to install it.
   */
  public void launchConfigureActivity() {
    UiUtils.launchOrInstallCardboard(unityActivity, false);
  }

  /**
   * Pauses or resumes NFC handling according to the application's lifecycle state.
   */
  public void onPause(boolean isPaused) {
    try {
      if (isPaused) {
        nfcUtils.onPause(unityActivity);
      } else {
        nfcUtils.onResume(unityActivity);
      }
    } catch (Exception e) {
      Log.e(TAG, "Caught exception: " + Log.getStackTraceString(e));
    }
  }

  /**
   * Sets whether the alignment marker should be enabled, ignoring whether the UI layer is enabled
   * or not.
   */
  public void setAlignmentMarkerEnabled(boolean enabled) {
    alignmentMarkerEnabled = enabled;
    // The requested value is stored on its own, so a later mode or layer change can reapply it.
    // The marker shows only when all three flags are true.
    uiLayer.setAlignmentMarkerEnabled(alignmentMarkerEnabled && vrModeEnabled && uiLayerEnabled);
  }

  /**
   * Sets whether the settings button should be enabled, ignoring whether the UI layer is enabled
   * or not.
   */
  public void setSettingsButtonEnabled(boolean enabled) {
    settingsButtonEnabled = enabled;
    uiLayer.setSettingsButtonEnabled(settingsButtonEnabled && vrModeEnabled && uiLayerEnabled);
  }

  /**
   * Sets whether the VR back button should only be shown in VR mode.  If false, the back button may
   * also be shown in non-VR mode.
   */
  public void setShowVrBackButtonOnlyInVR(boolean showVrBackButtonOnlyInVR) {
    this.showVrBackButtonOnlyInVR = showVrBackButtonOnlyInVR;
    // Re-evaluates the stored back-button flag under the new rule.
    setVRBackButtonEnabled(vrBackButtonEnabled);
  }

  /**
   * Sets whether the UI layer is enabled, overriding any values for the settings button, alignment
   * marker, and VR back button.
   */
  public void setUILayerEnabled(boolean enabled) {
    uiLayerEnabled = enabled;
    uiLayer.setEnabled(uiLayerEnabled);
    // Reapplies the stored control flags so each is combined with the new layer state. Disabling
    // the layer keeps those flags, so enabling it again restores the earlier controls.
    setSettingsButtonEnabled(settingsButtonEnabled);
    setAlignmentMarkerEnabled(alignmentMarkerEnabled);
    setVRBackButtonEnabled(vrBackButtonEnabled);
  }

  /**
   * Sets whether the VR back button should be enabled, ignoring whether the UI layer is enabled or
   * not.
   */
  public void setVRBackButtonEnabled(boolean enabled) {
    vrBackButtonEnabled = enabled;
    // The back button gets a listener only when it is enabled, the UI layer is enabled, and the
    // activity is in VR mode or the button is allowed outside VR. In every other case the listener
    // is cleared to null.
    Runnable backButtonListener = vrBackButtonEnabled
        && (vrModeEnabled || !showVrBackButtonOnlyInVR)
        && uiLayerEnabled
        ? vrBackButtonListener
        : null;
    uiLayer.setBackButtonListener(backButtonListener);
  }

  /**
   * Sets whether the activity is currently in VR mode.  This is used to control whether certain UI
   * controls are shown (settings button, alignment marker, VR back button).
   */
  public void setVRModeEnabled(boolean enabled) {
    vrModeEnabled = enabled;
    // VR mode gates all three controls, so the whole layer state is reapplied with the same layer
    // flag.
    setUILayerEnabled(uiLayerEnabled);
  }
}
