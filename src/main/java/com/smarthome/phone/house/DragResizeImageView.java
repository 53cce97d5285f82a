/*
 * Draws the shared house bitmap from HouseManager through a Matrix that collects translations and
 * scalings. The scale field tracks the total zoom factor, and every change calls postInvalidate()
 * so the next draw uses the new matrix.
 */
package com.smarthome.phone.house;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class DragResizeImageView extends View {

	private float scale = 1;
	private final Matrix mMatrix = new Matrix();

	public DragResizeImageView(Context context) {
		super(context);
	}

	public void setScaleRate(float rate) {
		scale = rate;
		// setScale replaces the whole matrix, so earlier moves and centred zooms are dropped.
		mMatrix.setScale(scale, scale);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = HouseManager.getInstance().getHouseBitmap();
		canvas.drawBitmap(bitmap, mMatrix, null);
	}

	public float getScale() {
		return scale;
	}

	public void move(float x, float y) {
		mMatrix.postTranslate(x, y);
		postInvalidate();
	}

	public void resize(float rate) {
		// The factors multiply, and each zoom is about the view's centre. Example: resize(2) then
		// resize(0.5) brings scale back to 1.
		scale *= rate;
		mMatrix.postScale(rate, rate, getWidth() / 2.0f, getHeight() / 2.0f);
		postInvalidate();
	}
}
