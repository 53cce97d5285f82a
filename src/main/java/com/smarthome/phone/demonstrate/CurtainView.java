/*
 * Tile with the same tap and redraw behaviour as CurtainAdjustView minus the permission dimming: a
 * tap reads the state from the device service, sends "开" when it is missing or "00" and "关"
 * otherwise, then starts the base timers.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.smarthome.core.db.DeviceState;

public class CurtainView extends AbsLightView {

	public CurtainView(Context context) {
		this(context,null);
	}

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The private listener below is already set at this point, because field initializers run
		// right after the super constructor returns.
		this.setOnClickListener(onClickListener);		
	}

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

	/**
	 * Passing true does not restore a listener that was removed earlier.
	 */
	@Override
	public void setOnclickable(boolean able) {
		if (!able) {
			this.setOnClickListener(null);
		}
	}

}
