/*
 * Lists every device in the home and opens the matching control screen on tap. In onCreate a
 * QueryThread reads all devices from the device service and builds the list. Fixed category labels
 * come first, each added at most once when a device with a light, curtain, power-control,
 * door-lock or scene-controller property exists; the names of the remaining devices follow, except
 * those with the listed sensor properties. The list goes to mHandler as message 1, which hands it
 * to the adapter on the main thread. A tap compares the row text with the category labels, and
 * otherwise looks the device up by name and picks a panel from its property.
 */
package com.smarthome.phone.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.control.ApplianceControlActivity;
import com.smarthome.phone.control.CurtainControlActivity;
import com.smarthome.phone.control.DoorlockControlActivity;
import com.smarthome.phone.control.LightControlActivity;
import com.smarthome.phone.control.PanelAirConditionActivity;
import com.smarthome.phone.control.PanelBackgroundActivity;
import com.smarthome.phone.control.PanelDefaultActivity;
import com.smarthome.phone.control.PanelIndependentAirConditionActivity;
import com.smarthome.phone.control.PanelTPDActivity;
import com.smarthome.phone.scenery.SceneActivity;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.LinkedList;
import java.util.List;

public class AllDeviceActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mHomeControlListView = null;
	private AllDeviceAdapter mHomeControlGridAdapter = null;
	private IDeviceService mDeviceService = null;
	/**
	 * Localized scene-mode label, used both as the scene category entry in the list and to detect
	 * a tap on that entry.
	 */
	private String SCENE_MODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_control_all_device);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.all_devices);

		// Set to a non-null label here, which lets onItemClick pass its null check.
		recordCurRoom = this.getResources().getString(R.string.all_devices);

		mHomeControlListView = (ListView) findViewById(R.id.home_control_listview);
		mHomeControlGridAdapter = new AllDeviceAdapter(this);
		mHomeControlListView.setAdapter(mHomeControlGridAdapter);
		mHomeControlListView.setOnItemClickListener(this);

		SCENE_MODE = getResources().getString(R.string.scene_mode);

		mDeviceService = ServiceManager.getDeviceService();

		// The device scan runs off the main thread, and its result comes back through mHandler.
		Thread mThread = new QueryThread();
		mThread.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (null != recordCurRoom) {
			TextView mTextView = (TextView) view.findViewById(R.id.hc_item_theme);
			String strDevice = mTextView.getText().toString();

			// The scene row is recognised by the text shown in the row, not by the adapter item.
			if (SCENE_MODE.equals(strDevice)) {
				Intent mIntent = new Intent(this, SceneActivity.class);
				startActivity(mIntent);
			} else {

				Intent mIntent = null;

				// These four category labels are the same constants QueryThread adds, so only rows
				// it grouped reach these screens.
				if ("\u706f\u5149".equals(mHomeControlGridAdapter
						.getItem(position))) {
					mIntent = new Intent(this, LightControlActivity.class);
				} else if ("\u7a97\u5e18".equals(mHomeControlGridAdapter
						.getItem(position))) {
					mIntent = new Intent(this, CurtainControlActivity.class);
				} else if ("\u667a\u80fd\u63d2\u5ea7"
						.equals(mHomeControlGridAdapter.getItem(position))) {
					mIntent = new Intent(this, ApplianceControlActivity.class);
				} else if ("\u667a\u80fd\u95e8\u9501"
						.equals(mHomeControlGridAdapter.getItem(position))) {
					mIntent = new Intent(this, DoorlockControlActivity.class);
				} else {
					// Any other row holds a single device's name, so it is looked up by that name;
					// an unknown name is logged and the tap is ignored.
					SmartControlDevice device = mDeviceService
							.getDevice(strDevice);
					if (null == device) {
						Log.d("DIGITALHOME_CONTROL", "未知的设备名称：" + strDevice);
						return;
					}
					// Panels are chosen from the device's property value, and a property matching
					// none of the listed groups falls back to PanelDefaultActivity.
					if ("\u7ea2\u5916\u7a7a\u8c03".equals(device.getProperty())
							|| "\u4e2d\u592e\u7a7a\u8c03".equals(device.getProperty())) {
						mIntent = new Intent(this, PanelAirConditionActivity.class);
					} else if("\u5355\u4f53\u7a7a\u8c03".equals(device.getProperty())){
						mIntent = new Intent(this, PanelIndependentAirConditionActivity.class);
					}else if ("\u7535\u89c6/\u64ad\u653e\u5668/DVD".equals(device.getProperty())
							|| "\u7ea2\u5916DVD".equals(device.getProperty())
							|| "\u7ea2\u5916\u529f\u653e".equals(device.getProperty())) {
						mIntent = new Intent(this, PanelTPDActivity.class);
						
					}else if ("\u80cc\u666f\u97f3\u4e50".equals(device.getProperty())) {
						mIntent = new Intent(this, PanelBackgroundActivity.class);
						
					} else {
						mIntent = new Intent(this, PanelDefaultActivity.class);
					}
				}

				if (mIntent != null) {
					// DEVICE_NAME carries the row's label, which is a category label for grouped
					// rows and the device's own name otherwise; roomId is recordCurRoomID.
					mIntent.putExtra("isAllDevice", true);
					mIntent.putExtra("DEVICE_NAME",
							(String) mHomeControlGridAdapter.getItem(position));
					mIntent.putExtra("roomId", recordCurRoomID);
					startActivity(mIntent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class QueryThread extends Thread {
		@Override
		public void run() {
			String devMode;
			List<String> devTypes = new LinkedList<String>();
			// Flags record which categories exist, so each category label is added once however
			// many devices belong to it.
			boolean hasLight = false, hasCurtain = false, hasSmartPlug = false;
			boolean hasScene = false, hasDoorLock = false;

			List<SmartControlDevice> devices = mDeviceService.getAllDevice();
			for (SmartControlDevice device : devices) {
				devMode = device.getProperty();
				// continue skips the remaining checks once a device's property has matched a
				// category.
				if ("\u53ef\u8c03\u706f".equals(devMode)
						|| "\u975e\u53ef\u8c03\u706f".equals(devMode)) {
					hasLight = true;
					continue;
				}
				if ("\u5347\u964d\u7a97\u5e18".equals(devMode)
						|| "\u5f00\u5408\u7a97\u5e18".equals(devMode)) {
					hasCurtain = true;
					continue;
				}
				if ("\u7535\u6e90\u63a7\u5236".equals(devMode)) {
					hasSmartPlug = true;
					continue;
				}
				if ("\u667a\u80fd\u95e8\u9501".equals(devMode)) {
					hasDoorLock = true;
					continue;
				}
				if ("\u573a\u666f\u63a7\u5236\u5668".equals(devMode)) {
					hasScene = true;
					continue;
				}
			}
			// Category labels are added in the order of the flags: hasLight, hasCurtain,
			// hasSmartPlug, hasDoorLock, then hasScene.
			if (hasLight) {
				devTypes.add("\u706f\u5149");
			}
			if (hasCurtain) {
				devTypes.add("\u7a97\u5e18");
			}
			if (hasSmartPlug) {
				devTypes.add("\u667a\u80fd\u63d2\u5ea7");
			}
			if (hasDoorLock) {
				devTypes.add("\u667a\u80fd\u95e8\u9501");
			}
			if (hasScene) {
				devTypes.add(SCENE_MODE);
			}
			// The second pass skips the same grouped properties so their devices do not appear
			// twice, then skips the sensor properties listed below; every other device is listed
			// by its name. For example, two devices with light properties and one other device
			// named TV give the light label followed by TV.
			for (SmartControlDevice device : devices) {
				devMode = device.getProperty();
				if ("\u53ef\u8c03\u706f".equals(devMode)
						|| "\u975e\u53ef\u8c03\u706f".equals(devMode)) {
					continue;
				}
				if ("\u5347\u964d\u7a97\u5e18".equals(devMode)
						|| "\u5f00\u5408\u7a97\u5e18".equals(devMode)) {
					continue;
				}
				if ("\u7535\u6e90\u63a7\u5236".equals(devMode)) {
					continue;
				}
				if ("\u667a\u80fd\u95e8\u9501".equals(devMode)) {
					continue;
				}
				if ("\u573a\u666f\u63a7\u5236\u5668".equals(devMode)) {
					continue;
				}
				// 传感器
				if ("\u7164\u6c14".equals(devMode) ||
						"\u70df\u96fe".equals(devMode) ||
						"CO\u6c14\u4f53\u63a2\u6d4b\u5668".equals(devMode) ||
						"\u7ea2\u5916\u63a2\u6d4b\u5668".equals(devMode) ||
						"\u95e8\u78c1\u63a2\u6d4b\u5668".equals(devMode) ||
						"\u7d27\u6025\u6309\u94ae".equals(devMode) ||
						"\u7a97\u78c1\u63a2\u6d4b\u5668".equals(devMode) ||
						"\u95e8\u7a97\u78c1\u63a2\u6d4b\u5668".equals(devMode) 
						|| "\u58f0\u62a5\u8b66".equals(devMode) || 
						"\u5149\u62a5\u8b66".equals(devMode) ||
						"\u58f0\u5149\u62a5\u8b66".equals(devMode)) {
					continue;
				}
				devTypes.add(device.getName());
			}
			// The list is handed to the main thread as what 1, since the adapter must only be
			// changed there.
			mHandler.obtainMessage(1, devTypes).sendToTarget();
			super.run();
		}
	};

	/**
	 * Created during activity construction on the main thread, so its messages are dispatched
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Guards against a message arriving when no adapter is set.
				if (mHomeControlGridAdapter != null) {
					mHomeControlGridAdapter.setDevType((List<String>) msg.obj);
					mHomeControlGridAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	private String recordCurRoom = null;
	/**
	 * Never reassigned in this class, so every control screen opened here receives roomId -1.
	 */
	private Long recordCurRoomID = new Long(-1L);
}
