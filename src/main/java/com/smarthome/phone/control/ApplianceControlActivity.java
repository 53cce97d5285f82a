/*
 * Shows the room's power-controllable appliances in a grid and toggles one on tap. onCreate builds
 * an ApplianceControlAdapter for the "roomId" extra and registers a local receiver for
 * "com.smarthome.control.dev_state" broadcasts, which onDestroy unregisters. A tap picks the
 * command from the cached state, sends it and starts a TimerManager timer keyed by the device
 * number. When a state broadcast for that number arrives, the receiver removes the timer,
 * broadcasts a dialog-dismiss intent and redraws the matching cell's icon, so the device number is
 * what links the tap, the timer, the cache and the redraw.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class ApplianceControlActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener 
{
	
	private GridView mApplianceControlGrid = null;
	
	private ApplianceControlAdapter mApplianceControlAdapter = null;
	
	private String mDevType = null;
	
	private String mDevId = null;
	private String mDevState = null;
	
	private ImageView mChildState = null;
	
	private LocalApplianceBrodcastReceiver mApplianceBrodcastReceiver = null;
	private IntentFilter mApplianceStateIntentFilter = null;
	private IDeviceService mDeviceService = ServiceManager.getDeviceService();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is set before super.onCreate, so the base class already has this content view
		// in place when it runs.
		setContentView(R.layout.appliance_control_main);
		
		super.onCreate(savedInstanceState);
		
		mTheme.setText(R.string.appliance_name);
		
		mApplianceControlGrid = (GridView)findViewById(R.id.appliance_control_gridview);
		mApplianceControlGrid.setHorizontalSpacing(30);
		mApplianceControlGrid.setVerticalSpacing(30);
		// A missing extra gives -1, which is passed straight to the adapter's room query.
		mApplianceControlAdapter = new ApplianceControlAdapter(this, getIntent().getLongExtra("roomId", -1L));
		
		mApplianceControlGrid.setAdapter(mApplianceControlAdapter);
		mApplianceControlGrid.setOnItemClickListener(this);
		
		mApplianceBrodcastReceiver = new LocalApplianceBrodcastReceiver();
		
		mApplianceStateIntentFilter = new IntentFilter();
		mApplianceStateIntentFilter.addAction("com.smarthome.control.dev_state");
		// A LocalBroadcastManager registration receives only in-process broadcasts and must be
		// paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mApplianceBrodcastReceiver, mApplianceStateIntentFilter);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Nulling the field after unregistering keeps a second onDestroy call from unregistering
		// twice.
		if (mApplianceBrodcastReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mApplianceBrodcastReceiver);
			mApplianceBrodcastReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Toggles the power state of the clicked appliance.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tag is the holder set by the adapter's getView; auth is false when AuthTool denied
		// permission, and such cells ignore taps.
		ApplianceControlAdapter.ApplianceViewHolder holder = (ApplianceControlAdapter.ApplianceViewHolder) view.getTag();
		if(! holder.auth){
			return;
		}
		TextView tmpText = (TextView)view.findViewById(R.id.hc_item_txt);
		ImageView itemImage = (ImageView)view.findViewById(R.id.hc_item_img);
		String tmpName = tmpText.getText().toString();
		// The device is resolved from the label text shown in the cell, not from the grid
		// position.
		SmartControlDevice commonDevice = mDeviceService.getDevice(tmpName);
		if (commonDevice != null)
		{	
			// This timer stays pending until the receiver sees a state update for the same number
			// and removes it.
			TimerManager.getInstance().addTimer(commonDevice.getNumber());
			
			// With no cached state the device is treated as off and sent "开"; a cached state
			// mapping to "关" also gets "开", and any other key gets "关".
			DeviceState deviceState = DeviceStateCache.getCache(commonDevice.getNumber());
			if (deviceState == null)
			{
				Log.d("DIGITALHOME_CONTROL", "开");
				mDeviceService.controlDeviceCommand(commonDevice, "开");
			}
			else
			{
				String keyState = ParserManager.getDeviceStateKey(commonDevice, deviceState.getState());
				if ("关".equals(keyState))
				{
					Log.d("DIGITALHOME_CONTROL", "开");
					mDeviceService.controlDeviceCommand(commonDevice, "开");
				}
				else
				{
					mDeviceService.controlDeviceCommand(commonDevice, "关");
					Log.d("DIGITALHOME_CONTROL", "关");
				}
			}
		}
	}

	private class LocalApplianceBrodcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The field is overwritten by every broadcast; a broadcast without "devId" ends
			// handling here.
			mDevId = intent.getStringExtra("devId");
			if (mDevId != null)
			{
				DeviceState deviceState = DeviceStateCache.getCache(mDevId);
				if (deviceState != null)
				{
					SmartControlDevice device = null;
					// Several devices can share one number: a single match is used directly,
					// otherwise the first with property "电源控制", the same property the adapter
					// filters on, and no match means nothing is updated.
					List<SmartControlDevice> devices = mDeviceService.getDevicesByNumber(mDevId);
					if (devices != null)
					{
						if (devices.size() == 1)
						{
							device = devices.get(0);
						}
						else
						{
							for(SmartControlDevice smartControlDevice : devices)
							{
								if ("电源控制".equals(smartControlDevice.getProperty()))
								{
									device = smartControlDevice;
									break;
								}
							}
						}
						if (device != null)
						{
							String keyState = ParserManager.getDeviceStateKey(device, deviceState.getState());
							Log.d("DIGITALHOME_CONTROL", "智能插座状态：" + mDevId+","+keyState);
							TimerManager.getInstance().removeTimer(mDevId);
							
							Intent dismissIntent = new Intent("com.smarthome.DIALOAG_DISMISS");
					        LocalBroadcastManager.getInstance(ApplianceControlActivity.this).sendBroadcast(dismissIntent);
					        
							// The helper returns null when the device's cell is not found in the
							// grid, so the icon update is skipped.
							mChildState = ViewHelper.getInstance().findChildView(device, mDevId, mApplianceControlGrid);
							if (mChildState != null)
							{
								if ("关".equals(keyState))
								{
									mChildState.setImageResource(R.drawable.appliance_off);
								}
								else 
								{
									mChildState.setImageResource(R.drawable.appliance_on);
								} 
							}
						}						 
					}
				}
			}
		}
		
	}
}
