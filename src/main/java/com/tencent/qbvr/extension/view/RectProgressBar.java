/*
 * Draws a row of fixed-size rectangular blocks whose filled share tracks progress against max.
 * onDraw fits as many blocks as the width allows, paints all of them in the default color, then
 * repaints the leading ones white in proportion to progress. setProgress clamps its input and
 * requests a redraw.
 */
package com.tencent.qbvr.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.qbvr.extension.R;

public class RectProgressBar extends View {
    private String TAG = "RectProgressBar";
    private Paint paint = new Paint();

    private int blockColor;
    private int blockColorDefault;
    private float blockWidth;
    private float blockHeight;
    private float blockPadding; // 间隔

    private int progress; // 当前进度
    private int max; // 总进度
    private int blockCount; // 块的数量

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each attribute falls back to the literal beside it when absent: sizes in pixels, max
        // 100, and color 0, which is fully transparent, for both colors.
        TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.RectProgressBar);

        this.blockWidth = attributeSet.getDimension(R.styleable.RectProgressBar_block_width, 10);
        this.blockHeight = attributeSet.getDimension(R.styleable.RectProgressBar_block_height, 5);
        this.blockPadding = attributeSet.getDimension(R.styleable.RectProgressBar_block_padding, 5);
        this.max = attributeSet.getInteger(R.styleable.RectProgressBar_max, 100);
        this.blockColor = attributeSet.getInt(R.styleable.RectProgressBar_block_color, 0);
        this.blockColorDefault = attributeSet.getInt(R.styleable.RectProgressBar_block_color_default, 0);
        attributeSet.recycle();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int top;
        int left;
        int bottom;
        int right;

        // A block and its gap share one step, and the quotient is truncated, so a partial block at
        // the right edge is dropped. Example: width 100 with block 10 and gap 5 gives 100 / 15 =
        // 6.67, so 6 blocks.
        this.blockCount = (int) (getWidth() / (this.blockPadding + this.blockWidth)); // 计算块的数量

        this.paint.setColor(this.blockColorDefault);
        this.paint.setAntiAlias(true);

        // Centers the blocks vertically; the cast binds before the division, so height 20 with
        // block height 5 gives 15 / 2 = 7 and bottom 12.
        top = (int) (getHeight() - blockHeight) / 2;
        left = 0;
        right = (int) blockWidth;
        bottom = top + (int) blockHeight;

        // 底色块
        for (int i = 0; i < this.blockCount; i++) {
            canvas.drawRect(left, top, right, bottom, this.paint);
            Log.d(TAG, "top:" + top + " left:" + left + " right:" + right + " bottom:" + bottom);
            left = (int) (left + (blockPadding + blockWidth));
            right = (int) (right + (blockPadding + blockWidth));
        }

        left = 0;
        right = (int) (blockWidth);

        // 白色块
        this.paint.setColor(0xFFFFFFFF);
        // Integer math rounds the filled count down, and max 0 is guarded to avoid a division by
        // zero. Example: 6 blocks at progress 50 of 100 gives 3 white blocks.
        int blockProgress = this.max == 0 ? 0 : this.blockCount * this.progress / this.max;

        for (int j = 0; j < blockProgress; j++) {
            canvas.drawRect(left, top, right, bottom, this.paint);
            Log.d(TAG, "top:" + top + " left:" + left + " right:" + right + " bottom:" + bottom);
            left = (int) (left + (blockPadding + blockWidth));
            right = (int) (right + (blockPadding + blockWidth));
        }
    }

    public synchronized int getMax() {
        return this.max;
    }

    /**
     * Negative max is rejected; the stored progress is not re-clamped and no redraw is posted, so
     * set max before progress.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }

        this.max = max;
    }

    public synchronized int getProgress() {
        return this.progress;
    }

    /**
     * Clamps into 0..max, so 150 with max 100 becomes 100 and -3 becomes 0; postInvalidate may be
     * called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        // 判断合法性
        if (progress < 0) {
            progress = 0;
        }

        if (progress > this.max) {
            progress = this.max;
        }

        if (progress <= this.max) {
            this.progress = progress;

            postInvalidate();
        }
    }

}
