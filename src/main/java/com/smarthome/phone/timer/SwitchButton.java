/*
 * ImageView that acts as an on/off switch by swapping two bitmaps decoded once per instance. The
 * state starts off, can be set with setOn, and flips on each touch release.
 */
package com.smarthome.phone.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.smarthome.phone.R;

public class SwitchButton extends ImageView implements View.OnTouchListener {

	private boolean isOn = false;
	private Bitmap bg_on;
	private Bitmap bg_off;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/***
	 * 初始化
	 */
	private void init() {
		bg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_timing_on);
		bg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_timimg_off);
		// isOn is always false here, so a new switch shows the off image until setOn or a touch
		// changes it.
		if (isOn) {
			setImageBitmap(bg_on);
		} else {
			setImageBitmap(bg_off);
		}
		setOnTouchListener(this);
	}

	/***
	 * 设置开关图片
	 * 
	 * @param isOn 是否为开
	 */
	public void setOn(boolean isOn) {
		this.isOn = isOn;
		if (isOn) {
			setImageBitmap(bg_on);
		} else {
			setImageBitmap(bg_off);
		}
	}

	//判断开关图片状态
	public boolean isOn() {
		return isOn;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (isOn) {
				isOn = false;
				setImageBitmap(bg_off);
			} else {
				isOn = true;
				setImageBitmap(bg_on);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling and any
		// click listener still run. The toggle happens on every ACTION_UP, even when the finger
		// lifts outside the view.
		return false;
	}

}
