/*
 * Round variant of VRButton whose two drawing hooks pass every argument straight to the parent, so
 * it renders exactly as VRButton's drawRound and drawRoundContent do.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.draw.QBVRDrawer;

public class VRRoundButton extends VRButton {
    public VRRoundButton(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * Hands the context, matrices, scales and offsets to VRButton unchanged.
     */
    @Override
    protected void drawRound(QBVRContext context, QBVRDrawer elementIds, QBVRMatrix.M4x4 m4x4, QBVRMatrix.M4x4 viewMatrix, QBVRMatrix.M4x4 mProjViewMatrix, float scaleX, float scaleY, int leftOffset, float topOffset) {
        super.drawRound(context, elementIds, m4x4, viewMatrix, mProjViewMatrix, scaleX, scaleY, leftOffset, topOffset);
    }

    /**
     * Canvas drawing also stays with the parent, using the same window size and paint.
     */
    @Override
    protected void drawRoundContent(int vRWindowWidth, int vRWindowHeight, Canvas canvas, Paint clearPaint) {
        super.drawRoundContent(vRWindowWidth, vRWindowHeight, canvas, clearPaint);
    }
}
