/*
 * Light row with a name and on/off image on one side and a brightness bar on the other. Dragging
 * across the bar picks a ten-percent step from the touch position and writes the matching state
 * string into DeviceStateCache under the device number. It then calls initUI to redraw. The on/off
 * image uses the click listener inherited from AbsLightView, and setOnclickable(false) detaches
 * only the drag handler.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.phone.R;

public class LightAdjustView extends AbsLightView {
	public LightAdjustView(Context context) {
		this(context, null);
	}

	public LightAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lParams);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setPadding(0, getPaddingTop(), 30, getPaddingBottom());
		// Width 0 with weights 1 and 2 gives one part of the spare width to the name side and two
		// parts to the bar; the right margin of 30 keeps a gap between them.
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		leftLp.rightMargin = 30;
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 2);

		LayoutInflater inflater = LayoutInflater.from(context);
		View lightView = inflater.inflate(
				R.layout.light_control_item, null);
		mLightName = (TextView) lightView.findViewById(R.id.light_name);
		mLightSateImageView = (ImageView) lightView
				.findViewById(R.id.light_state);
		lightView.setPadding(10, lightView.getPaddingTop(),
				lightView.getPaddingRight(), lightView.getPaddingBottom());
		this.addView(lightView, leftLp);
		View adjustLightView = inflater.inflate(
				R.layout.light_control_adjust_item, null);
		mAdjustProgress = (TextView) adjustLightView
				.findViewById(R.id.adjust_progress);
		mAdjustProgressImageView = (ImageView) adjustLightView
				.findViewById(R.id.adjust_img);
		this.addView(adjustLightView, rightLp);
		// onTouchListener is an instance field initialised once super() returns, so it is already
		// non-null when this line runs.
		mAdjustProgressImageView.setOnTouchListener(onTouchListener);
		mLightSateImageView.setOnClickListener(onClickListener);
	}

	// 调节灯光
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Stops the parent from taking over the gesture, for example as a scroll, so the
				// later MOVE and UP events keep reaching this handler.
				LightAdjustView.this.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_UP) {
				// 拖动标签,左右滑动
				int length = v.getWidth();
				float touchLength = event.getX();

				DeviceState deviceState = DeviceStateCache.getCache(mDevice
						.getNumber());
				// With no cached entry yet, a fresh state is built for this device so that the
				// first drag still creates a cache entry.
				if (deviceState == null) {
					deviceState = new DeviceState(mDevice.getNumber(), mDevice
							.getCategory(), null);
				}
				Log.d("DIGITALHOME_CONTROL", "滑动:图片宽度：" + length
						+ ",滑动距离:" + touchLength);
				// Ten-percent buckets whose upper bounds are inclusive: x <= 0 gives 0, and x
				// above 90 percent of the width gives 100. Each earlier branch has already failed,
				// so a later branch in effect tests only its upper bound. With width 200 and x =
				// 45, the 20 and 40 bounds fail and 45 <= 60 selects 30 with state "1E".
				if (touchLength <= 0) {
					Log.d("DIGITALHOME_CONTROL", "调节亮度:0");
					setProgress(0);
					deviceState.setState("00");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);

				} else if (touchLength > 0 && touchLength <= length * 0.1) {
					setProgress(10);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:10");
					deviceState.setState("0A");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);

				} else if (touchLength > 0.1 && touchLength <= length * 0.2) {
					setProgress(20);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:20");
					deviceState.setState("14");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);

				} else if (touchLength > 0.2 && touchLength <= length * 0.3) {
					setProgress(30);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:30");
					deviceState.setState("1E");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);

				} else if (touchLength > 0.3 && touchLength <= length * 0.4) {
					setProgress(40);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:40");
					deviceState.setState("28");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > 0.4 && touchLength <= length * 0.5) {
					setProgress(50);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:50");
					deviceState.setState("32");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > 0.5 && touchLength <= length * 0.6) {
					setProgress(60);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:60");
					deviceState.setState("3C");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > 0.6 && touchLength <= length * 0.7) {
					setProgress(70);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:70");
					deviceState.setState("46");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > 0.7 && touchLength <= length * 0.8) {
					setProgress(80);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:80");
					deviceState.setState("50");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > 0.8 && touchLength <= length * 0.9) {
					setProgress(90);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:90");
					deviceState.setState("5A");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				} else if (touchLength > length * 0.9) {
					setProgress(100);
					Log.d("DIGITALHOME_CONTROL", "调节亮度:100");
					deviceState.setState("64");
					DeviceStateCache.addCache(deviceState.getNumber(),
							deviceState);
				}
			}
			// Runs after every event, including DOWN and any other action, so the display
			// refreshes even when no step was chosen. Returning true consumes the whole gesture.
			initUI();
			return true;
		}
	};


	
	/**
	 * Only false has an effect: it removes the drag handler, so the bar stops changing brightness.
	 * The on/off image stays clickable, and passing true leaves the current listener in place.
	 */
	@Override
	public void setOnclickable(boolean able){
		if(!able){
			mAdjustProgressImageView.setOnTouchListener(null);
		}
	}
}
