/*
 * Stand-in for Google VR's GvrLayout (the VR renderer is not rebuilt): a plain FrameLayout holding
 * the presentation views, with the listeners registered on it.
 */
package com.google.vr.ndk.base;

import android.content.Context;
import android.view.Display;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GvrLayout extends FrameLayout {
    private final GvrApi gvrApi = new GvrApi();
    private final List<PresentationListener> presentationListeners = new ArrayList<>();

    public GvrLayout(Context context) {
        super(context);
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }

    public void addPresentationListener(PresentationListener listener) {
        presentationListeners.add(listener);
    }

    public interface PresentationListener {
        void onPresentationStarted(Display display);

        void onPresentationStopped();
    }
}
