/*
 * Shows the Zigbee devices stored on the phone, lets the user open the gateway for new devices to
 * join, and writes the user's edits back to the local services and then to the gateway. Broadcasts
 * from the gateway layer add newly bound devices, start the join countdown and refresh sensor
 * properties. Edits come back from child screens through onActivityResult and collect in the
 * modify list, the delete list and the hasDeviceAdd flag. clickUpload applies them in a fixed
 * order: modifications, then deletions, then new devices. It then starts a chain of JSON uploads,
 * and each upload callback starts the next file. The activity finishes only after control.json
 * succeeds, and it stops at any failure.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarthome.core.control.ControlJsonTool;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.core.room.RoomJsonTool;
import com.smarthome.core.scenery.utils.SceneJsonTool;
import com.smarthome.core.security.bw.SecurityJsonTool;
import com.smarthome.core.synchronization.DownloadCfgOneByOne;
import com.smarthome.core.timer.CrontabJsonTool;
import com.smarthome.model.Instruct;
import com.smarthome.model.Port;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.model.Timer;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IPortService;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZigbeeNetWorkMainActivity extends Phonev2BaseActivity implements UploadNoticeCallback {

	// 用于和handle同步线程之间的通信，同步成功
	private static final int MSG_SYNC_SUCCESS = 2;
	/**
	 * 加网剩余时间计时定时器，1s产生一个TIMER，统计设备剩余入网时间，让用户知道入网失败前的剩余时间
	 */
	private static final int MSG_TIMER = 1;
	/**
	 * Handled only by joinNetworkHandler, which updates the join button text; the other message
	 * codes below go to mHandler.
	 */
	public static final int MSG_SYNC_ING 	  = 1;
	public static final int MSG_SYNC_FAIL 	  = 3;
	public static final int MSG_TOAST	 	  = 4;
	public static final int MSG_ADD_NEW_DEVICE	 	  = 5;
	public static final int MSG_JOIN_NETWORK_REPORT	  = 6;
	
	// 上传control json成功
	private static final int SYNC_CONTROL_JSON_SUCCESS = 10;
	// 上传control json失败
	private static final int SYNC_CONTROL_JSON_FAILED = 11;
	// 上传scene json成功
	private static final int SYNC_SCENE_JSON_SUCCESS = 12;
	// 上传scene json失败
	private static final int SYNC_SCENE_JSON_FAILED = 13;
	// 上传timer json成功
	private static final int SYNC_TIMER_JSON_SUCCESS = 14;
	// 上传timer json失败
	private static final int SYNC_TIMER_JSON_FAILED = 15;
	// 上传security json成功
	private static final int SYNC_SECURITY_JSON_SUCCESS = 16;
	// 上传security json失败
	private static final int SYNC_SECURITY_JSON_FAILED = 17;
	// 上传room json成功
	private static final int SYNC_ROOM_JSON_SUCCESS = 18;
	// 上传room json失败
	private static final int SYNC_ROOM_JSON_FAILED = 19;

	/**
	 * The list view, its adapter and mListDevice always show the same devices; every change to
	 * mListDevice is followed by clearAndAddAll and notifyDataSetChanged.
	 */
	private ListView mListView;
	private ZigbeeDeviceAdapter mAdapter;
	private List<SettingDevice> mListDevice;

	/**
	 * mbtnAllowJoin doubles as the countdown display: while a join window is open its text is the
	 * number of seconds left.
	 */
	private Button mbtnUpload;
	private Button mbtnAllowJoin;
	/**
	 * Countdown thread, started by TimerThreadBegin; at most one runs at a time because a new one
	 * is made only when this one is null or dead.
	 */
	private Thread mThread = null;
	/**
	 * Shared between the UI thread, which sets it from a join report, and the countdown thread,
	 * which decrements it; both sides change it inside a lock on the activity.
	 */
	private volatile int time = 250; // seconds for join network waiting Time
	private Spinner mSpinner;
	/**
	 * Index 0 is always the "com0" entry, so entry i (i > 0) belongs to mPortList.get(i - 1).
	 */
	private List<String> mSpinnerData = new ArrayList<String>();
	private ComAdapter mComAdapter;
	private List<Port> mPortList = new ArrayList<Port>();
	
	/**
	 * These two lists and hasDeviceAdd together decide whether leaving the screen needs a sync;
	 * all three empty or false means nothing changed.
	 */
	private List<SettingDevice> mModifyDeviceList = new ArrayList<SettingDevice>();
	private List<SettingDevice> mDeleteDeviceList = new ArrayList<SettingDevice>();
	
	private DeviceBindBrodcastReceiver mDeviceBindBroadcastReceiver = null;
	private IntentFilter mDeviceBindFilter = null;

	// 绑定成功
	private final String BIND_SUCCESS = "00";
	// 绑定被移除
	private final String BIND_REMOVED = "FF";
	/**
	 * Set when a bound device is appended to the list; it is never cleared except in onCreate.
	 */
	private boolean hasDeviceAdd = false; 
	/**
	 * Chooses the first file of the upload chain: security.json when any sensor or
	 * security-related device changed, crontab.json otherwise.
	 */
	boolean updateSecurityJsonFile = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout is set before super.onCreate, which uses mTheme from the base class right after.
		setContentView(R.layout.activity_zigbee_net_work_main);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.zigbee_network);

		// 设置入网事件接收广播lisen
		mDeviceBindBroadcastReceiver = new DeviceBindBrodcastReceiver();
		mDeviceBindFilter = new IntentFilter();
		// Three actions: device bound, join-window report from the gateway, and device state
		// change; each one is handled in DeviceBindBrodcastReceiver.
		mDeviceBindFilter.addAction("com.smarthome.device.bind");
		mDeviceBindFilter.addAction("com.smarthome.join.network.report");
		mDeviceBindFilter.addAction("com.smarthome.control.dev_state");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mDeviceBindBroadcastReceiver, mDeviceBindFilter);

		init();
		
		
		// The change tracking starts empty each time the screen is created.
		mModifyDeviceList.clear();
		mDeleteDeviceList.clear();
		hasDeviceAdd = false;
	}

	@Override
	protected void onDestroy() {
		
		// Uploads set this flag to false; the screen sets it back to true here so that leaving the
		// screen mid-sync does not leave it false.
		DownloadCfgOneByOne.canDownloadFile = true;
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mDeviceBindBroadcastReceiver);
		clearStopScreenDimmed();
		// Ends the countdown thread so it stops posting to joinNetworkHandler after the activity
		// is gone.
		TimerThreadEnd();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Back goes through the same check as the return key, so unsynced edits always raise the
		// prompt.
		clickReturnBtn();
	}

	// 按键监听。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key is consumed here (true is returned); every other key goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickReturnBtn();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * With no edits it just finishes; otherwise it asks whether to discard the edits or run
	 * clickUpload, which finishes the screen itself once the sync succeeds.
	 */
	private void clickReturnBtn() {
		//没有设备信息的变动，即退出
		if (mModifyDeviceList.size() <= 0 && mDeleteDeviceList.size() <= 0 && !hasDeviceAdd) {
			finish();
		} 
		//设备信息变动，提示用户进行同步
		else{
			TextView contentView = (TextView)LayoutInflater.from(this).inflate(R.layout.dialog_content_msg, null);
			contentView.setText(getString(R.string.waring_device_info_update));
			DialogFactory.showDialog(this, null, contentView, getString(R.string.dis_sync), 
					new DialogFactory.OnButtonClickListener() {
						// 不同步，放弃本次操作,直接退出
						@Override
						public boolean onClick(AlertDialog dialog) {
							finish();
							return true;
						}
					}, getString(R.string.sync), new DialogFactory.OnButtonClickListener() {
						// 同步，更新设备信息
						@Override
						public boolean onClick(AlertDialog dialog) {
							clickUpload();
							return true;
						}
					}).setCancelable(true);
		}
	}

	
	/**
	 * Receives one message per second from TimerRunnable; obj is the remaining time as a string.
	 */
	Handler joinNetworkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SYNC_ING:
				String time = (String) msg.obj;
				// "0" is the last value the thread posts, so here the screen may dim again and the
				// button gets its normal label back.
				if (time.equals("0")) {
					clearStopScreenDimmed();
					mbtnAllowJoin.setText(getResources().getString(R.string.allow_join_network));
				} else
					mbtnAllowJoin.setText(time);
				break;
			}
		}
	};

	/**
	 * Receives upload results, new devices from the broadcast receiver and join reports; it runs
	 * on the UI thread, so the views and lists are only changed here.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Success for the middle files does nothing here, because onUploadSuccess has already
			// started the next file.
			case SYNC_SCENE_JSON_SUCCESS:
				break;
			case SYNC_SCENE_JSON_FAILED:
				// Each failure ends the chain: the download flag is restored, the progress dialog
				// closes and the user sees the failure toast, but the screen stays open so the
				// user can try again.
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_fail));
				break;
			case SYNC_TIMER_JSON_SUCCESS:
				break;
			case SYNC_TIMER_JSON_FAILED:
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_fail));
				break;
			case SYNC_SECURITY_JSON_SUCCESS:
				break;
			case SYNC_SECURITY_JSON_FAILED:
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_fail));
				break;
			case SYNC_ROOM_JSON_SUCCESS:
				break;
			case SYNC_ROOM_JSON_FAILED:
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_fail));
				break;
				
			// control.json is the last file in the chain, so its success, which onUploadSuccess
			// posts 2 s late, closes the screen.
			case SYNC_CONTROL_JSON_SUCCESS:
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_success));
				ZigbeeNetWorkMainActivity.this.finish();
				break;
			case MSG_SYNC_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_success));
				ZigbeeNetWorkMainActivity.this.finish();
				break;
			case SYNC_CONTROL_JSON_FAILED:
				DownloadCfgOneByOne.canDownloadFile = true;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.timing_toast_sync_fail));
				break;
			case MSG_TOAST:
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.device_name_notnull));
				break;
			case MSG_ADD_NEW_DEVICE:
				SettingDevice newDevice = (SettingDevice)msg.obj;
				// The device also goes into mListDevice, which clickUpload walks to save new
				// devices.
				mListDevice.add(newDevice);
				mAdapter.clearAndAddAll(mListDevice);
				mAdapter.notifyDataSetChanged();
				hasDeviceAdd = true;
				//将设备列表滚动到最后个设备目录，让新设备可见
				mListView.setSelection(mAdapter.getCount() - 1);
				break;
			case MSG_JOIN_NETWORK_REPORT:
				// Taken under the same lock as the countdown's decrement, so a new report cannot
				// be lost to a decrement running at the same moment.
				synchronized (ZigbeeNetWorkMainActivity.this) {
					time = msg.arg1;
				}
				// A positive time starts the countdown, or lets a running one go on from the new
				// value; zero closes the window at once; a negative value changes nothing.
				if (time > 0) {
					TimerThreadBegin();
				} else if (time == 0) {
					clearStopScreenDimmed();
					mbtnAllowJoin.setText(getResources().getString(R.string.allow_join_network));
				}
				break;
			}
		};
	};

	private void init() {

		mbtnUpload = (Button) findViewById(R.id.btn_upload);
		mbtnAllowJoin = (Button) findViewById(R.id.btn_allow_join);
		mListView = (ListView) findViewById(R.id.zigbee_device_listview);
		mSpinner = (Spinner) findViewById(R.id.spinner_ip);

		mAdapter = new ZigbeeDeviceAdapter(ZigbeeNetWorkMainActivity.this);
		// A null list from getZigbeeDevices (no devices from the service) becomes an empty list,
		// so later code can assume mListDevice is not null.
		mListDevice = getZigbeeDevices();
		if(mListDevice == null)
			mListDevice = new ArrayList<SettingDevice>();
		mAdapter.addAll(mListDevice);
		mListView.setAdapter(mAdapter);

		mbtnAllowJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen stays on while the join window is open; the flag is cleared when the
				// countdown reaches 0 or the screen is destroyed.
				stopScreenDimmed();
				sendAllowJoinCmd();
			}
		});

		mbtnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickUpload();
			}
		});

		showSpinner();
	}

	// 讲一串十六进制的数转换等到IP地址
	private String strHex2Ip(String str) {
		String strIp = "";
		// Any length other than 8 gives null instead of an address.
		if (str.length() != 8) {
			return null;
		}

		for (int i = 0; i < str.length(); i += 2) {
			String sec = str.substring(i, i + 2);
			int isec = (int) HexUtil.hexString2long(sec);
			strIp += String.valueOf(isec);
			if (i != 6) {
				strIp += ".";
			}
		}

		return strIp;
	}

	private void showSpinner() {
		// The first entry stands for the gateway's local channel; sendAllowJoinCmd treats position
		// 0 as that channel.
		mSpinnerData.add("com0");

		IPortService portService = ServiceManager.getPortService();

		for (Port port : portService.queryAllPort()) {
			int iport = (int) port.getPort();
			// Ports 0 to 3 get no spinner entry and are not added to mPortList, so the two lists
			// stay aligned one place apart.
			if (iport == 0 || iport == 1 || iport == 2 || iport == 3) {
				continue;
			}

			// %08X always gives eight hex digits, even for a negative int, which is what strHex2Ip
			// needs.
			String hexIp = String.format("%08X", iport);
			String strIp = strHex2Ip(hexIp);
			mSpinnerData.add(strIp);
			mPortList.add(port);
		}

		mComAdapter = new ComAdapter(this);
		mComAdapter.addAll(mSpinnerData);
		mSpinner.setAdapter(mComAdapter);

	}
	/**
	 * Registered with LocalBroadcastManager in onCreate and removed in onDestroy.
	 */
	private class DeviceBindBrodcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A bind broadcast with state "00" and a type that DeviceUtils knows becomes a new
			// unsaved device in the list.
			if (intent.getAction().equals("com.smarthome.device.bind")) {
				String deviceId = intent.getStringExtra("devId");
				String deviceType = intent.getStringExtra("devType");
				String deviceState = intent.getStringExtra("DEVICE_BIND_STATE");
				long port = intent.getLongExtra("port", 0);
				String value = intent.getStringExtra("value");
				
								
				// 入网有变化时
					if (BIND_SUCCESS.equalsIgnoreCase(deviceState)
							&& DeviceUtils.getDeviceType(deviceType) != null) {
						
						// A bind with type "05" and an id ending in "16" is logged and dropped, so
						// it never reaches the list.
						SmartControlDevice controlDevice = new SmartControlDevice();
						controlDevice.setNumber(deviceId);
						if(deviceType.equals("05") && deviceId.endsWith("16")){
							//zigbee io中得场景入网，，自动删除
							System.out.println("-----zigbee io中得场景入网，，自动删除...");
						}else{
							controlDevice.setCategory(DeviceUtils.getDeviceType(deviceType));
							controlDevice.setProperty(DeviceUtils.getDefaultProperty(deviceType, controlDevice.getNumber()));	
							// The empty name makes clickUpload refuse to sync until the user names
							// the new device.
							controlDevice.setName("");
							controlDevice.setManufactor("baiwei");
							controlDevice.setPort((int)port);
							controlDevice.setValue(value);
							// The third argument marks the entry as new, so clickUpload saves it
							// in its new-device pass.
							controlDevice.setPriority("FFFFFFFFFFFFF");
							SettingDevice device = new SettingDevice(controlDevice, "", true);
							// 列表中已有相同编号的设备则不再添加
							for (SettingDevice devList : mListDevice) {
								SmartControlDevice dev = devList.getSmartControlDevice();
								String newnumber = dev.getNumber();
								String oldnumber = device.getSmartControlDevice().getNumber();
								if(newnumber != null && newnumber.equalsIgnoreCase(oldnumber)){
									return;
								}
							}
							// The list itself is changed only by mHandler, never directly in this
							// receiver.
							Message message = mHandler.obtainMessage(MSG_ADD_NEW_DEVICE);
							message.obj = device;
							mHandler.sendMessage(message);
						}
					}	
			}
			else if(intent.getAction().equals("com.smarthome.join.network.report")){
				String ip = intent.getStringExtra("port");
				String data = intent.getStringExtra("data");
				Message message = mHandler.obtainMessage(MSG_JOIN_NETWORK_REPORT);
				// data carries the remaining join time and ip the port; the handler uses arg1 as
				// the seconds left.
				message.arg1 = (int)HexUtil.hexString2long(data);
				message.arg2 = (int)HexUtil.hexString2long(ip);
				mHandler.sendMessage(message);
			}else if(intent.getAction().equals("com.smarthome.control.dev_state")){
				String deviceId = intent.getStringExtra("devId");
				String deviceType = intent.getStringExtra("devType");
				String sensorType = intent.getStringExtra("sensor_type");
				// Only type "0A" changes a property, using the sensor type from the broadcast; the
				// first device with the same number is updated.
				if(deviceType != null && deviceType.equals("0A")){
					for(SettingDevice device : mListDevice){
						if(device.getSmartControlDevice().getNumber().equals(deviceId)){
							device.getSmartControlDevice().setProperty(DeviceUtils.getSensorTxtProperty(sensorType));
							break;
						}
					}
				}
				// The adapter is refreshed for every state broadcast, even when no device matched.
				mAdapter.clearAndAddAll(mListDevice);
				mAdapter.notifyDataSetChanged();
				

			}
		}
	};

	/*
	 * 重新保存数据透传模块的指令，更改指令的设备id
	 */
	private void updateInstruction(SettingDevice device) {
		// 数据透传模块需要有指令才能粗发，，所以有指令就认为是可以操作的设备
		if (device.getSmartControlDevice().getCategory()
				.equals("数据透传模块")) {
			IDeviceService deviceService = ServiceManager.getDeviceService();
			Instruct instruct;
			// 删除该设备原有的指令
			deviceService.deleteInstruct(device.getSmartControlDevice());
			List<Instruct> instructList = device.getmListInstructs();
			// With no instruction list the device ends up with no instructions at all, because the
			// deletion above has already run.
			if (instructList != null) {
				for (Instruct instr : device.getmListInstructs()) {
					instruct = instr;
					instruct.setDevice_id(device.getSmartControlDevice().getId());

					deviceService.saveInstruct(instruct);
				}
			}
		}

	}
	
	/*
	 * 更新(设备改名)与这个设备相关的防区中设备的名字
	 */
	private void updateSecurityInfoInZone(SettingDevice device){
		ISecurityService securityService = ServiceManager.getSecurityService();
		List<SecurityZone> zoneList = securityService.getAllSecurityZones();
		for(int i = 0, length = zoneList.size(); i < length; i++){
			SecurityZone zone = zoneList.get(i);
			List<SecurityZoneDeviceMapping> devList = securityService.getSecurityDevicesInZone(zone);
			for(int k = 0, klen = devList.size(); k < klen; k++){
				SecurityZoneDeviceMapping mapp = devList.get(k);
				if(mapp.getName().equals(device.getOldDeviceName())){
					mapp.setName(device.getSmartControlDevice().getName());
					securityService.updateSecurityZoneDeviceMapping(mapp);
				}
			}
		}
	}
	
	/**
	 * Removes the device's security entry from every zone, one service call per zone.
	 */
	private void deleteSecurityDeviceInZone(SettingDevice device){
		ISecurityService securityService = ServiceManager.getSecurityService();
		List<SecurityZone> zoneList = securityService.getAllSecurityZones();
		for(int i = 0, length = zoneList.size(); i < length; i++){
			SecurityZone zone = zoneList.get(i);
			securityService.deleteSecurityDeviceInZone(device.getSecurityDevice(), zone);
		}
	}
	

	/**
	 * Applies all pending edits to the local services and then starts the gateway upload chain;
	 * clickReturnBtn also calls it. A device with an empty name (such as a new one that was never
	 * named) blocks the whole sync and only shows a toast.
	 */
	private void clickUpload() {
		updateSecurityJsonFile = false;
		int length = mListDevice.size();
		for (int i = 0; i < length; i++) {
			SmartControlDevice device = mListDevice.get(i).getSmartControlDevice();
			if (device.getName().length() == 0) {
				ToastUtil.showToast(ZigbeeNetWorkMainActivity.this, getString(R.string.device_name_notnull));
				return;
			}
		}

		// With nothing changed there is nothing to upload, so the screen just closes.
		if (mModifyDeviceList.size() == 0 && mDeleteDeviceList.size() == 0 && !hasDeviceAdd) {
			finish();
		} else {
			IDeviceService deviceService = ServiceManager.getDeviceService();
			IRoomService roomService = ServiceManager.getRoomService();
			ISceneService sceneService = ServiceManager.getSceneService();
			ITimerService timerService = ServiceManager.getTimerService();
			ISecurityService securityService = ServiceManager.getSecurityService();
			// The timers and scene devices are loaded once here; the loops below compare against
			// this loaded state.
			List<Timer> timerList = timerService.getAllTimers();
			List<SceneDevice> sceneDeviceList = sceneService.queryAllSceneDevice();
			//先更新一遍设备信息
			for (SettingDevice device : mModifyDeviceList) {
				// New devices in the modify list are skipped here; their current data is in
				// mListDevice and the third pass saves them.
				if (device.isNew()) {
					
				} else {
					
					System.out.println("有设备修改。。。");
					
					updateInstruction(device);

					// Room, scene-device and timer updates are all inside this check, so they run
					// only when the device has a room name.
					if (device.getRoomName().length() > 0) {
						//按设备ID查房间设备，如果没有，新增房间设备，
						RoomDevice roomDevice = roomService.getRoomDeviceById(device.getSmartControlDevice().getId());
						Room room = roomService.getRoomByName(device.getRoomName());
						if(roomDevice != null){
							// room comes from the room name; an existing room link gets that
							// room's id, and a missing one is created.
							roomDevice.setRoom_id(room.getId());
							roomService.updateRoomDevice(roomDevice);
						}
						else {
							RoomDevice roomDevice1 = new RoomDevice();
							roomDevice1.setCategory(device.getSmartControlDevice().getCategory());
							roomDevice1.setProperty(device.getSmartControlDevice().getProperty());
							roomDevice1.setRoom_id(room.getId());
							roomDevice1.setDevice_id(device.getSmartControlDevice().getId());
							roomService.saveRoomDevice(roomDevice1);
							
						}
						
						//更新SceneDevice
						System.out.println("======== " + device.getSmartControlDevice().getName());
						for (SceneDevice sceneDevice : sceneDeviceList) {
							if (device.getOldDeviceName().equals(sceneDevice.getName())) {
								sceneDevice.setName(device.getSmartControlDevice().getName());
								sceneService.updateSceneDevice(sceneDevice);
							}
						}
						//更新Timer
						
						for (Timer timer : timerList) {
							// Timer device names are "name" or "name-suffix"; renaming Lamp to
							// Hall turns "Lamp-on" into "Hall-on", while names with more than one
							// hyphen are left unchanged.
							String names[] = timer.getDeviceName().split("-");
							if (names.length == 2) {
								if (names[0].equals(device.getOldDeviceName())) {
									if (!device.getOldDeviceName().equals(device.getSmartControlDevice().getName())) {
										String newName = device.getSmartControlDevice().getName() + "-" + names[1];
										timer.setDeviceName(newName);
										timerService.updateTimer(timer);
									}
								}
							} else if (names.length == 1) {
								if (names[0].equals(device.getOldDeviceName())) {
									if (!device.getOldDeviceName().equals(device.getSmartControlDevice().getName())) {
										timer.setDeviceName(device.getSmartControlDevice().getName());
										timerService.updateTimer(timer);
									}
								}
							}
						}
					}

					// 如果是情景控制器，更新Scene
					if (device.getSmartControlDevice().getCategory().equals("场景控制器")) {
						// A scene controller's scene is found by device number, so a rename of the
						// device does not break the lookup.
						Scene scene = sceneService.querySceneByNumber(device.getSmartControlDevice().getNumber());
						if (scene != null) {
							scene.setName(device.getSmartControlDevice().getName());
							scene.setRoom(device.getRoomName());
							sceneService.updateScene(scene);
						}
					}
					
					// 如果是传感器，更新security的相关信息
					if(device.getSmartControlDevice().getCategory().equals("传感器")){
						updateSecurityJsonFile = true;
						// The security device is looked up by the old name, because the stored
						// entry still has the name it had before this edit.
						SecurityDevice sd = securityService.getSecurityDeviceByName(device.getOldDeviceName());
						if(sd != null){
							securityService.updateSecurityDevice(device.getSecurityDevice());
						}
						//更新Security中设备相关信息
						updateSecurityInfoInZone(device);
					}
					
					// zigbee转TTL且编号以15结尾，更新SecurityDevice
					if ("zigbee转TTL".equals(device.getSmartControlDevice().getCategory()) && device.getSmartControlDevice().getNumber().endsWith("15")) {
						updateSecurityJsonFile = true;
						SecurityDevice sd = securityService.getSecurityDeviceByName(device.getOldDeviceName());
						
						// Three cases: no security data now means any stored entry is deleted; new
						// data with no stored entry is saved and removed from zones; otherwise the
						// entry is updated and zone names follow the rename.
						if (device.getSecurityDevice() == null) {
							if (sd != null) {
								securityService.deleteSecurityDevice(sd);
							}
						} else {
							if (sd == null) {
								securityService.saveSecurityDevice(device.getSecurityDevice());
								//删除防区中设备
								deleteSecurityDeviceInZone(device);
							} else {
								securityService.updateSecurityDevice(device.getSecurityDevice());
								//更新Security中设备相关信息
								updateSecurityInfoInZone(device);
							}
						}
					}

					// The device row itself is updated last, after every dependent record has been
					// matched by the old name.
					deviceService.update(device.getSmartControlDevice());
				}
			}
			
			//删除设备列表,更新一些信息
			for (SettingDevice device : mDeleteDeviceList) {
				// A new device that was deleted before any sync was never saved, so there is
				// nothing to remove for it.
				if (device.isNew()) {

				} else {
					
					System.out.println("有设备删除。。。");
					
					SmartControlDevice temp = device.getSmartControlDevice();
					//删除房间中设备
					List<RoomDevice> roomDeviceList = ServiceManager.getRoomService().queryAllRoomDevice();
					// Only the first room link whose device name matches is removed.
					for (RoomDevice rd : roomDeviceList) {
						if(rd.getSmartControlDevice().getName().equals(temp.getName())){
							roomService.deleteRoomDevice(rd.getId());
							break;
						}
					}						
					// Instructions are deleted before the device they belong to.
					deviceService.deleteInstruct(temp);
					deviceService.deleteDevice(temp);
					
					//从场景中删除sceneDevice
					for (SceneDevice sceneDevice : sceneDeviceList) {
						if (device.getOldDeviceName().equals(sceneDevice.getName())) {
							sceneService.deleteSceneDevice(sceneDevice.getId());
						}
					}
					
					//从Timer中删除timer
					for (Timer timer : timerList) {
						String names[] = timer.getDeviceName().split("-");
						// Timers named "name" or "name-suffix" whose name part is the deleted
						// device are removed.
						if (names.length == 1 || names.length == 2) {
							if (names[0].equals(device.getOldDeviceName())) {
								timerService.removeTimer(timer);
							}
						}
					}

					// 如果是情景控制器，更新Scene
					if (temp.getCategory().equals("场景控制器")) {
						Scene scene = sceneService.querySceneByName(temp.getName());
						if (scene != null) {
							//从场景设备中删除本身
							sceneService.deleteSceneDeviceBySceneId(scene.getId());
							
							sceneService.deleteScene(scene.getId());
							
						}
					}
					
					// && binds tighter than ||, so this matches any sensor, or a zigbee-to-TTL
					// device whose number ends in "15".
					if(temp.getCategory().equals("传感器") || "zigbee转TTL".equals(device.getSmartControlDevice().getCategory()) && device.getSmartControlDevice().getNumber().endsWith("15")){
						updateSecurityJsonFile = true;
						SecurityDevice sd = securityService.getSecurityDeviceByName(device.getOldDeviceName());
						if(sd != null) {
							securityService.deleteSecurityDevice(device.getSecurityDevice());
						}
						//删除防区中设备
						deleteSecurityDeviceInZone(device);
					}
				}
			}

			// The third pass saves new devices; deleted ones are no longer in mListDevice and
			// modified ones hold their current data there.
			for (SettingDevice device : mListDevice) {
				if (device.isNew()) {
					
					System.out.println("有新增设备。。。");
					
					SmartControlDevice temp = device.getSmartControlDevice();
					
					// Saving is skipped when a device with that name already exists, and the id is
					// always read back by name, so the later room, scene and instruction records
					// use the stored id.
					if(deviceService.getDevice(temp.getName()) == null)
						deviceService.save(temp);
					device.getSmartControlDevice().setId(deviceService.getDevice(temp.getName()).getId());

					String roomName = device.getRoomName();
					if (roomName.length() > 0) {
						Room room = roomService.getRoomByName(roomName);
						RoomDevice roomDevice = new RoomDevice();
						roomDevice.setCategory(temp.getCategory());
						roomDevice.setProperty(temp.getProperty());
						roomDevice.setRoom_id(room.getId());
						roomDevice.setDevice_id(temp.getId());
						// A room link is saved only if this device id has none yet.
						if(roomService.getRoomDeviceById(roomDevice.getDevice_id()) == null)
							roomService.saveRoomDevice(roomDevice);
					}

					// 如果是情景控制器，保存到Scene表中
					if (temp.getCategory().equals("场景控制器")) {
						Scene scene = new Scene();
						scene.setName(temp.getName());
						scene.setType(0);
						scene.setScene_number(temp.getNumber());
						scene.setRoom(device.getRoomName());
						scene.setDelay("0");
						scene.setStatus("on");
						scene.setIsedit(1);
						scene.setPrio(temp.getPriority());
						// A scene is created for a new scene controller only when no scene has
						// that name.
						if(sceneService.querySceneByName(scene.getName()) == null)
							sceneService.saveScene(scene);
					}
					
					updateInstruction(device);
					
					// 如果是传感器，保存SecurityDevice
					if(temp.getCategory().equals("传感器")){
						updateSecurityJsonFile = true;
						SecurityDevice sd = ServiceManager.getSecurityService().getSecurityDeviceByName(device.getSmartControlDevice().getName());
						if(sd == null)
							ServiceManager.getSecurityService().saveSecurityDevice(device.getSecurityDevice());
					}
					
					//zigbee转ttl且编号以15结尾，保存
					if ("zigbee转TTL".equals(device.getSmartControlDevice().getCategory()) && device.getSmartControlDevice().getNumber().endsWith("15")) {
						updateSecurityJsonFile = true;
						if(device.getSecurityDevice() != null){
							SecurityDevice sd = ServiceManager.getSecurityService().getSecurityDeviceByName(device.getSmartControlDevice().getName());
							if(sd == null) {
								ServiceManager.getSecurityService().saveSecurityDevice(device.getSecurityDevice());
							}
						}
					}
				}
			}
            // Set to false while the upload runs; a control.json success, any failure and
            // onDestroy set it back to true.
            DownloadCfgOneByOne.canDownloadFile = false; 
			DialogFactory.creatDefaultDialog(ZigbeeNetWorkMainActivity.this, 2, 
					null, 
					getString(R.string.timing_toast_sync_to_gateway), 
					false, 
					null, null);
			
			//若有改动防区里的内容，先上传security.json文件
			if(updateSecurityJsonFile){
				// The chain runs security, then crontab, scene, room and control; onUploadSuccess
				// moves each step on, so starting at crontab skips only the security file.
				SecurityJsonTool.syncSecurityJsonFile2Gateway(ZigbeeNetWorkMainActivity.this);
			}else{
				CrontabJsonTool.syncCrontabJsonFile2Gateway(ZigbeeNetWorkMainActivity.this);
			}
		}
	}

	private void sendAllowJoinCmd() {
		String cmd;
		// With no selection the spinner returns -1, which matches neither branch, so no command is
		// sent.
		int position = mSpinner.getSelectedItemPosition();
		String control = "FE";
		String data = "";
		String type = "09";
		String zigbeeCmd = InstructionUtil.createControlInstruction(type, data,
				control);
		// Position 0 sends with "00" and port 0. Any other position sends with "60" and the port
		// shown there, which mPortList holds one place earlier.
		if (position == 0) {
			cmd = ProxyInstructionUtil.createCmd("00", 0, "01", zigbeeCmd);
			/* 发送数据 */
			CentralAdministration.getServer().addDeviceControlTask(cmd, 250);
		} else if (position > 0) {
			cmd = ProxyInstructionUtil.createCmd("60",
					(int) mPortList.get(position - 1).getPort(), "01", zigbeeCmd);
			/* 发送数据 */
			CentralAdministration.getServer().addDeviceControlTask(cmd, 250);
		}
	}

	/*
	 * 保持屏幕常亮
	 */
	private void stopScreenDimmed() {
		// Keeps the window on while the join countdown runs.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/* 清除掉上面的设置 */
	private void clearStopScreenDimmed() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Builds the screen's list from every stored device that has a number; each entry gets its
	 * room name (empty when unlinked), its instructions and, for security-related devices, its
	 * stored security data.
	 */
	private List<SettingDevice> getZigbeeDevices() {
		List<SmartControlDevice> deviceList = ServiceManager.getDeviceService().getAllDevice();
		List<SettingDevice> zigbeeList;

		if (deviceList == null) {
			return null;
		}
		zigbeeList = new ArrayList<SettingDevice>();
		List<RoomDevice> roomDeviceList = ServiceManager.getRoomService().queryAllRoomDevice();
		for (SmartControlDevice temp : deviceList) {
			if (temp.getNumber() == null) {
				continue;
			}

			String roomName = "";

			// The first room link whose device id matches sets the room name.
			for (RoomDevice roomDevice : roomDeviceList) {
				if (roomDevice.getDevice_id() == temp.getId().longValue()) {
					roomName = roomDevice.getRoom().getName();
					break;
				}
			}

			SettingDevice settingDevice = new SettingDevice(temp, roomName, false);
			
			settingDevice.setmListInstructs(temp.getInstructs());
			
			//初始为原始名字，在更改了设备名字之后，方便进行绑定设备与防区的关系的更新
			settingDevice.setOldDeviceName(temp.getName());
			
			//初始化，将update的名字设置为最新更改的名字
			settingDevice.setModifyDeviceName(temp.getName());
			
			// Same precedence as in clickUpload: any sensor, or zigbee-to-TTL with a number ending
			// in "15".
			if(temp.getCategory().equals("传感器") || "zigbee转TTL".equals(temp.getCategory()) && temp.getNumber().endsWith("15")){
				SecurityDevice sd = ServiceManager.getSecurityService().getSecurityDeviceByName(temp.getName());
				settingDevice.setSecurityDevice(sd);
			}
			
			zigbeeList.add(settingDevice);
		}
		
		return zigbeeList;
	}

	/**
	 * Counts time down once per second and posts each new value to joinNetworkHandler; time 3
	 * posts "2", "1" and "0" one second apart, and the loop then ends.
	 */
	class TimerRunnable implements Runnable {

		@Override
		public void run() {

			// 每秒递减入网剩余时间并通知界面
			while (time > 0) {
				int left;
				synchronized (ZigbeeNetWorkMainActivity.this) {
					// The decrement and the read happen under one lock, so a join report that sets
					// time at the same moment is not overwritten with a stale value.
					left = --time;
				}
				Message message = joinNetworkHandler.obtainMessage(MSG_SYNC_ING);
				message.obj = String.valueOf(left);
				joinNetworkHandler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt from TimerThreadEnd ends the loop even during the sleep.
					break;
				}
			}

			System.out.println("TimerRunnable ,finished.");

		}

	}

	/**
	 * A report that arrives while the thread is alive only changes time, and the running loop goes
	 * on from the new value.
	 */
	private void TimerThreadBegin() {

		if (mThread == null) {
			mThread = new Thread(new TimerRunnable());
			mThread.start();
		} else {
			if (!mThread.isAlive()) {
				mThread = new Thread(new TimerRunnable());
				mThread.start();
			}
		}
	}

	/**
	 * Setting time to 0 stops the loop at its next check; the interrupt wakes it if it is
	 * sleeping.
	 */
	private void TimerThreadEnd() {
		if (mThread != null) {
            time = 0;
			mThread.interrupt();
		}
	}

	@Override
	public void onUploadSuccess(String fileName, int state) {
		System.out.println("fileName = " + fileName + " ,upload success...");
		if (fileName != null) {
			if (fileName.equals("control.json")) {
				mHandler.sendEmptyMessageDelayed(SYNC_CONTROL_JSON_SUCCESS, 2000);
			} else if (fileName.equals("scene.json")) {
				RoomJsonTool.createRoomJsonFile(this);
			} else if (fileName.equals("crontab.json")) {
				SceneJsonTool.creatSceneJsonFile(this);
			} else if (fileName.equals("security.json")) {
				CrontabJsonTool.syncCrontabJsonFile2Gateway(this);
			} else if (fileName.equals("room.json")) {
				ControlJsonTool.createControlJsonFile(this);
			}
		}
	}

	@Override
	public void onUploadFail(String fileName) {
		System.out.println("fileName = " + fileName + " ,upload failed...");
		if (fileName != null) {
			if (fileName.equals("control.json")) {
				mHandler.sendEmptyMessage(SYNC_CONTROL_JSON_FAILED);
			} else if (fileName.equals("scene.json")) {
				mHandler.sendEmptyMessage(SYNC_SCENE_JSON_FAILED);
			} else if (fileName.equals("crontab.json")) {
				ServiceManager.getTimerService().reload();
				mHandler.sendEmptyMessage(SYNC_TIMER_JSON_FAILED);
			} else if (fileName.equals("security.json")) {
				mHandler.sendEmptyMessage(SYNC_SECURITY_JSON_FAILED);
			} else if (fileName.equals("room.json")) {
				mHandler.sendEmptyMessage(SYNC_ROOM_JSON_FAILED);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode = "+resultCode);
		if(requestCode == 100){
			if(resultCode == 101){
				int position = data.getIntExtra("position", 0);
				SettingDevice device = (SettingDevice)data.getSerializableExtra("modifyDevice");
				// Only the latest edit per device number is kept, so editing the same device twice
				// queues one update.
				Iterator<SettingDevice> it = mModifyDeviceList.iterator();
				//如果原来修改过
				while (it.hasNext()) {
					SettingDevice sd = it.next();
					if (sd.getSmartControlDevice().getNumber().equals(device.getSmartControlDevice().getNumber())) {
						it.remove();
	                    break;
					}
				}
				mModifyDeviceList.add(device);
				// The edited copy replaces the list entry at the returned position, which must be
				// the device's current row.
				mListDevice.set(position, device);
				mAdapter.clearAndAddAll(mListDevice);
				mAdapter.notifyDataSetChanged();
			}
			else if(resultCode == 201){
				int position = data.getIntExtra("position", 0);
				SettingDevice device = (SettingDevice)data.getSerializableExtra("deleteDevice");
				// A number already in the delete list is not added again.
				boolean flag = false;
				Iterator<SettingDevice> it = mDeleteDeviceList.iterator();
				//如果原来删除过
				while (it.hasNext()) {
					SettingDevice sd = it.next();
					if (sd.getSmartControlDevice().getNumber().equals(device.getSmartControlDevice().getNumber())) {
						flag = true;
	                    break;
					}
				}
				if (!flag) {
					mDeleteDeviceList.add(device);
				}
				
				//已删除的设备不再需要更新
				Iterator<SettingDevice> iterator = mModifyDeviceList.iterator();
				//如果原来修改过
				while (iterator.hasNext()) {
					SettingDevice sd = iterator.next();
					if (sd.getSmartControlDevice().getNumber().equals(device.getSmartControlDevice().getNumber())) {
						iterator.remove();
	                    break;
					}
				}
				mListDevice.remove(position);
				mAdapter.clearAndAddAll(mListDevice);
				mAdapter.notifyDataSetChanged();
			}
			else if(resultCode == 301){
				// Devices in the replaced list are removed from the list by number (compared
				// without case); a device in the new list replaces the list entry with the same
				// number.
				List<SettingDevice> replacedDeviceList =(List)data.getSerializableExtra("replacedDeviceList");
				List<SettingDevice> newDeviceList =(List)data.getSerializableExtra("newDeviceList");
				
				if(replacedDeviceList != null){
					for (SettingDevice temp : replacedDeviceList) {
						Iterator<SettingDevice> it = mListDevice.iterator();
						while (it.hasNext()) {
							SettingDevice sd = it.next();
							if (sd.getSmartControlDevice().getNumber().equalsIgnoreCase(temp.getSmartControlDevice().getNumber())) {
								// The loop breaks at once after removing through the list, so the
								// iterator is not used again after the change.
								mListDevice.remove(sd);
								break;
							}
						}
					}
				}
				
				// A device in the new list whose number matches no list entry is not added.
				if(newDeviceList != null){
					for (SettingDevice temp : newDeviceList) {
						Iterator<SettingDevice> it = mListDevice.iterator();
						int index = 0;
						while (it.hasNext()) {
							SettingDevice sd = it.next();
							if (sd.getSmartControlDevice().getNumber().equalsIgnoreCase(temp.getSmartControlDevice().getNumber())) {
								mListDevice.set(index, temp);
								break;
							}
							index++;
						}
					}
				}
				
				mAdapter.clearAndAddAll(mListDevice);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
