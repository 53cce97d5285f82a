/*
 * Shows a generic appliance as a fixed icon plus its name, and opens PanelDefaultActivity when the
 * whole view is tapped. The device reaches that activity only by its name, under the extra key
 * DEVICE_NAME.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.control.PanelDefaultActivity;

public class DefaultView extends AbsLightView {

	public DefaultView(Context context) {
		this(context, null);
	}

	public DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化电器
		View lightView = LayoutInflater.from(context).inflate(R.layout.appliance_control_item, null);
		mLightName = (TextView) lightView.findViewById(R.id.hc_item_txt);
		mLightSateImageView = (ImageView) lightView
				.findViewById(R.id.hc_item_img);
		mLightSateImageView.setBackgroundResource(R.drawable.hc_other);
		addView(lightView);

		setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// mDevice must be bound before the first tap, since its name is read here.
			Intent mIntent = new Intent(mContext, PanelDefaultActivity.class);
			mIntent.putExtra("DEVICE_NAME", mDevice.getName());
			mContext.startActivity(mIntent);
		}
	};

	@Override
	public void initUI() {
		// 重新刷新UI
		if (mLightName != null) {
			mLightName.setText(mDevice.getName());
		}
	}

	@Override
	public void setOnclickable(boolean able) {
		// Passing false removes the tap handler; true leaves whatever listener is already set.
		if (!able) {
			setOnClickListener(null);
		}
	}

}
