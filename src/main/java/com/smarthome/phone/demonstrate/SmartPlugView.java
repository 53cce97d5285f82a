/*
 * Smart plug shown as a light-style row whose whole view is the click target. Each tap reads the
 * current state from mDeviceService, sends the opposite command and then calls addTimer. initUI
 * shows on or off from that same state.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.smarthome.core.db.DeviceState;

public class SmartPlugView extends AbsLightView {

	public SmartPlugView(Context context) {
		this(context, null);
	}

	public SmartPlugView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Binds this class's own private onClickListener, which hides the parent's field of the
		// same name and is already initialised when this line runs.
		this.setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDevice != null) {
				mDevice.getNumber();
				DeviceState deviceState = mDeviceService
						.queryDeviceState(mDevice);
				// Any known state other than "00" counts as on and gets the "关" command. A missing
				// state or "00" counts as off and gets "开".
				if (deviceState != null && !"00".equals(deviceState.getState())) {
					mDeviceService
							.controlDeviceCommand(mDevice, "关");
					Log.d("DIGITALHOME_CONTROL", "关灯");
				} else {
					Log.d("DIGITALHOME_CONTROL", "开灯");
					mDeviceService.controlDeviceCommand(mDevice,
							"开");
				}
				addTimer();
			}

		}
	};

	@Override
	public void initUI() {

		if (mLightName != null)
			mLightName.setText(mDevice.getName());
		DeviceState deviceState = mDeviceService.queryDeviceState(mDevice);

		// 若状态image不为空，反显实际的灯状态（关灯/开灯）
		if (mLightSateImageView != null) {
			// Uses the same on test as the click handler, so a null state shows the off image.
			// When a progress view is present, it is set only to 100 or 0.
			if (deviceState != null && !"00".equals(deviceState.getState())) {
				// 开灯
				mLightSateImageView.setImageResource(IMG_SMART_PLUG_STATE_ON);
			} else {
				// 关灯
				mLightSateImageView.setImageResource(IMG_SMART_PLUG_STATE_OFF);
			}
		}
		// 调节灯光image不为空，反显实际灯光状态（0-100）
		if (mAdjustProgress != null) {
			if (deviceState != null && !"00".equals(deviceState.getState())) {
				setProgress(100);
			} else {
				setProgress(0);
			}
		}
	}
	@Override
	public void setOnclickable(boolean able){
		if(!able){
			this.setOnClickListener(null);
		}
	}
}
