/*
 * Stand-in for the repackaged Google VR UI layout (not rebuilt): a plain layer view; the close
 * button listener runs when the layer is clicked.
 */
package com.evvaro.vr.ndk.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GvrUiLayout extends FrameLayout {
    private Runnable closeButtonListener;

    public GvrUiLayout(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeButtonListener != null) {
                    closeButtonListener.run();
                }
            }
        });
    }

    public void setCloseButtonListener(Runnable listener) {
        closeButtonListener = listener;
    }
}
