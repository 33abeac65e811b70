/*
 * Draws a horizontal progress bar onto a canvas in three layers. A background image is stretched
 * over the whole area, a progress image is stretched over the filled fraction, and a square tip
 * image is centred on the fill edge. setProgress keeps the value within 0 to 1. updateFocus turns
 * the focus point's x position into a fraction across the bar, stored in ratio. The remaining
 * fields are properties with getters and setters, and drawContent reads only the three images,
 * progress and tipSize.
 */
package com.tencent.qbvr.engine.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRVector;

public class QBVRProgressBar extends QBVRDrawView {
    //进度条当前值
    private float progress = 0.5f;
    // 焦点在进度条上的水平比率
    private float ratio = 0.0f;
    // 指示器尺寸
    private float tipSize = 10.0f;
    // 背景图　
    private Bitmap backgroundBitmap = null;
    // 进度条图
    private Bitmap progressBitmap  = null;
    // 指示器图
    private Bitmap tipBitmap = null;
    //预览图
    private Bitmap previewBitmap = null;
    //进度条高度
    private float barHeight = 5;
    //进度点跟随框尺寸
    private float trackWidth = 1;
    //颜色
    private int color = Color.RED;
    // 绘制时的临时矩形
    private Rect srcRect = new Rect();
    // 绘制时的临时矩形
    private RectF dstRect = new RectF();

    //进度条提示回调
    private QBVRPrograssTipListener tipListener = null;

    //设置进度条进度值
    public void  setProgress(float progress){
        // Clamps into 0 to 1, so -0.2 is stored as 0 and 1.5 as 1.
        this.progress = Math.min(Math.max(0,progress),1.0f);
    }

    public QBVRProgressBar(float width, float height) {
        super(width, height);
    }
    
    //获取进度条进度值
    public float getProgress(){
        return this.progress;
    }

    //获取焦点在进度条上的水平比率
    public float getRatio(){
        return this.ratio;
    }

    /**
     * Unlike setProgress, this does not clamp; updateFocus overwrites the value while the bar is
     * focused.
     */
    public void setRatio(float ratio) {this.ratio = ratio;}

    public float getTipSize() {
        return tipSize;
    }

    public void setTipSize(float tipSize) {
        this.tipSize = tipSize;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public Bitmap getProgressBitmap() {
        return progressBitmap;
    }

    public void setProgressBitmap(Bitmap progressBitmap) {
        this.progressBitmap = progressBitmap;
    }

    public Bitmap getTipBitmap() {
        return tipBitmap;
    }

    public void setTipBitmap(Bitmap tipBitmap) {
        this.tipBitmap = tipBitmap;
    }

    public Bitmap getPreviewBitmap() {return previewBitmap;}

    public void setPreviewBitmap(Bitmap previewBitmap) { this.previewBitmap = previewBitmap;}

    public float getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public float getTrackWidth() {
        return trackWidth;
    }

    public void setTrackWidth(float trackWidth) { this.trackWidth = trackWidth; }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void updateFocus(QBVRContext ctx, QBVRVector.V3 intersectPoint) {
        super.updateFocus(ctx,intersectPoint);
        //计算焦点到左右两端距离的比率
        if(this.focused) {
            // The x of intersectPoint is taken relative to the bar's centre, with the edges at
            // -width/2 and +width/2; l and r are the distances to those edges. For width 2 and x =
            // 0.5, l = 1.5, r = 0.5 and ratio = 0.75. Ratio changes only while focused, so it
            // keeps its last value after focus leaves.
            float l = Math.abs(intersectPoint.values[0] + this.getWidth() / 2.0f);
            float r = Math.abs(intersectPoint.values[0] - this.getWidth() / 2.0f);
            ratio = l / (l + r);
        }
    }

    @Override
    protected void drawContent(int width, int height, Canvas canvas, Paint paint) {
        // 绘制背景
        if(this.backgroundBitmap != null) {
            // srcRect and dstRect are shared by all three layers, so each layer resets all four
            // sides before drawing.
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = this.backgroundBitmap.getWidth();
            srcRect.bottom = this.backgroundBitmap.getHeight();

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = width;
            dstRect.bottom = height;
            canvas.drawBitmap(this.backgroundBitmap, srcRect, dstRect, paint);
        }

        // 绘制进度
        if(this.progressBitmap != null) {
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = this.progressBitmap.getWidth();
            srcRect.bottom = this.progressBitmap.getHeight();

            dstRect.left = 0;
            dstRect.top = 0;
            // 设置进度条
            dstRect.right = width * progress;
            dstRect.bottom = height;
            canvas.drawBitmap(this.progressBitmap, srcRect, dstRect, paint);
        }

        //绘制指示器
        if(tipBitmap != null) {
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = this.tipBitmap.getWidth();
            srcRect.bottom = this.tipBitmap.getHeight();

            float x = width * progress;
            // This is integer division, so an odd height rounds down; 21 gives 10.
            float y = height/2;

            // The tip is a tipSize square centred at the fill edge. With width 200, height 20,
            // progress 0.25 and tipSize 10, it spans x 45 to 55 and y 5 to 15. At progress 0 or 1,
            // half of it lies outside the bar.
            dstRect.left = x - this.tipSize / 2;
            dstRect.top = y - this.tipSize / 2;
            dstRect.right = dstRect.left + this.tipSize;
            dstRect.bottom = dstRect.top + this.tipSize;

            canvas.drawBitmap(this.tipBitmap, srcRect, dstRect, paint);
        }
    }

    public QBVRPrograssTipListener getTipListener() {
        return tipListener;
    }

    public void setTipListener(QBVRPrograssTipListener tipListener) {
        this.tipListener = tipListener;
    }

    /**
     * 进度条提示回调
     */
    public interface QBVRPrograssTipListener{
        /**
         * @param bar 进度条
         * @return 提示文本
         */
        public String getTipText(QBVRProgressBar bar);
    }
}
