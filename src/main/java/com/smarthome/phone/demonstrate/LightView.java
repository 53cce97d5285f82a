/*
 * Plain light row with no brightness control. The constructor inflates the shared light item
 * layout, stores its name text and state image in the inherited fields, and routes taps on the
 * image to the click listener inherited from AbsLightView.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.phone.R;

public class LightView extends AbsLightView {

	public LightView(Context context) {
		this(context, null);
	}

	public LightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View lightView = LayoutInflater.from(context).inflate(
				R.layout.light_control_item, null);
		mLightName = (TextView) lightView.findViewById(R.id.light_name);
		mLightSateImageView = (ImageView) lightView
				.findViewById(R.id.light_state);
		mLightSateImageView.setOnClickListener(onClickListener);
		this.addView(lightView);
	}
	
	@Override
	public void setOnclickable(boolean able){
		// Passing false detaches clicks from both the row and the state image; true changes
		// nothing.
		if(!able){
			this.setOnClickListener(null);
			mLightSateImageView.setOnClickListener(null);
		}
	}
}
