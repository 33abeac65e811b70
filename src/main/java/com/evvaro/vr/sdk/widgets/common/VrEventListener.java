package com.evvaro.vr.sdk.widgets.common;

import android.util.Log;

/**
 * Callbacks to be invoked by the VR library.
 */
public class VrEventListener {

  private static final String TAG = VrEventListener.class.getSimpleName();
  private static final boolean DEBUG = false;

  /**
   * Called when loading succeeded.
   */
  public void onLoadSuccess() {}

  /**
   * Called when loading failed; logs the error by default.
   */
  public void onLoadError(String errorMessage) {
    // The hash code tells apart errors from different listener instances in the log.
    Log.e(TAG, hashCode() + ".onLoadError: " + errorMessage);
  }

  /**
   * Called when the user clicks the view.
   */
  public void onClick() {}

  /**
   * Called whenever the display mode changes.
   */
  public void onDisplayModeChanged(int newDisplayMode) {}

}
