/*
 * Gaze-to-select control. While gazing, each draw takes the inverse of the model-view matrix,
 * compares it with a stored reference and counts steady frames in gazeProgress. Movement beyond a
 * small tolerance resets both the count and the reference. Reaching LOCK_THRESHOLD fires
 * onGazeStart, reaching FULL_CIRCLE fires onGazeSelected, and a reset after the lock fires
 * onGazeProgress. onDrawContent paints the background, a gradient ring while gazing and a pie that
 * fills from the lock to the end, with a pointer on top. startGaze and stopGaze bracket the
 * counting.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRMatrix.M4x4;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.utils.MyLog;

public class VRGyroscopeView extends VRView {
    /**
     * Steady frames needed before the pie starts filling and onGazeStart fires.
     */
    protected static final int LOCK_THRESHOLD = 120;
    /**
     * Frame count at which onGazeSelected fires; draw stops counting once it is reached.
     */
    protected static final int FULL_CIRCLE = 360;

    public interface OnGyroscopeListener {
        void onGazeStart(VRGyroscopeView gyroscopeView);

        void onGazeProgress(VRGyroscopeView gyroscopeView);

        void onGazeSelected(VRGyroscopeView gyroscopeView);
    }

    protected OnGyroscopeListener listener;
    protected boolean gazing;
    /**
     * Set by startGaze and passed by draw as the z argument of setPosition.
     */
    protected int gazeStartFrame;
    /**
     * Consecutive steady frames, from 0 up to FULL_CIRCLE.
     */
    protected int gazeProgress;

    protected M4x4 currentMatrix = new M4x4();
    /**
     * Matrix from the last reset; each frame is compared against it entry by entry.
     */
    protected M4x4 referenceMatrix = new M4x4();
    protected VRTextView titleView;

    protected LinearGradient gradient;

    protected Drawable pointerDrawable;

    public VRGyroscopeView(Context context, int contentWidth, int contentHeight) {
        super(context, contentWidth, contentHeight);
        setBackgroundResource(R.drawable.vr_ic_resetcamera);
        pointerDrawable = this.context.getResources().getDrawable(R.drawable.vr_ic_resetcamera_pointer);
        // Vertical gradient over the content height, used as the shader for the ring and the pie.
        gradient = new LinearGradient(0, 0, 0, contentHeight, new int[] {0xFF0E6BCA, 0xFF1485F8, 0xFF25ACFA}, null, Shader.TileMode.CLAMP);
    }

    public void setOnGyroscopeListener(OnGyroscopeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while already gazing, so repeated calls do not restart the count or move the z
     * position.
     */
    public void startGaze(int startFrame) {
        if (!gazing) {
            gazing = true;
            gazeStartFrame = startFrame;
            gazeProgress = 0;
        }
    }

    /**
     * Does nothing when not gazing; otherwise it clears the count for the next startGaze.
     */
    public void stopGaze() {
        if (gazing) {
            gazing = false;
            gazeProgress = 0;
        }
    }

    public boolean isGazing() {
        return gazing;
    }


    @Override
    protected void draw(QBVRContext context, QBVRDrawer drawer, M4x4 M4x4AdjustedProjection, M4x4 M4x4AdjustedModelView, M4x4 m4x4Model, float model_radius, float deepF, int eye_id, float depthDistance) {
        // After FULL_CIRCLE no counting or callbacks happen until stopGaze and startGaze begin
        // again.
        if (gazing && gazeProgress != FULL_CIRCLE) {
            // The inverted model-view matrix is both the transform applied to this view and the
            // sample checked for movement.
            Matrix.invertM(currentMatrix.values, 0, M4x4AdjustedModelView.values, 0);
            resetTransform();
            setPosition(0, 0, gazeStartFrame);
            setTransform(currentMatrix);

            //不同角度过大，重置进度
            boolean different = false;
            // Any single entry drifting by more than 0.02 counts as movement.
            for (int i = 0; i < referenceMatrix.values.length; ++i) {
                if (Math.abs(referenceMatrix.values[i] - currentMatrix.values[i]) > 0.02) {
                    different = true;
                    break;
                }
            }
            if (different) {
                MyLog.debug("refresh progress");
                QBVRMatrix.copy(referenceMatrix, currentMatrix);
                // A reset after the lock reports lost progress through onGazeProgress; a reset
                // before the lock is silent.
                if (gazeProgress >= LOCK_THRESHOLD) {
                    MyLog.debug("mProgress is unlocked");
                    if (listener != null) {
                        listener.onGazeProgress(this);
                    }
                }
                gazeProgress = 0;
            } else {
                ++gazeProgress;
            }

            // Exact equality fires each callback once per steady run. For example, 120 steady
            // frames fire onGazeStart, and 360 fire onGazeSelected.
            if (gazeProgress == LOCK_THRESHOLD) {
                MyLog.debug("mProgress is locked");
                if (listener != null) {
                    listener.onGazeStart(this);
                }
            } else if (gazeProgress == FULL_CIRCLE) {
                MyLog.debug("mProgress is selected");
                if (listener != null) {
                    listener.onGazeSelected(this);
                }
            }

            // Calls update() only on a reset and from the lock onward. In frames 1 to 119 the
            // drawn content does not change.
            if (gazeProgress == 0 || gazeProgress >= LOCK_THRESHOLD) {
                update();
            }
        }
        // Always delegates, so the view renders whether or not it is gazing.
        super.draw(context, drawer, M4x4AdjustedProjection, M4x4AdjustedModelView, m4x4Model, model_radius, deepF, eye_id, depthDistance);
    }

    @Override
    protected void onDrawContent(
            int contentWidth, int contentHeight, Canvas canvas, Paint paint) {
        super.onDrawContent(contentWidth, contentHeight, canvas, paint);
        if (isGazing()) {
            paint.setAntiAlias(true);
            paint.setShader(gradient);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6.0f);
            // Inset by 3 px, half of the 6 px stroke, so the ring stays inside the canvas.
            RectF oval = new RectF();
            oval.left = 3;
            oval.top = 3;
            oval.right = getContentWidth() - 3;
            oval.bottom = getContentHeight() - 3;
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setStyle(Paint.Style.FILL);
            if (gazeProgress >= LOCK_THRESHOLD && gazeProgress < FULL_CIRCLE) {
                // Maps the 240 frames between lock and completion onto 0 to 360 degrees. Progress
                // 240 gives 120/240·360 = 180, a half pie starting at the top (270).
                float sweepAngle = (gazeProgress - LOCK_THRESHOLD) / 240.0f * 360;
                canvas.drawArc(oval, 270, sweepAngle, true, paint);
                paint.setShader(null);
            }
        }
        // The pointer is drawn last, over the ring and pie, using the view's current drawable
        // state.
        pointerDrawable.setState(getDrawableState());
        pointerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        pointerDrawable.draw(canvas);
    }
}
