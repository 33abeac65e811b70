/*
 * Widget that shows one Drawable stretched to its canvas. All three setters go through
 * setImageDrawable, which calls update() only when the drawable reference changes. The size
 * overrides grow the content to at least the drawable's intrinsic size. onDrawContent paints the
 * base content first and then the drawable, in the view's current state.
 */
package com.tencent.qbvr.extension.vrwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class VRImageView extends VRView {

    protected Drawable drawable = null;

    public VRImageView(Context context, int contentWidth, int contentHeight) {
        super(context, contentWidth, contentHeight);
    }


    public void setImageResource(int resId) {
        setImageDrawable(this.context.getResources().getDrawable(resId));
    }

    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(new BitmapDrawable(this.context.getResources(), bm));
    }

    public void setImageDrawable(Drawable drawable) {
        // Comparison is by reference, so setting the same instance again skips update().
        // setImageBitmap always builds a new wrapper, so it always updates.
        if (this.drawable != drawable) {
            this.drawable = drawable;
            update();
        }
    }

    @Override
    protected int getContentWidth() {
        // For example, a base width of 100 and a 128-wide drawable give 128. An intrinsic width of
        // -1, meaning no size, keeps 100.
        return this.drawable == null ? super.getContentWidth() : Math.max(super.getContentWidth(), this.drawable.getIntrinsicWidth());
    }

    @Override
    protected int getContentHeight() {
        return this.drawable == null ? super.getContentHeight() : Math.max(super.getContentHeight(), this.drawable.getIntrinsicHeight());
    }

    @Override
    protected void onDrawContent(int contentWidth, int contentHeight, Canvas canvas, Paint paint) {
        super.onDrawContent(contentWidth, contentHeight, canvas, paint);
        // With no drawable only the base content is painted.
        if (this.drawable != null) {
            this.drawable.setState(getDrawableState());
            this.drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            this.drawable.draw(canvas);
        }
    }

}
