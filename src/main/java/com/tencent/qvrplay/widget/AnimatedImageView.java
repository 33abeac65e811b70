/*
 * An ImageView that passes its own view-animation start and end on to one optional listener, and
 * measures itself as a square of 64 dp, converted to pixels once in the constructor. The listener
 * is given whatever getAnimation() returns at that moment.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.qvrplay.utils.ScreenUtils;

class AnimatedImageView extends ImageView {
    private Animation.AnimationListener animationListener;

    int fixedWidth;
    int fixedHeight;

    public AnimatedImageView(Context context) {
        super(context);
        fixedWidth = ScreenUtils.dipToPxInt(context, 64);
        fixedHeight = ScreenUtils.dipToPxInt(context, 64);
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // The listener is optional; with none set, only the ImageView's own handling runs.
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure still runs, but its result is replaced, so the parent's spec and the
        // layout size params do not change the final size.
        setMeasuredDimension(fixedWidth, fixedHeight);
    }
}
