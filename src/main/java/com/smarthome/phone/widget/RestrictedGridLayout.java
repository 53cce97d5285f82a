/*
 * Arranges children in rows of equal-width single-column cells and in full-width rows, replacing
 * GridLayout's own sizes and positions. onMeasure lets GridLayout measure first. It then gives
 * each colSpan 1 child a column width and each colSpan 3 child the full width, keeping the height
 * from the first pass, and counts the rows to size the grid. onLayout walks the children in the
 * same order and places them at column and row offsets separated by mChildGap. Both passes depend
 * on the child order and on each child's colSpan.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class RestrictedGridLayout extends GridLayout {

	String TAG = "RestrictedGridLayout";
	
	/**
	 * Space in pixels between columns and between rows, with a default of 10.
	 */
	private int mChildGap = 10;
	
	public RestrictedGridLayout(Context context) {
		this(context, null);
	}

	public RestrictedGridLayout(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
	
	public void setChildGap(int gapWidth) {
		this.mChildGap = gapWidth;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		
		Log.d(TAG, "onMeasure");
		int rowIndex = 0, spanIndex = 0;
		int columnWidth = 0, spanCellWidth = 0;
		int spanMeasureSpec = 0;
		int normalMeasureSpec = 0;
		
		// The width left after the gaps is shared out with integer division, e.g. width 320, 3
		// columns and gap 10 give (320 - 20) / 3 = 100.
		columnWidth = ((getMeasuredWidth() - (getColumnCount() - 1) * mChildGap) / getColumnCount());
		int N = getChildCount();
		View c;
		
		for(int i = 0; i < N; i++) {
			c = this.getChildAt(i);
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			if(lp.colSpan == 1) {
				normalMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
				// The height spec keeps the height that GridLayout's measure pass gave the child.
				spanMeasureSpec = MeasureSpec.makeMeasureSpec (c.getMeasuredHeight(), MeasureSpec.EXACTLY);
				rowIndex ++;
			} else if (lp.colSpan == 3) {
				normalMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
				spanMeasureSpec = MeasureSpec.makeMeasureSpec (c.getMeasuredHeight(), MeasureSpec.EXACTLY);
				spanIndex ++;
				// Counts this span's own row, then closes the run of single cells before it,
				// rounded up; e.g. 4 cells in 3 columns add 2 rows. The run count is then reset.
				spanIndex += rowIndex/getColumnCount() + (rowIndex%getColumnCount() == 0 ? 0 : 1);
				rowIndex = 0;
			}
			c.measure(normalMeasureSpec, spanMeasureSpec);
			Log.d(TAG, "child " + i + " w = " + c.getMeasuredWidth() + ", h = " + c.getMeasuredHeight());
		}
		
		int width = getMeasuredWidth();
		// One row per span child, plus each run of single cells between spans divided by the
		// column count and rounded up, e.g. 2 spans then 7 cells in 3 columns give 2 + 2 + 1 = 5.
		int measuredHeight = spanIndex + rowIndex/getColumnCount() + (rowIndex%getColumnCount() == 0 ? 0 : 1);
		// Each row takes the height of the last child measured plus one gap, e.g. 5 rows of 100
		// with gap 10 give 550. With no children the height is 0.
		int height = measuredHeight * (MeasureSpec.getSize(spanMeasureSpec) + mChildGap);
		height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		this.setMeasuredDimension(width, MeasureSpec.getSize(height));
		Log.d(TAG, "grid width = " + this.getMeasuredWidth() + ", heigth = " + this.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// GridLayout places the children first; the loop below then moves every colSpan 1 or 3
		// child to its own position.
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout, [ " + l + ", " + t + ", " + r + ", " + b + "]");
		View c;
		int cl = 0, ct = 0, cr = 0, cb = 0;
		int columnIndex = 0; // the index of column
		int rowIndex = 0; // the index of row;
		int absoluteRowIndex = 0;
		int preSpanCount = 0;//the span position shoulde be adjust when the cell which occupy 1 column appear after span.
		int preRowIndex = 0;
		int preSpanEnd = 0; // index of the first child after the last span
		int N = getChildCount();
		for (int i = 0; i < N; i++) {
			c = getChildAt(i);
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			int width = c.getMeasuredWidth();
			int height = c.getMeasuredHeight();
			if (lp.colSpan == 1) {
				// Position among the single cells since the last span;
				// preRowIndex is the row after the last span.
				int tempI = i - preSpanEnd;
				// For example, with preRowIndex 1 and 3 columns, the fifth cell after a span
				// (tempI 4) lands in row 2, column 1.
				absoluteRowIndex = preRowIndex + tempI/getColumnCount();
				columnIndex = tempI % getColumnCount();
				rowIndex = absoluteRowIndex;
				// Offsets use this child's own size, so cells are taken as equal in size; e.g.
				// column 2 with width 100 and gap 10 starts at x 220.
				cl = columnIndex * width + columnIndex * mChildGap;
				ct = rowIndex * height + rowIndex * mChildGap;
				cr = cl + width;
				cb = ct + height;
				
				// Leaves absoluteRowIndex one past this cell's row, so a span that follows goes on
				// the next row.
				absoluteRowIndex++;
			} else if (lp.colSpan == 3) {
				// A span starts at x 0 on the next free row. Single cells after it restart at
				// column 0 on the row below, counted from preSpanEnd.
				rowIndex = absoluteRowIndex;
				preSpanCount ++;
				preSpanEnd = i + 1;
				preRowIndex = rowIndex;
				cl = 0;
				ct = rowIndex * height + rowIndex * mChildGap;
				cr = cl + width;
				cb = ct + height;
				preRowIndex++;
				absoluteRowIndex = preRowIndex;
			}
			Log.d(TAG, "child layout, [ " + cl + ", " + ct + ", " + cr + ", " + cb + "]");
			c.layout(cl, ct, cr, cb);
		}
	}	
	
	/**
	 * Carries rowSpan and colSpan, both 1 by default, set through setSpan. The grid reads only
	 * colSpan, and both passes cast every child's params to this type.
	 */
	public static class LayoutParams extends GridLayout.LayoutParams {
		int rowSpan = 1;
		int colSpan = 1;
		
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(Spec rowSpec, Spec columnSpec) {
			super(rowSpec, columnSpec);
		}

		public LayoutParams(ViewGroup.LayoutParams params) {
			super(params);
		}
		
		public LayoutParams(ViewGroup.MarginLayoutParams params) {
			super(params);
		}
		
		public LayoutParams(LayoutParams that) {
			super(that);
		}

		public LayoutParams() {
			this(spec(UNDEFINED), spec(UNDEFINED));
		}
		
		public void setSpan(int rowSpan, int colSpan) {
			this.rowSpan = rowSpan;
			this.colSpan = colSpan;
		}
	}
}
