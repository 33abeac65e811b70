package com.tencent.qvrplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoWrapViewGroup extends ViewGroup {
    private static final int spacing = 2;

	public AutoWrapViewGroup(Context context) {
		super(context);
	}

	public AutoWrapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int line = 0;
		int cr = getPaddingLeft();
		int bottom = 0;
		for ( int i=0; i<getChildCount(); i++ ) {
			final View child = getChildAt(i);			
			// measure(0, 0) passes UNSPECIFIED for both axes, so each child takes its natural size
			// and ignores this group's width.
			child.measure(0, 0);
			// Rows are counted as onLayout places them.
			cr += (child.getMeasuredWidth()+spacing);
			if (cr > width - getPaddingRight()) {
				cr = getPaddingLeft()+child.getMeasuredWidth()+spacing;
				++line;
			}
			bottom = Math.max(bottom, (child.getMeasuredHeight()+spacing)*(line+1)+getPaddingTop());
		}
		// The width comes from the spec; the height is that of the rows, within what the spec allows.
		setMeasuredDimension(width, resolveSize(Math.max(bottom+getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		int paddingRight = this.getPaddingRight();
		int paddingBottom = this.getPaddingBottom();
		
		int count = getChildCount();
		
		int line = 0;
		int cr = paddingLeft;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);	
			int child_w = child.getMeasuredWidth();	// 获取子view宽
			int child_h = child.getMeasuredHeight();   // 获取子view高
			
			cr += (child_w+spacing);
			// Bottom edge of the row, using the current child's height for every row. Example:
			// h=40, line=1, padding 0 gives 42+2+40 = 84.
			int cb = (child_h+spacing)*line+spacing+child_h+paddingTop;
			// cr is this child's right edge; past the right padding the child moves to the start
			// of the next row.
			if (cr > r - l - paddingRight) {
				// 换行：从左侧重新排列
				cr = paddingLeft+child_w+spacing;
				++line;
				cb = (child_h+spacing)*line+spacing+child_h+paddingTop;
			} 		
			
			child.layout(cr-child_w, cb-child_h, cr, cb);	
		}	
	}

}
