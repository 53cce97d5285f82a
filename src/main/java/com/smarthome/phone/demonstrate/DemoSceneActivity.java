/*
 * Lists the demo scenes for a room and runs one when it is tapped. The "roomId" extra picks the
 * scenes through DemoSceneAdapter. A tap shows a DemoSceneExcuteWindow popup under the title bar
 * and starts a background thread that calls actionScene. actionScene matches the scene name
 * against four string resources and walks a DemoDeviceCache list. For each device it stores a new
 * state in DeviceStateCache, sends a local "com.smarthome.SCENCE_EXCUTE" broadcast, then pauses
 * half a second.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.db.DeviceState;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class DemoSceneActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mSceneListView = null;
	private DemoSceneAdapter mSceneAdapter = null;
	private DemoSceneExcuteWindow mSceneExcuteWindow = null;
	private String roomName = null;
	private Long roomId = null;
	private IDeviceService mDeviceService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scene_home);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.scene_mode);
		Intent mIntent = getIntent();
		roomName = mIntent.getStringExtra("roomName");
		// A missing extra gives -1, for which DemoSceneAdapter builds no scenes and the list stays
		// empty.
		roomId = mIntent.getLongExtra("roomId", -1);
		Log.d("DIGITALHOME_SCENERY", "room id:" + roomId);
		mSceneAdapter = new DemoSceneAdapter(roomId, this);
		mSceneListView = (ListView) findViewById(R.id.scene_listview);
		mSceneListView.setAdapter(mSceneAdapter);
		mSceneListView.setOnItemClickListener(this);
		mDeviceService = ServiceManager.getDeviceService();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Scene scene = mSceneAdapter.getItem(position);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mSceneExcuteView = mLayoutInflater.inflate(R.layout.home_backgroundselector_wind, null);
		int w = mScreenResolutionHelper.getDisPlayWidth();
		// The popup is sized to the screen width and the list's current height and shown directly
		// below mTheme at offset 0,0.
		int h = mSceneListView.getHeight();
		mSceneExcuteWindow = new DemoSceneExcuteWindow(this, mSceneExcuteView, view, w, h, scene);
		mSceneExcuteWindow.setFocusable(true);
		mSceneExcuteWindow.setOutsideTouchable(true);
		// A background is set together with outside-touchable so that a touch outside the popup
		// can dismiss it.
		mSceneExcuteWindow.setBackgroundDrawable(new BitmapDrawable());
		mSceneExcuteWindow.showAsDropDown(mTheme, 0, 0);
		
		// run the scene off the UI thread, it sleeps between devices
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				actionScene(scene.getName());				
			}
		}).start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Redraws the scene rows whenever the activity pauses.
		mSceneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Waits 500 ms between devices; an interrupt only prints the stack trace, and the loop moves
	 * on to the next device.
	 */
	private void sleep() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Example: for demo_control_scene_gohome every device from getAllDevice gets state "64" and
	 * operation "开". demo_control_scene_livehome writes "00", sends "合" to devices whose property
	 * is "升降窗帘" and "关" to the rest, then also sends "关" to demo_control_air. athome and sleephome
	 * do the same over getLivingRoom only. A name that matches none of the four does nothing. The
	 * cached state is written before each broadcast.
	 */
	private void actionScene(String sceneName) {		
		
		if (getResources().getString(R.string.demo_control_scene_gohome).equals(sceneName)) {
			List<SmartControlDevice> result = DemoDeviceCache.getInstance().getAllDevice();
			for (SmartControlDevice device : result) {
				DeviceState newState = new DeviceState(device.getNumber(), device.getType(), "64");
				DeviceStateCache.addCache(device.getNumber(), newState);
				if ("升降窗帘".equals(device.getProperty())) {
					sendBroadcast(device.getName(), "开", "1");
				} else {
					sendBroadcast(device.getName(), "开", "1");
				}
				sleep();
			}
		} else if (getResources().getString(R.string.demo_control_scene_livehome).equals(sceneName)) {
			List<SmartControlDevice> result = DemoDeviceCache.getInstance().getAllDevice();
			for (SmartControlDevice device : result) {
				DeviceState newState = new DeviceState(device.getNumber(), device.getType(), "00");
				DeviceStateCache.addCache(device.getNumber(), newState);
				if ("升降窗帘".equals(device.getProperty())) {
					sendBroadcast(device.getName(), "合", "1");
				} else {
					sendBroadcast(device.getName(), "关", "1");
				}
				sleep();
			}		
			sendBroadcast(getResources().getString(R.string.demo_control_air), "关", "1");
		} else if (getResources().getString(R.string.demo_control_scene_athome).equals(sceneName)) {
			List<SmartControlDevice> result = DemoDeviceCache.getInstance().getLivingRoom();
			for (SmartControlDevice device : result) {
				DeviceState newState = new DeviceState(device.getNumber(), device.getType(), "64");
				DeviceStateCache.addCache(device.getNumber(), newState);
				if ("升降窗帘".equals(device.getProperty())) {
					sendBroadcast(device.getName(), "开", "1");
				} else {
					sendBroadcast(device.getName(), "开", "1");
				}
				sleep();
			}
		} else if (getResources().getString(R.string.demo_control_scene_sleephome).equals(sceneName)) {
			List<SmartControlDevice> result = DemoDeviceCache.getInstance().getLivingRoom();
			for (SmartControlDevice device : result) {
				DeviceState newState = new DeviceState(device.getNumber(), device.getType(), "00");
				DeviceStateCache.addCache(device.getNumber(), newState);
				if ("升降窗帘".equals(device.getProperty())) {
					sendBroadcast(device.getName(), "合", "1");
				} else {
					sendBroadcast(device.getName(), "关", "1");
				}
				sleep();
			}
			
		}		
	}
	
	/**
	 * Packs the device name, operation and delay into extras, with delay always "1" from
	 * actionScene. It takes three strings, so it overloads rather than overrides
	 * Context.sendBroadcast(Intent). LocalBroadcastManager delivers only to receivers registered
	 * inside this app's process.
	 */
	public void sendBroadcast(String dev, String operation, String delay) {		
		Intent mIntent = new Intent("com.smarthome.SCENCE_EXCUTE");
		mIntent.putExtra("dev", dev);
		mIntent.putExtra("operation", operation);
		mIntent.putExtra("delay", delay);
		LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(mIntent);
	}

}
