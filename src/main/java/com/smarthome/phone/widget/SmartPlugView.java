/*
 * Shows a smart plug as an AbsLightView. The constructor inflates the house_smart_plug layout,
 * binds the inherited name and state views, and makes the whole view clickable. initUI writes the
 * device name and picks the on or off image from the cached state of mDevice, using the house
 * images when mInHouse is set. A tap reads the same cache and sends the opposite command through
 * mDeviceService; a plug with no cached state is treated as off.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.phone.R;

public class SmartPlugView extends AbsLightView {

	public SmartPlugView(Context context) {
		this(context, null);
	}
	
	public SmartPlugView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View container = (View)LayoutInflater.from(context).inflate(R.layout.house_smart_plug, null);

		mLightName = (TextView)container.findViewById(R.id.hc_item_txt);
		mLightSateImageView = (ImageView)container.findViewById(R.id.hc_item_img);
		addView(container);
		
		setOnClickListener(onClickListener);
	}

	@Override
	public void initUI() {
		// Pairs with the addTimer call that onClick makes after it toggles the plug.
		removeTimer();
		if (mLightName != null) {
			// initUI needs mDevice to be set, because unlike onClick it does not check for null.
			mLightName.setText(mDevice.getName());
			if (mInHouse) {
				mLightName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mContext.getResources().getDimension(R.dimen.text_size_house));
			}
		}
		
		DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
		if (deviceState == null) {
			if (mLightSateImageView != null) {
				mLightSateImageView.setImageResource(mInHouse?HOUSE_IMG_SMART_PLUG_STATE_OFF:IMG_SMART_PLUG_STATE_OFF);
			} else if (mAdjustProgress != null) {
				setProgress(0);
			}
		} else {
			// Any state key other than the off key "关", including null, shows the on image.
			String state = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
			if (mLightSateImageView != null) {
				if ("关".equals(state)) {
					mLightSateImageView.setImageResource(mInHouse?HOUSE_IMG_SMART_PLUG_STATE_OFF:IMG_SMART_PLUG_STATE_OFF);
				} else {
					mLightSateImageView.setImageResource(mInHouse?HOUSE_IMG_SMART_PLUG_STATE_ON:IMG_SMART_PLUG_STATE_ON);
				}
			}
		}
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDevice != null) {
				DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
				// With no cached state the plug is switched on and addTimer is not called.
				if (deviceState == null) {
					Log.d("DIGITALHOME_CONTROL", "开");
					mDeviceService.controlDeviceCommand(mDevice, "开");
				} else {
					String state = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
					if ("关".equals(state)) {
						Log.d("DIGITALHOME_CONTROL", "开");
						mDeviceService.controlDeviceCommand(mDevice, "开");
					} else {
						mDeviceService.controlDeviceCommand(mDevice, "关");
						Log.d("DIGITALHOME_CONTROL", "关");
					}
					addTimer();
				}
			}
		}
	};

	@Override
	public void setOnclickable(boolean able) {
		if (!able) {
			// As in the other light views, passing true does not restore a listener that was
			// removed.
			setOnClickListener(null);
		}
	}
}
