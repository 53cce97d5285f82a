/*
 * Shows a demo list of curtains for the room id in the "roomId" intent extra and keeps each row's
 * icon and label colors in step with device-state broadcasts. onCreate builds the adapter and then
 * registers a local receiver for the "com.smarthome.control.dev_state" action, and onDestroy
 * unregisters it. When a broadcast with device type "02" arrives, the receiver finds the matching
 * row's image, looks the device up in the demo cache, and repaints the icon and the on/off label
 * colors from the parsed state key.
 */
package com.smarthome.phone.demonstrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

public class DemoCurtainControlActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mCurtainControlGrid = null;
	private DemoCurtainControlListAdapter mCurtainControlGridAdapter = null;
	private String mDevType = null;
	private String mDevId = null;
	private String mDevState = null;
	private ImageView mChildState = null;
	
	private LocalCurtainBrodcastReceiver mCurtainBrodcastReceiver = null;
	// 自定义的IntentFilter
	private IntentFilter mCurtainStateIntentFilter = null;
	
	
	private TextView mTurnOn = null;
	private TextView mTurnOff = null;
	private AnimationDrawable mAnimationDrawable = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.curtain_control_grid_main);
		super.onCreate(savedInstanceState);
		mCurtainControlGrid = (ListView) findViewById(R.id.curtain_control_gridview);
		// If the extra is missing, the room id defaults to 0, which is passed on to
		// DemoDeviceCache.getCurtainByDeviceId.
		mCurtainControlGridAdapter = new DemoCurtainControlListAdapter(this, getIntent().getLongExtra("roomId", 0));
		mCurtainControlGrid.setDividerHeight(30);
		mCurtainControlGrid.setAdapter(mCurtainControlGridAdapter);
		// mTheme is inherited from the base activity and is set here after super.onCreate has run.
		mTheme.setText(R.string.curtain_control);
		//监听点击事件
		mCurtainControlGrid.setOnItemClickListener(this);
		
		// 注册本地广播监听，接收窗帘状态
		mCurtainBrodcastReceiver = new LocalCurtainBrodcastReceiver();
		mCurtainStateIntentFilter = new IntentFilter();
		mCurtainStateIntentFilter.addAction("com.smarthome.control.dev_state");
		// The receiver is registered through LocalBroadcastManager, so it only gets broadcasts
		// sent through that same manager inside the app.
		LocalBroadcastManager.getInstance(this).registerReceiver(mCurtainBrodcastReceiver, mCurtainStateIntentFilter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	protected void onDestroy() {
		// The guard and the later nulling make a repeated onDestroy skip a second unregister.
		if (mCurtainBrodcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mCurtainBrodcastReceiver);
			mCurtainBrodcastReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 更新界面的广播接收器
	 */
	private class LocalCurtainBrodcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDevType = intent.getStringExtra("devType");
			// Only messages whose devType is "02" are handled; any other type still overwrites
			// mDevType but leaves the screen unchanged.
			if(mDevType.equals("02")){
				mDevId = intent.getStringExtra("devId");
				mDevState = intent.getStringExtra("state");
				Log.d("DIGITALHOME_CONTROL", "窗帘状态：" + mDevId + "," + mDevState);
				//更改控制界面的窗帘状态图标
				mChildState = ViewHelper.getInstance().findChildView(mDevId,mCurtainControlGrid);
				// Only a row that the helper finds is repainted; any other row keeps its look
				// until the adapter binds it again.
				if (mChildState != null) {
					SmartControlDevice device = DemoDeviceCache
							.getInstance().getDeviceByNumber(mDevId);
					// Climbs two parent levels from the image to reach the view holding the
					// turn_on and turn_off labels; either label can be missing, which is why they
					// are null-checked below.
					mTurnOff = (TextView) ((View)mChildState.getParent().getParent()).findViewById(R.id.turn_off);
					mTurnOn = (TextView) ((View)mChildState.getParent().getParent()).findViewById(R.id.turn_on);
					// The keys "合" and "降" are the off-button labels the curtain adapter shows, so
					// they draw the closed or lowered look; any other key draws the open look. For
					// example, the key "开" gives curtain_on with turn_on highlighted.
					String key = ParserManager.getDeviceStateKey(device,mDevState);
					if (!"合".equals(key) && !"降".equals(key)) {
						// Curtains whose property is "升降窗帘" use the adjust drawables in both
						// branches.
						if ("升降窗帘".equals(device.getProperty())) {
							mChildState.setBackgroundResource(R.drawable.curtain_adjust_on);
						} else {
							mChildState.setBackgroundResource(R.drawable.curtain_on);
						}
						if (mTurnOn != null) {
							mTurnOn.setTextColor(Color.parseColor("#18b4ed"));
						}
						if (mTurnOff != null) {
							mTurnOff.setTextColor(Color.BLACK);
						}
					} else {
						if ("升降窗帘".equals(device.getProperty())) {
							mChildState.setBackgroundResource(R.drawable.curtain_adjust_off);
						} else {
							mChildState.setBackgroundResource(R.drawable.curtain_off);
						}
						if (mTurnOff != null) {
							mTurnOff.setTextColor(Color.parseColor("#18b4ed"));
						}
						if (mTurnOn != null) {
							mTurnOn.setTextColor(Color.BLACK);
						}
					}
				}									
			}
		}
	}
}
