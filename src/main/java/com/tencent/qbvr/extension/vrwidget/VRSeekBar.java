/*
 * Horizontal seek bar that turns pointer positions into values and paints a track, a gradient fill
 * and a thumb. While dragging, updateFromVector maps the pointer's x to a candidate value in
 * touchStartY. updateProgress adopts that candidate as the pending value touchStartX once it has
 * moved far enough, reporting each change. Pressing or releasing commits the pending value, and -1
 * in either field means empty.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

public class VRSeekBar extends VRAbsSeekBar {
    protected LinearGradient progressGradient;

    public VRSeekBar(Context context, int width, int height) {
        super(context, width, height);
        int color[] = {0xFF0E6BCA, 0xFF1485F8, 0xFF25ACFA};  //线性渐变的颜色数组
        // The gradient spans x from 0 to the bar's width, and CLAMP repeats the end colours
        // outside that span.
        progressGradient =
                new LinearGradient(0, 0, width, 0, color, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void drawRound(QBVRContext context, QBVRDrawer elementIds, QBVRMatrix.M4x4 m4x4, QBVRMatrix.M4x4 viewMatrix, QBVRMatrix.M4x4 mProjViewMatrix, float scaleX, float scaleY, int leftOffset, float topOffset) {
        super.drawRound(context, elementIds, m4x4, viewMatrix, mProjViewMatrix, scaleX, scaleY, leftOffset, topOffset);
    }

    @Override
    protected void updateFromVector(QBVRContext context, QBVRVector.V3 v3) {
        super.updateFromVector(context, v3);
        if (isDragging()) {
            // The track is centred on 0, so x runs from -progressWidth/2 to +progressWidth/2;
            // points past either end clamp to 0 or max.
            float progressWidth = getWidth() - VRWorldConfig.toWorldUnits(marginLeft + marginRight);
            if (v3.values[0] < -progressWidth / 2) {
                touchStartY = 0;
            } else if (v3.values[0] > progressWidth / 2) {
                touchStartY = max;
            } else {
                // Example: progressWidth 2, max 100, x 0.5 gives (0.5 + 1) * 100 / 2 = 75.
                touchStartY = Math.abs(v3.values[0] + progressWidth / 2) * max / progressWidth;
            }
        }
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        float progressWidth = VRWorldConfig.toWorldUnits(getContentWidth() - marginLeft - marginRight);
        float thumbWidth = VRWorldConfig.toWorldUnits(getProgress());
        if (isDragging() && touchStartY >= 0) {
            // The first candidate of a drag is adopted at once; later ones must move far enough
            // first.
            if (touchStartX < 0) {
                touchStartX = touchStartY;
                if (changeListener != null)
                    changeListener.onValueChanged(this, touchStartX, false);
            } else if (progressWidth * Math.abs(touchStartY - touchStartX) > thumbWidth) {
                notifyDrag();

                touchStartX = touchStartY;
                if (changeListener != null)
                    changeListener.onValueChanged(this, touchStartX, false);
            }
        }
    }

    @Override
    protected void onPressStart() {
        super.onPressStart();
        commitProgress();
    }

    @Override
    protected void onPressEnd() {
        super.onPressEnd();
        commitProgress();
    }

    /**
     * Runs on both press start and press end, and does nothing unless a pending value exists.
     */
    private void commitProgress() {
        if (touchStartX >= 0) {
            setValue(touchStartX);
            touchStartX = -1;
            touchStartY = -1;
            if (changeListener != null)
                changeListener.onValueCommitted(this, value, false);
        }
    }

    @Override
    protected void resetDrag() {
        super.resetDrag();
        // Drops the pending value so a new drag starts afresh.
        touchStartX = -1;
    }

    @Override
    protected void drawRoundContent(int vRWindowWidth, int vRWindowHeight, Canvas canvas, Paint clearPaint) {
        super.drawRoundContent(vRWindowWidth, vRWindowHeight, canvas, clearPaint);
        // Margins wider than the window would give negative content sizes, so nothing more is
        // drawn.
        if (vRWindowWidth < marginLeft + marginRight || vRWindowHeight < marginTop + marginBottom)
            return;
        int contentWidth = vRWindowWidth - marginLeft - marginRight;
        int contentHeight = vRWindowHeight - marginTop - marginBottom;
        clearPaint.setAntiAlias(true);
        clearPaint.setStrokeWidth(1f);
        clearPaint.setColor(0x4CFFFFFF);
        canvas.drawRect(marginLeft, marginTop, marginLeft + contentWidth, marginTop + contentHeight, clearPaint);

        clearPaint.setColor(activePointer);
        clearPaint.setShader(progressGradient);
        canvas.drawRect(marginLeft, marginTop, marginLeft + contentWidth * value / max, marginTop + contentHeight, clearPaint);
        // The paint is shared, so the shader is removed before later draws use it.
        clearPaint.setShader(null);
        // The thumb is a square of side progress, centred on the end of the fill. Example:
        // marginLeft 10, contentWidth 200, value 25, max 100 and progress 20 give 10 + 50 - 10 =
        // 50.
        int thumbLeft = (int) (marginLeft + contentWidth * value / max - progress / 2);
        int thumbTop = marginTop + contentHeight / 2 - progress / 2;
        thumb.setBounds(thumbLeft, thumbTop, thumbLeft + progress, thumbTop + progress);
        thumb.draw(canvas);
    }
}
