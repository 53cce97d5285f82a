/*
 * Shows the lights of one room as a grid of light views and redraws a view when a device state
 * broadcast arrives. onCreate sets a child gap of 30 on the grid and registers a local receiver
 * for "com.smarthome.control.dev_state". It then builds views from the devices the device service
 * returns for the room with property "非可调灯" or "可调灯". Views are kept in a map keyed by device
 * number, which the receiver uses to find the view to redraw; the receiver is unregistered in
 * onDestroy.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.phone.widget.AbsLightView;
import com.smarthome.phone.widget.LightAdjustView;
import com.smarthome.phone.widget.LightView;
import com.smarthome.phone.widget.RestrictedGridLayout;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LightControlActivity extends Phonev2BaseActivity implements View.OnClickListener{
	
	private RestrictedGridLayout mLightControlGrid = null;
	private String mDevType = null;
	private String mDevId = null;
	private String mDevState = null;
	private List<SmartControlDevice> mLightList = null;
	private List<SmartControlDevice> mSequenceLightList = null;
	/**
	 * Keyed by device number, in the order the views were added; the receiver looks up the
	 * broadcast devId here.
	 */
	private Map<String,AbsLightView> mDeviceViewMap = null;
	private LayoutInflater mInflater = null;
	private LocalLightBrodcastReceiver mLightBrodcastReceiver = null;
	private IntentFilter mLightStateIntentFilter = null;
	private IDeviceService mDeviceService = ServiceManager.getDeviceService();
	private int mChildMargin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.light_control_main);	
		super.onCreate(savedInstanceState);
		mLightControlGrid = (RestrictedGridLayout)findViewById(R.id.light_control_gridview);
		mChildMargin = 30;
		mLightControlGrid.setChildGap(mChildMargin);
		mTheme.setText(R.string.light_control);
		mLightBrodcastReceiver = new LocalLightBrodcastReceiver();
		mLightStateIntentFilter = new IntentFilter();
		mLightStateIntentFilter.addAction("com.smarthome.control.dev_state");
		LocalBroadcastManager.getInstance(this).registerReceiver(mLightBrodcastReceiver, mLightStateIntentFilter);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initLightDeviceList();
	}

	
	/**
	 * roomId falls back to -1 when the intent has no such extra. Only "非可调灯" gets the 1,1 span and
	 * a LightView; every other property gets the 1,3 span and a LightAdjustView.
	 */
	private void initLightDeviceList(){
		long roomId = this.getIntent().getLongExtra("roomId", -1);
		mLightList = mDeviceService.queryDevicesByRoomAndProperty(roomId, "非可调灯", "可调灯");
		// The list must exist before SequenceLisghtList runs, since that method appends to this
		// field and returns the same object.
		mSequenceLightList = new LinkedList<SmartControlDevice>();
		mSequenceLightList = SequenceLisghtList();
		mDeviceViewMap = new LinkedHashMap<String, AbsLightView>();
		for(int i = 0; i < mSequenceLightList.size(); i++){
			if("非可调灯".equals(mSequenceLightList.get(i).getProperty())){
				RestrictedGridLayout.LayoutParams params = new RestrictedGridLayout.LayoutParams();
				params.setSpan(1, 1);
				creatLightView(mSequenceLightList.get(i),params);
			}else{
				RestrictedGridLayout.LayoutParams params = new RestrictedGridLayout.LayoutParams();
				params.setSpan(1, 3);
				creatAdjustLightView(mSequenceLightList.get(i),params);
			}
		}
	}
	
	/**
	 * Binds the view to the device and adds it with the given span; a second device with the same
	 * number replaces the earlier map entry, though both views stay in the grid.
	 */
	private void creatLightView(SmartControlDevice sd,GridLayout.LayoutParams params){
		LightView lightView = new LightView(this);
		lightView.setDevice(sd);
		lightView.setBackgroundSelectLinstener();
		lightView.setAuth();
		mDeviceViewMap.put(sd.getNumber(), lightView);
		mLightControlGrid.addView(lightView,params);
	}
	private void creatAdjustLightView(SmartControlDevice sd,GridLayout.LayoutParams params){
		LightAdjustView lightView = new LightAdjustView(this);
		lightView.setDevice(sd);
		lightView.setBackgroundSelectLinstener();
		lightView.setAuth();
		mDeviceViewMap.put(sd.getNumber(), lightView);
		mLightControlGrid.addView(lightView,params);
	}
	/**
	 * Inflates with attachToRoot false so the view gets the grid's layout params, then adds the
	 * spacer explicitly.
	 */
	private void creatLightSpaceView(){
		View convertView = mInflater.inflate(R.layout.light_control_space_item, mLightControlGrid, false);
		mLightControlGrid.addView(convertView);
	}
	
	
	// 可调灯排在前面，其余灯排在后面
	private List<SmartControlDevice> SequenceLisghtList(){
		
		// Two passes over mLightList keep the query order inside each group; for example A
		// (plain), B (adjustable), C (adjustable) becomes B, C, A.
		for(SmartControlDevice sd :mLightList){
			if("可调灯".equals(sd.getProperty())){
				mSequenceLightList.add(sd);
			}
		}
		
		for(SmartControlDevice sd :mLightList){
			if(!"可调灯".equals(sd.getProperty())){
				mSequenceLightList.add(sd);
			}
		}
		return mSequenceLightList;
	}

	/**
	 * For each broadcast it reads devId and stops if the extra or its cached state is missing,
	 * then logs the state, removes the timer registered under that id and redraws the matching
	 * view with initUI. The timer is removed even when no view matches the id.
	 */
	private class LocalLightBrodcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mDevId = intent.getStringExtra("devId");
			if(mDevId == null){
				return;
			}
			DeviceState deviceState = DeviceStateCache.getCache(mDevId);
			if(deviceState == null){
				return;
			}
			// Kept in fields only for the log line; each broadcast overwrites both.
			mDevState = deviceState.getState();
			String str = "灯光状态：" + mDevId + ","+mDevState;
			Log.d("DIGITALHOME_CONTROL", str);
			TimerManager.getInstance().removeTimer(mDevId);
			AbsLightView absLightView = mDeviceViewMap.get(mDevId);
			if(absLightView != null){
				absLightView.initUI();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering makes the unregister run only once.
		if(mLightBrodcastReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLightBrodcastReceiver);
			mLightBrodcastReceiver = null;
		}
		super.onDestroy();
	}
	
	
}
