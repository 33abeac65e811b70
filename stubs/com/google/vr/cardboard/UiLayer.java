/*
 * Stand-in for Google VR's Cardboard UI overlay (not rebuilt): a plain layer view that keeps the
 * states set on it; the back-button listener runs when the layer is clicked.
 */
package com.google.vr.cardboard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UiLayer {
    private final FrameLayout view;
    private Runnable backButtonListener;

    public UiLayer(Context context) {
        view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButtonListener != null) {
                    backButtonListener.run();
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setEnabled(boolean enabled) {
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
    }

    public void setSettingsButtonEnabled(boolean enabled) {
    }

    public void setBackButtonListener(Runnable listener) {
        backButtonListener = listener;
    }
}
