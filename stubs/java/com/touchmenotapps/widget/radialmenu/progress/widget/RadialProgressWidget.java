// Stands in for RadialProgressWidget of the radial-menu widget library (no jar served): a ring filled to its current
// value out of 100, with the value written in the middle; it takes no touch (the app turns touch off).
package com.touchmenotapps.widget.radialmenu.progress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RadialProgressWidget extends View {

	private static final int MAX_VALUE = 100;
	private int mCurrentValue = 0;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setCurrentValue(int value) {
		mCurrentValue = Math.max(0, Math.min(MAX_VALUE, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		mRingPaint.setStrokeWidth(stroke);
		mTextPaint.setTextSize(size / 4);
		mRect.set((getWidth() - size + stroke) / 2, (getHeight() - size + stroke) / 2, (getWidth() + size - stroke) / 2, (getHeight() + size - stroke) / 2);
		canvas.drawArc(mRect, -90, 360f * mCurrentValue / MAX_VALUE, false, mRingPaint);
		canvas.drawText(mCurrentValue + "%", getWidth() / 2f, (getHeight() + mTextPaint.getTextSize() / 2) / 2, mTextPaint);
	}
}
