/*
 * Demo screen for one air conditioner: onCreate loads the layout and title, then setupView wires
 * on/off buttons, a mode toggle, a temperature wheel and a grid of key buttons. The toggle only
 * flips its checked state, while the wheel and the keys only log their values.
 */
package com.smarthome.phone.demonstrate;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.RestrictedGridLayout;

public class DemoSingleAirControlAcitivity extends Phonev2BaseActivity {
	String TAG = "SingleAirControlAcitivity";
	private View mBtnOn;
	private View mBtnOff;
	private CheckedTextView mChkTextViewMode;
	private WheelHorizontalView mWheelTemperature;
	private NumericWheelAdapter mWheelAdapter;
	private RestrictedGridLayout mGridlayout;
	private int mChildMargin = 10;
	/**
	 * Key labels in grid order; the array length sets how many buttons setupView adds.
	 */
	final String[] keyNames = {
			"\u98ce\u901f +", "\u4e0a\u4e0b\u6392\u98ce", "\u98ce\u901f -","\u5de6\u53f3\u6392\u98ce", "\u9664\u6e7f", "\u81ea\u5b9a\u4e49" 
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.single_air_condition_activity);
		super.onCreate(savedInstanceState);
		// Overrides the default of 10 before setupView passes it to setChildGap.
		mChildMargin = (int) 30;
		setTitle("\u5355\u4f53\u7a7a\u8c03");
		setupView();
	}
	private void setupView(){
		mBtnOn = findViewById(R.id.btn_on);
		mBtnOn.setOnClickListener(this);
		mBtnOff = findViewById(R.id.btn_off);
		mBtnOff.setOnClickListener(this);
		mChkTextViewMode = (CheckedTextView) findViewById(R.id.chktextview_mode);
		mChkTextViewMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mChkTextViewMode.toggle();
				
			}
		});
		mWheelTemperature = (WheelHorizontalView) findViewById(R.id.wheelview_temperature);
		// Values run from 1 to 30 inclusive, zero-padded to two digits, so 5 shows as "05".
		mWheelAdapter = new NumericWheelAdapter(this, 1, 30, "%02d");
		mWheelAdapter.setItemResource(R.layout.single_air_temperature_item);
		mWheelAdapter.setItemTextResource(R.id.text);
		mWheelTemperature.setViewAdapter(mWheelAdapter);
		mWheelTemperature.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				Log.d(TAG, "temperature " + newValue);
	        }

		});
		
		mGridlayout = (RestrictedGridLayout) findViewById(R.id.gridlayout_single_air_keys);
		mGridlayout.setChildGap(mChildMargin);
		int colCount = mGridlayout.getColumnCount();
		LayoutInflater lay = getLayoutInflater();
		for(int i = 0; i < keyNames.length; i++) {
			// A null root drops the item layout's own layout_ attributes, so the grid params built
			// below supply them instead.
			RelativeLayout item = (RelativeLayout) lay.inflate(R.layout.single_air_condition_item, null);
			// With exactly two columns, items alternate sides: index 3 gives 3 % 2 = 1 and hugs
			// the right, while even indexes hug the left. Any other column count centres every
			// item.
			if ( colCount == 2 ) {
				if (i % colCount == 0) {
					item.setGravity(Gravity.LEFT);
				} else {
					item.setGravity(Gravity.RIGHT);
				}
			} else {
				item.setGravity(Gravity.CENTER);
			}
			Button btnKey = (Button)item.findViewById(R.id.btn_single_air_key);
			btnKey.setText(keyNames[i]);
			btnKey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.d(TAG, "click " + ((Button)arg0).getText().toString());
				}
			});
			RestrictedGridLayout.LayoutParams params = new RestrictedGridLayout.LayoutParams();
			params.setSpan(1, 1);
			mGridlayout.addView(item, params );
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Only R.id.press_back is handled, by closing the screen; the on and off buttons also
		// route here and fall to the default branch.
		switch ( v.getId() ) {
		case R.id.press_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
