/*
 * Renders one curtain device as a name, a state image and two text buttons, and sends open or
 * close commands to the device service. The constructor inflates the item layout and fills the
 * inherited name and image fields. initUI rebuilds the labels, the image and the button colours
 * from the cached device state. Each click recolours the buttons at once, without waiting for a
 * state update, so the highlighted button shows the last requested or cached direction and the
 * other is drawn black.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;

public class CurtainView extends AbsLightView{
	
    private TextView mOn = null;
	
	private TextView mOff = null;

	public CurtainView(Context context) {
		this(context, null);
	}
	
	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 初始化窗帘
		View curtainView = LayoutInflater.from(context).inflate(
				R.layout.house_curtain_item, null);
		// Inherited fields; initUI below writes the device name and state image into them, so they
		// must be assigned before any refresh.
		mLightName = (TextView) curtainView.findViewById(R.id.hc_item_txt);
		mLightSateImageView = (ImageView) curtainView.findViewById(R.id.hc_item_img);
		mOn = (TextView)curtainView.findViewById(R.id.turn_on);
		mOff = (TextView)curtainView.findViewById(R.id.turn_off);
		
		// 设置事件
		mOn.setOnClickListener(onClickListener);
		mOff.setOnClickListener(onClickListener);		
		
		addView(curtainView);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The device is looked up by the text of the sibling label rather than taken from
			// mDevice, so the lookup relies on that label holding a name mDeviceService knows.
			final TextView tmpText = (TextView) ((ViewGroup) v.getParent())
					.findViewById(R.id.hc_item_txt);
			String tmpName = tmpText.getText().toString();
			SmartControlDevice commonDevice = mDeviceService.getDevice(tmpName);
			switch (v.getId()) {
			case R.id.turn_on:
				// Tapping one direction blackens the other button and highlights the tapped one,
				// so only one of the pair looks active.
				mOff.setTextColor(Color.BLACK);
				restoreTextColor(v);
				mDeviceService.controlDeviceCommand(commonDevice,"开");
				break;
			case R.id.turn_off:
				mOn.setTextColor(Color.BLACK);
				restoreTextColor(v);
				mDeviceService.controlDeviceCommand(commonDevice,"关");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initUI() {
		// 重新刷新UI，剔除定时器
		removeTimer();
		if (mLightName != null) {
			mLightName.setText(mDevice.getName());
			if(mInHouse){
				mLightName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.text_size_house));
			}
		}

		DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
		String keyState = null;
		if (deviceState != null) {
			// keyState stays null when nothing is cached, and that case falls into the closed
			// branch below together with a missing state.
			keyState = ParserManager.getDeviceStateKey(mDevice,deviceState.getState());
		}
		// A device whose property equals "升降窗帘" gets the up/down labels and the adjust drawables;
		// every other curtain uses the on/off labels and the plain drawables.
		if("升降窗帘".equals(mDevice.getProperty())){
			mOn.setText(R.string.curtain_up);
			mOff.setText(R.string.curtain_down);
		}else{
			mOn.setText(R.string.curtain_on);
			mOff.setText(R.string.curtain_off);
		}
		// A missing state, a null key, or the keys "合" and "降" all render as closed with the off
		// button highlighted; any other key renders as open with the on button highlighted.
		if (deviceState == null || keyState == null || "合".equals(keyState) || "降".equals(keyState)) {
			if("升降窗帘".equals(mDevice.getProperty())){
				mLightSateImageView.setBackgroundResource(
						mInHouse ? R.drawable.house_curtain_adjust_off : R.drawable.curtain_adjust_off);
			}else{
				mLightSateImageView.setBackgroundResource(
						mInHouse ? R.drawable.house_curtain_off : R.drawable.curtain_off);
			}
			restoreTextColor(mOff);
			mOn.setTextColor(Color.BLACK);
		} else {
			if("升降窗帘".equals(mDevice.getProperty())){
				mLightSateImageView.setBackgroundResource(
						mInHouse ? R.drawable.house_curtain_adjust_on : R.drawable.curtain_adjust_on);
			}else{
				mLightSateImageView.setBackgroundResource(
						mInHouse ? R.drawable.house_curtain_on : R.drawable.curtain_on);
			}
			restoreTextColor(mOn);
			mOff.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Applies the fixed highlight colour only when the view is a TextView; any other view is left
	 * unchanged.
	 */
	private void restoreTextColor(View v) {
		if (v instanceof TextView) {
			((TextView) v).setTextColor(android.graphics.Color.parseColor("#18b4ed"));
		}
	}

	@Override
	public void setOnclickable(boolean able) {
		// Only false has an effect, and it clears the listener of this container; the listeners on
		// the two buttons set in the constructor stay attached.
		if(!able){
			setOnClickListener(null);
		}
	}

}
