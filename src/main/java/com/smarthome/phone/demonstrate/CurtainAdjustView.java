/*
 * Tile that toggles a device through the device service rather than the local cache, shows the
 * IMG_SMART_PLUG_STATE images and a progress of only 0 or 100, and greys itself out after an
 * animation when the current user lacks permission for the device.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.db.DeviceState;

public class CurtainAdjustView extends AbsLightView {
	public CurtainAdjustView(Context context) {
		this(context,null);
	}

	public CurtainAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(onClickListener);
	}

	/**
	 * Shadows the base class listener, so the constructor registers this one for taps anywhere on
	 * the tile; after sending "开" or "关" it arms the base timers to follow the command.
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		@Override
		public void onClick(View view) {
			if(mDevice!=null){
				DeviceState deviceState = null;
				mDevice.getNumber();
				deviceState = mDeviceService.queryDeviceState(mDevice);
				if(deviceState == null||"00".equals(deviceState.getState())){//关灯状态下开灯
					Log.d("DIGITALHOME_CONTROL", "开灯");
					mDeviceService.controlDeviceCommand(mDevice, "开");
				}else{//开灯状态下关灯
					mDeviceService.controlDeviceCommand(mDevice, "关");
					Log.d("DIGITALHOME_CONTROL", "关灯");
				}
				addTimer();
			}
		}};

		@Override
		public void initUI() {
			if(mLightName!=null)
				mLightName.setText(mDevice.getName());
			DeviceState deviceState = null;
			deviceState = mDeviceService.queryDeviceState(mDevice);
			if(mLightSateImageView!=null){
				// Only a missing state or "00" counts as off; any other state shows the on image
				// and full progress.
				if(deviceState==null||"00".equals(deviceState.getState())){
					mLightSateImageView.setImageResource(IMG_SMART_PLUG_STATE_OFF);
				}else{
					mLightSateImageView.setImageResource(IMG_SMART_PLUG_STATE_ON);
				}
			}
			if (mAdjustProgress!=null) {
				if(deviceState==null||"00".equals(deviceState.getState())){
					this.setProgress(0);
				}else{
					this.setProgress(100);
				}
			}
		}

		@Override
		public void setOnclickable(boolean able) {
			if (!able) {
				this.setOnClickListener(null);
			}
		}

		@Override
		protected void onAnimationEnd() {
			// Disabled and dimmed to 30% opacity before the base animation handling runs.
			if(!AuthTool.isHasPermission(mDevice,Configuration.getConfiguration().getUser())){
				this.setEnabled(false);
				ViewHelper.setAlpha(this, 0.3f);
			}
			super.onAnimationEnd();
		}
}
