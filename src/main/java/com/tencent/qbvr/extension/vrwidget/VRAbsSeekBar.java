/*
 * Base for VR seek bars. It holds a value kept within [0, max], a thumb drawable loaded at
 * construction, touch-tracking fields and a listener for change, tracking and commit events.
 * Subclasses read and drive these fields. setValue is the one path here that clamps and then calls
 * update().
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.qbvr.extension.R;

public abstract class VRAbsSeekBar extends VRView {

    protected static final int DEFAULT_STEP = 5;

    protected float max = 1.0f;
    protected float value = 0.0f;

    protected OnSeekBarChangeListener changeListener;

    protected Drawable thumb;
    protected float touchStartX = -1.0f;
    protected float touchStartY = -1.0f;
    protected int activePointer = -1;

    protected int progress;

    public interface OnSeekBarChangeListener {
        void onValueChanged(VRAbsSeekBar seekBar, float value, boolean fromUser);

        void onStartTrackingTouch(VRAbsSeekBar seekBar);

        void onStopTrackingTouch(VRAbsSeekBar seekBar);

        void onValueCommitted(VRAbsSeekBar seekBar, float value, boolean fromUser);
    }

    public VRAbsSeekBar(Context context, int width, int height) {
        super(context, width, height);
        thumb = context.getResources().getDrawable(R.drawable.vr_ic_sliderhandle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Does not re-clamp the current value, so a value above a lowered max stays until the next
     * setValue.
     */
    public void setMax(float max) {
        this.max = max;
    }

    public float getMax() {
        return this.max;
    }


    public void setValue(float value) {
        // Math.min is applied last. With max 1.0, an input of 1.4 stores 1.0 and -0.2 stores 0.0.
        // A negative max, such as -1, always yields that max.
        this.value = Math.min(Math.max(0.0f, value), max);
        update();
    }

    public float getValue() {
        return this.value;
    }

    public int getActivePointer() {
        return this.activePointer;
    }

    public void setActivePointer(int i) {
        this.activePointer = i;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


}
