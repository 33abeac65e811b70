/*
 * Lays out children in a row or column on the first frame. Starting from the layout's left edge
 * (or bottom edge) plus the margin, it centres each visible child half its size past a running
 * offset. It then advances the offset by the child's size plus spacing. Each child is scaled by
 * the inverse of the layout's scale on the layout axis, and hidden children take no space.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;

import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRMatrix.M4x4;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

public class VRLinearLayout extends VRViewGroup {
    
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    /**
     * Gap between children in pixels, converted to world units during layout.
     */
    private int spacing = 10;

    /**
     * Scratch matrix reused for each child's translation.
     */
    private M4x4 childMatrix = new M4x4();

    public VRLinearLayout(Context context, int contentWidth, int contentHeight) {
        super(context, contentWidth, contentHeight);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onFirstFrame() {
        int childCount = children.size(), i;
        float offset = 0.0f;

        if (this.orientation == HORIZONTAL) {
            // Example with scaleX 1: a width of 4 and a margin of 0.2 world units start the offset
            // at -1.8. A child 1 wide is centred at -1.3, and with spacing 0.1 the offset moves to
            // -0.7. A next child 1.5 wide is centred at 0.05.
            offset = -getWidth() / 2.0f + VRWorldConfig.pixelsToWorld(marginLeft) / scaleX;
            for (i = 0; i < childCount; i++) {
                VRView child = (VRView) children.get(i);
                // Hidden children are skipped entirely, so they neither get placed nor advance the
                // offset.
                if (!child.isVisible()) {
                    continue;
                }

                QBVRMatrix.setIdentity(this.childMatrix);
                QBVRMatrix.translate(this.childMatrix, child.getWidth() / 2.0f / scaleX + offset, 0, 0);
                child.resetTransform();
                // Scales the child by 1/scaleX along x to offset the layout's own x scale;
                // resetTransform first discards any earlier placement.
                child.scale(1.0f / scaleX, 1.0f, 1.0f);
                child.setTransform(this.childMatrix);

                offset = child.getWidth() / scaleX + offset + VRWorldConfig.pixelsToWorld(this.spacing) / scaleX;
            }
        } else {
            // The vertical case starts at the bottom edge, so the first child gets the lowest y
            // and each next one a higher y.
            offset = -getHeight() / 2.0f + VRWorldConfig.pixelsToWorld(marginBottom) / scaleY;
            for (i = 0; i < childCount; i++) {
                VRView child = (VRView) children.get(i);
                if (!child.isVisible()) {
                    continue;
                }

                QBVRMatrix.setIdentity(this.childMatrix);
                QBVRMatrix.translate(this.childMatrix, 0, child.getHeight() / 2.0f / scaleY + offset, 0);
                child.resetTransform();
                // Same inverse scaling as the horizontal case, applied on y only.
                child.scale(1.0f, 1.0f / scaleY, 1.0f);
                child.setTransform(this.childMatrix);

                offset = child.getHeight() / scaleY + offset + VRWorldConfig.pixelsToWorld(this.spacing) / scaleY;
            }
        }
    }
}
