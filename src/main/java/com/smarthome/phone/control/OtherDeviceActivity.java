/*
 * Lists a room's devices of one category in a grid and looks up a device when one of its cells is
 * tapped. onCreate reads the int extra "roomName" (default 0) and the string extra "category",
 * which also becomes the title, and passes both to OtherDeviceControlAdapter. A local receiver is
 * registered for "com.smarthome.update.dev.state" but takes no action on receipt. onDestroy
 * unregisters it and dismisses the popup window if one is set.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

public class OtherDeviceActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener{
	
	private  OtherDeviceControlAdapter mOtherDeviceControlAdapter= null;
	private  GridView mOtherDeviceControlGrid = null;
	private  LocalInfraredBrodcastReceiver mApplianceBrodcastReceiver = null;
	private  IntentFilter mApplianceStateIntentFilter = null;
	private IDeviceService mDeviceService;
	private InfraredDeviceAdapter mInfraredPanelAdapter;
	private GridView mInfraredPanelGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.other_device_control_main);	
		super.onCreate(savedInstanceState);
		String category = null;
		int roomName = 0;
		Intent intent = this.getIntent();
		// Without an intent, category stays null and roomName 0, and the title is left unchanged.
		if(intent != null){
			roomName = intent.getIntExtra("roomName", 0);
			category = intent.getStringExtra("category");
			mTheme.setText(category);
		}
		mDeviceService = ServiceManager.getDeviceService();
		mOtherDeviceControlGrid = (GridView)findViewById(R.id.other_device_control_gridview);
		mOtherDeviceControlAdapter = new OtherDeviceControlAdapter(this,roomName,category);
		mOtherDeviceControlGrid.setAdapter(mOtherDeviceControlAdapter);
		mOtherDeviceControlGrid.setOnItemClickListener(this);
		mApplianceBrodcastReceiver = new LocalInfraredBrodcastReceiver();
		mApplianceStateIntentFilter = new IntentFilter();
		mApplianceStateIntentFilter.addAction("com.smarthome.update.dev.state");
		LocalBroadcastManager.getInstance(this).registerReceiver(mApplianceBrodcastReceiver, mApplianceStateIntentFilter);
		
	}
	
	private class LocalInfraredBrodcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}

	@Override
	protected void onDestroy() {
		if(mApplianceBrodcastReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mApplianceBrodcastReceiver);
			mApplianceBrodcastReceiver = null;
		}
		// A popup that is still showing is dismissed before the reference is dropped.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		
		super.onDestroy();
	}

	private View mPopView = null;
	private PopupWindow mPopupWindow = null;
	
	/**
	 * Takes the device name from the text of the tapped cell's hc_item_txt view and passes it to
	 * getDevice; the returned value is not used here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView title = (TextView) view.findViewById(R.id.hc_item_txt);
		String devName = title.getText().toString();
		mDeviceService.getDevice(devName);
	}
}
