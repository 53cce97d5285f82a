/*
 * Air-conditioner control screen on top of AbsPanelActivity. Button taps and the temperature
 * slider send command strings through Control. Incoming state strings are written to the on/off,
 * mode, fan-speed, wind-direction and temperature labels. onClick records the heating or cooling
 * choice in mMode. The slider handler then uses mMode as the prefix of the temperature command, so
 * the mode chosen last decides which kind of temperature key is sent.
 */
package com.smarthome.phone.control;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smarthome.control.device.CentralAirConditioningPanel;
import com.smarthome.phone.R;

public class PanelAirConditionActivity extends AbsPanelActivity implements
		View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	private TextView mTextTempActual;
	private TextView mTextTempExpect;
	private SeekBar mSeekBar;
	private final String MODE_COOL = "制冷";
	private final String MODE_WARM = "制热";
	private TextView mOnOffState;
	/**
	 * Starts as cooling, so a slider move before any mode button sends a cooling temperature key.
	 */
	private String mMode = MODE_COOL;
	private int mTemp = BASE_TEMPERATURE;
	/**
	 * Offset added to the slider progress: progress 0 means 16 degrees.
	 */
	private final static int BASE_TEMPERATURE = 16;
	private TextView mWorkModelState;
	private TextView mAirVolume;
	private TextView mWindDirection;
	private final Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already has this
		// layout in place.
		setContentView(R.layout.panel_air_condition);
		super.onCreate(savedInstanceState);

		mTheme.setText(mDeviceName);
		mTextTempActual = (TextView) findViewById(R.id.air_condition_temperature_actual);
		mTextTempExpect = (TextView) findViewById(R.id.air_condition_temperature_expect);
		mSeekBar = (SeekBar) findViewById(R.id.air_condition_temperature_adjust);
		mSeekBar.setOnSeekBarChangeListener(this);
		mOnOffState = (TextView) findViewById(R.id.state_onoff);
		mWorkModelState= (TextView) findViewById(R.id.state_workmode);
		mAirVolume = (TextView) findViewById(R.id.air_volume);
		mWindDirection = (TextView) findViewById(R.id.wind_direction);
		// Adds extra panel keys from CentralAirConditioningPanel on top of the fixed buttons.
		creatCustomPanel(CentralAirConditioningPanel.getKeys());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Button states are refreshed on every resume, before the base class's onResume.
		refshUI();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each case sends the same command string that refshUI passes for that button.
		switch (v.getId()) {
		case R.id.air_condition_off:
			Control("关");
			break;
		case R.id.air_condition_on:
			Control("开");
			break;
		case R.id.air_condition_func_cool:

			mMode = MODE_COOL;
			findViewById(R.id.mode).setBackgroundResource(
					R.drawable.air_condition_func_cool_icon);
			Control(MODE_COOL);
			break;
		case R.id.air_condition_func_warm:
			mMode = MODE_WARM;
			findViewById(R.id.mode).setBackgroundResource(
					R.drawable.air_condition_func_warm_icon);
			Control(MODE_WARM);
			break;
		case R.id.air_condition_func_wet:

			Control("除湿");
			break;
		case R.id.air_condition_func_auto:

			Control("自动");
			break;
		case R.id.air_condition_func_sleep:

			Control("睡眠");
			break;
		case R.id.air_condition_func_supply:

			Control("送风");
			break;
		case R.id.air_condition_func_low:

			Control("低速");
			break;
		case R.id.air_condition_func_medium:

			Control("中速");
			break;
		case R.id.air_condition_func_high:

			Control("高速");
			break;
		}
		// Runs for every view, including ids not matched above, so the base class can handle its
		// own buttons too.
		super.onClick(v);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Example: the slider stops at progress 8, so mTemp is 16 + 8 = 24, the key is mMode
		// followed by "24℃", and both temperature labels show 24.
		mTemp = BASE_TEMPERATURE + seekBar.getProgress();
		setTemperature(mTemp);
		String key = (new StringBuilder(String.valueOf(mMode))).append(mTemp).append('℃').toString();
        Log.d("DIGITALHOME_CONTROL", key);
        Control(key);
	}

	private void setTemperature(int i) {
		// The expected label gets the bare number and the actual label gets the same number with
		// ℃, so both always show the slider value and not a measured one.
		mTextTempExpect.setText(String.valueOf(i));
		mTextTempActual.setText((new StringBuilder(String.valueOf(String.valueOf(i)))).append('℃').toString());
	}

	@Override
	protected void refshUI() {
		// Skipped while no device is bound.
		if (mSmartControlDevice != null) {
			setBtunState("开", R.id.air_condition_on);
			setBtunState("关", R.id.air_condition_off);
			setBtunState("制冷", R.id.air_condition_func_cool);
			setBtunState("制热", R.id.air_condition_func_warm);
			setBtunState("除湿", R.id.air_condition_func_wet);
			setBtunState("自动", R.id.air_condition_func_auto);
			setBtunState("睡眠", R.id.air_condition_func_sleep);
			setBtunState("送风", R.id.air_condition_func_supply);
			setBtunState("低速", R.id.air_condition_func_low);
			setBtunState("中速", R.id.air_condition_func_medium);
			setBtunState("高速", R.id.air_condition_func_high);
		}
	}
	
	@Override
	protected void processThridInstruct(String instruct)
	{
		// Reads mCurrentKey rather than the instruct argument, and the base handler runs only when
		// mCurrentKey is non-null.
		if (mCurrentKey!=null)
		{
		  if (mCurrentKey.startsWith(DJ_AIR_BACK_FLAG))
			{
			  // Drops the first two characters and splits the rest on "/". Only exactly three
			  // fields are used: for "a/b/c", a goes to fan speed, b to wind direction and c to
			  // on/off. Any other field count leaves the labels unchanged.
			  String str = this.mCurrentKey.substring(2);
			  String[] states = str.split("/");
			  if (states.length==3)
			  {
				this.mOnOffState.setText(states[2]);
			  	mAirVolume.setText(states[0]);
			  	mWindDirection.setText(states[1]);
			  }
			}
	     super.processThridInstruct(instruct);
		}
	}

	@Override
	protected void setState() {
		
		// Sends each recognised key to its label. Temperature keys from 16 to 30 degrees, for
		// either heating or cooling, set both temperature labels. A key that matches no branch
		// changes nothing.
		if ("开".equals(mCurrentKey) || "关".equals(mCurrentKey)) {
			mOnOffState.setText(mCurrentKey);
		} else if ("制冷".equals(mCurrentKey) || "制热".equals(mCurrentKey)) {
			//当前为制冷或者制热状态
			mWorkModelState.setText(mCurrentKey);			
		} else if ("制冷16℃".equals(mCurrentKey) || "制热16℃".equals(mCurrentKey)) {
			setTemperature(16);			
		} else if ("制冷17℃".equals(mCurrentKey) || "制热17℃".equals(mCurrentKey)) {
			setTemperature(17);			
		} else if ("制冷18℃".equals(mCurrentKey) || "制热18℃".equals(mCurrentKey)) {
			setTemperature(18);			
		} else if ("制冷19℃".equals(mCurrentKey) || "制热19℃".equals(mCurrentKey)) {
			setTemperature(19);			
		} else if ("制冷20℃".equals(mCurrentKey) || "制热20℃".equals(mCurrentKey)) {
			setTemperature(20);			
		} else if ("制冷21℃".equals(mCurrentKey) || "制热21℃".equals(mCurrentKey)) {
			setTemperature(21);			
		} else if ("制冷22℃".equals(mCurrentKey) || "制热22℃".equals(mCurrentKey)) {
			setTemperature(22);			
		} else if ("制冷23℃".equals(mCurrentKey) || "制热23℃".equals(mCurrentKey)) {
			setTemperature(23);			
		} else if ("制冷24℃".equals(mCurrentKey) || "制热24℃".equals(mCurrentKey)) {
			setTemperature(24);			
		} else if ("制冷25℃".equals(mCurrentKey) || "制热25℃".equals(mCurrentKey)) {
			setTemperature(25);			
		} else if ("制冷26℃".equals(mCurrentKey) || "制热26℃".equals(mCurrentKey)) {
			setTemperature(26);			
		} else if ("制冷27℃".equals(mCurrentKey) || "制热27℃".equals(mCurrentKey)) {
			setTemperature(27);			
		} else if ("制冷28℃".equals(mCurrentKey) || "制热28℃".equals(mCurrentKey)) {
			setTemperature(28);			
		} else if ("制冷29℃".equals(mCurrentKey) || "制热29℃".equals(mCurrentKey)) {
			setTemperature(29);			
		} else if ("制冷30℃".equals(mCurrentKey) || "制热30℃".equals(mCurrentKey)) {
			setTemperature(30);			
		}
//设置风速
		else if ("低速".equals(mCurrentKey) || "中速".equals(mCurrentKey) || "高速".equals(mCurrentKey)) {
			// Fan-speed keys share the air-volume label with the first field of a three-field
			// status string.
			mAirVolume.setText(mCurrentKey);
		} 
		else if("除湿".equals(mCurrentKey) || "自动".equals(mCurrentKey) || "睡眠".equals(mCurrentKey) || "送风".equals(mCurrentKey)) {
			// These modes share the work-mode label with the heating and cooling keys above, so
			// the key received last is the one shown.
			mWorkModelState.setText(mCurrentKey);
		} else if ("上下排风".equals(mCurrentKey) || "左右排风".equals(mCurrentKey)) {
			// Wind-direction keys update the same label as the second field of a three-field
			// status string.
			mWindDirection.setText(mCurrentKey);
		}
	
	}
}
