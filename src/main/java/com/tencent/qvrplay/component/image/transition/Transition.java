package com.tencent.qvrplay.component.image.transition;

import android.widget.ImageView;

/**
 * Puts the current image into the view; false when it did not set it.
 */
public interface Transition<R> {
    boolean transition(R current, ImageView view);
}
