/*
 * Inflates the light_control_item layout into this AbsLightView, binds the inherited name and
 * state views from it, and sends taps on the state image to the inherited onClickListener.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.phone.R;

public class LightView extends AbsLightView{

	public LightView(Context context) {
		this(context, null);
	}
	
	public LightView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View container = (View)LayoutInflater.from(context).inflate(R.layout.light_control_item, null);
		
		mLightName = (TextView)container.findViewById(R.id.light_name);
		mLightSateImageView = (ImageView)container.findViewById(R.id.light_state);
		
		addView(container);
		mLightSateImageView.setOnClickListener(onClickListener);
	}

	@Override
	public void setOnclickable(boolean able) {
		// Only turning clicks off has an effect here; passing true leaves the listener as it is
		// and does not put a removed one back.
		if (!able) {
			mLightSateImageView.setOnClickListener(null);
		}
	}
}
