/*
 * Stand-in for the repackaged Google VR GvrLayout (the VR renderer is not rebuilt): a plain
 * FrameLayout holding the presentation views and the UI layout, with the listeners registered on it.
 */
package com.evvaro.vr.ndk.base;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GvrLayout extends FrameLayout {
    private final GvrApi gvrApi = new GvrApi();
    private final GvrUiLayout uiLayout;
    private final List<PresentationListener> presentationListeners = new ArrayList<>();

    public GvrLayout(Context context) {
        super(context);
        uiLayout = new GvrUiLayout(context);
        addView(uiLayout);
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }

    public GvrUiLayout getUiLayout() {
        return uiLayout;
    }

    public void addPresentationListener(PresentationListener listener) {
        presentationListeners.add(listener);
    }

    public interface PresentationListener {
        void onPresentationStarted(Display display);

        void onPresentationStopped();
    }

    public interface ExternalSurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onFrameAvailable();
    }
}
