/*
 * Four-wheel picker that builds an air-conditioner control instruction. Each wheel shows a label
 * array, and the code at the same index is what gets sent. Any wheel change, and setDevice,
 * rebuilds mInstruct from the current wheel positions and the device number. setDevice must come
 * before the first wheel change, because building reads mDevice.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.smarthome.core.instruct.bw.AcControlAssyInstructConstruction;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;

public class AcControlAssyInstructView extends LinearLayout implements OnWheelChangedListener {

	//工作模式和编码
	private String[] mArrayWorkModle = {"关","制冷","加热","自动","送风","除湿"};
	/**
	 * Label and code arrays are matched by index, so they must keep the same length and order.
	 */
	private String[] mArrayWorkModleCode = {"00","01","02","03","04","05"};
	//风摆
	private String[] mArrayWindSwingCode = {"00","01","02"};
	/**
	 * Declared code-first, but the pairing is still by index: "上下摆风" sends "01".
	 */
	private String[] mArrayWindSwing = {"不摆风","上下摆风","左右摆风"};
	//风速
	private String[] mArrayWindSpeed = {"低速","中速","高速"};
	private String[] mArrayWindSpeedCode = {"01","02","03"};
	//温度 
	private String[] mArrayTemperatureCode = {"20","22","24","26","28","2A","2C","2E","30","32","34","36","38","3A","3C"};
	/**
	 * Fifteen labels match fifteen codes; for example index 4 shows "20℃" and sends "28".
	 */
	private String[] mArrayTemperature = {"16℃","17℃","18℃","19℃","20℃","21℃","22℃","23℃","24℃","25℃","26℃","27℃","28℃","29℃","30℃"};
	//构造的指令
	private String mInstruct = null;
	//设备
	private SmartControlDevice mDevice = null;
	
	private WheelVerticalView mWorkModle;
	private WheelVerticalView mWindSwing;
	private WheelVerticalView mWindSpeed;
	private WheelVerticalView mTemperature;
	
	public AcControlAssyInstructView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with this as root adds the layout as children of this view.
		View mview = LayoutInflater.from(context).inflate(R.layout.widget_accontrolassyinstructview, this);
		
		mWorkModle = (WheelVerticalView) mview.findViewById(R.id.work_model);
		ArrayWheelAdapter<String> workmodleArrayWheelAdapter = new ArrayWheelAdapter<String>(context, mArrayWorkModle);
		workmodleArrayWheelAdapter.setItemResource(R.layout.air_condition_instruct_wheel_item);
		workmodleArrayWheelAdapter.setItemTextResource(R.id.text);
		mWorkModle.setViewAdapter(workmodleArrayWheelAdapter);

		mWindSwing = (WheelVerticalView) mview.findViewById(R.id.wind_swing);
		ArrayWheelAdapter<String> windswingArrayWheelAdapter = new ArrayWheelAdapter<String>(context, mArrayWindSwing);
		windswingArrayWheelAdapter.setItemResource(R.layout.air_condition_instruct_wheel_item);
		windswingArrayWheelAdapter.setItemTextResource(R.id.text);
		mWindSwing.setViewAdapter(windswingArrayWheelAdapter);		
	
		mWindSpeed = (WheelVerticalView) mview.findViewById(R.id.wind_speed);
		ArrayWheelAdapter<String> windspeedArrayWheelAdapter = new ArrayWheelAdapter<String>(context, mArrayWindSpeed);
		windspeedArrayWheelAdapter.setItemResource(R.layout.air_condition_instruct_wheel_item);
		windspeedArrayWheelAdapter.setItemTextResource(R.id.text);
		mWindSpeed.setViewAdapter(windspeedArrayWheelAdapter);
		
		mTemperature = (WheelVerticalView) mview.findViewById(R.id.temperature);
		ArrayWheelAdapter<String> temperatureArrayWheelAdapter = new ArrayWheelAdapter<String>(context, mArrayTemperature);
		temperatureArrayWheelAdapter.setItemResource(R.layout.air_condition_instruct_wheel_item);
		temperatureArrayWheelAdapter.setItemTextResource(R.id.text);
		mTemperature.setViewAdapter(temperatureArrayWheelAdapter);
		
		// All four wheels report to onChanged here.
		mWorkModle.addChangingListener(this);
		mWindSwing.addChangingListener(this);
		mWindSpeed.addChangingListener(this);
		mTemperature.addChangingListener(this);

	}
	
	public AcControlAssyInstructView(Context context) {
		this(context, null);
	}
	
	/**
	 * 通过指令刷新UI
	 */
	private void refshUI(){
		
	}
	
	/**
	 * 构造指令
	 * 当滚条高度改变时会调用该方法
	 */
	private void creatInstruct(){
		
		// Each index from getCurrentItem is used directly in its code array. For example positions
		// 1, 0, 2 and 4 give "01", "00", "03" and "28".
		int posi = mWorkModle.getCurrentItem();
		String workModel = mArrayWorkModleCode[posi];
		posi = mWindSwing.getCurrentItem();
		String windSwinging = mArrayWindSwingCode[posi];
		posi = mWindSpeed.getCurrentItem();
		String windSpeed = mArrayWindSpeedCode[posi];
		posi = mTemperature.getCurrentItem();
		String temperature = mArrayTemperatureCode[posi];
		
		// The two leading arguments are fixed for every instruction this view builds.
		mInstruct = AcControlAssyInstructConstruction.createControlInstruction( "05", "03", mDevice.getNumber(), workModel, windSwinging, windSpeed, temperature);
	}
	
	public String getInstruct(){
		return mInstruct;
	}
	
	public void setInstruct(String instruct){
		mInstruct = instruct;
		refshUI();
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Every branch does the same thing; the checks only ignore wheels that are not this view's
		// own.
		if(wheel == mWorkModle){
			creatInstruct();
		}else if(wheel == mWindSwing){
			creatInstruct();
		}else if(wheel == mWindSpeed){
			creatInstruct();
		}else if(wheel == mTemperature){
			creatInstruct();
		}
	}

	/**
	 * Builds at once from the current wheel positions, so getInstruct no longer returns null after
	 * this call.
	 */
	public void setDevice(SmartControlDevice device) {
		mDevice = device;
		//缺少状态回传数据，暂时无法通过状态配置UI控件，暂时为默认状态。
		creatInstruct();
	}
}
