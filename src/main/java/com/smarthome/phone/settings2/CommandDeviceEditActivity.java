/*
 * Edits one device taken from a device list that the caller passes in the extras "position",
 * "device" and "list", showing or hiding parts of the screen according to the device's category.
 * Attribute, room, baud, instruction and replacement screens are opened with
 * startActivityForResult under request codes 100 to 500, and onActivityResult copies their answers
 * back into the views or the instruction list. Saving compares what the views show with the stored
 * device and security record, returns the changed device under result 101, and deletion returns it
 * under 201. For data-transport modules a baud query is queued with the server, and the reply
 * comes back through a local broadcast that stays registered from onCreate to onDestroy.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.Room;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.settings2.txttemplate.TxtTemplate;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandDeviceEditActivity extends Phonev2BaseActivity implements View.OnClickListener {

	/**
	 * Index of the edited device within mSettingDeviceList; it is skipped by the duplicate-name
	 * check and sent back in every result intent, and it falls back to 0 when the extra is
	 * missing.
	 */
	private int mPosition;
	/**
	 * The device being edited; saving writes the accepted changes onto this object and returns it
	 * to the caller.
	 */
	private SettingDevice settingDevice = null;
	/**
	 * Working copy of the instruction list, shown through mInstructAdapter and written back to the
	 * device only when mIsInstructEdit is set at save time.
	 */
	private List<Instruct> mInstructList = null;
	/**
	 * Every device of the caller's list, used for duplicate-name checks, for building the
	 * alarm-binding choices and for the replace screen.
	 */
	private List<SettingDevice> mSettingDeviceList = null;
	private TextView mtxtDeviceBaud, mtxtDeviceAttribute,
			mtxtDeviceType, mtxtDeviceId, mtxtDeviceRoom,
			mtxtSensorTriggerMode, mtxtSensorBindAlarm,mtxtDISensorType;
	private ImageView mimgRoom, mimgAttribute, mimgBaud,
			mimgTriggerMode, mimgBindAlarm,mimgDISensorType;

	private LinearLayout mLayoutDISensorType;
	private LinearLayout mLayoutInstruct, mLayoutSensor, mLayoutBaud,
			mLayoutInstructOperation,mLayoutRoom;
	private ListView mListViewInstruct;
	private Button mbtnInsAdd, mbtnTemplate, mbtnDeleteAll, mbtnDelete,
			mbtnSave, mbtnReplace;
	private EditText meditDeviceName;
	private InstructAdapter mInstructAdapter;
	private DatatransportConfigBrodcastReceiver mDatatransportConfigBrodcastReceiver  = null;
	private IntentFilter mDatatransportConfigFilter  = null;
	
	/**
	 * A template's position in this array picks the file "<position>.txt" in clickTemplate, so the
	 * order of these entries must match the template files.
	 */
	private String[] mTemplates = { "大金中央空调1-00", "Yoda背景音乐" };

	/**
	 * Set by any instruction add, edit, delete, template or delete-all action; when set,
	 * checkDeviceInfo counts the instructions as changed and stores mInstructList on the device.
	 */
	private boolean mIsInstructEdit = false;
	private CheckBox mbox24Hour,mboxDeploy,mboxPower,mboxIsIASDev;
	/**
	 * Security record shared by sensorUiInit, diUIInit, showSecurityDeviceInfo and
	 * saveSecurityInfo; it stays null for devices that are neither sensors nor the zigbee-to-TTL
	 * case whose number ends in "15".
	 */
	private SecurityDevice mSecurityDevice = null;
	
	/**
	 * Set whenever the IAS checkbox changes state, so saving reports a change even if no other
	 * security field differs.
	 */
	private boolean mIsDiSecurityModify = false;

	// 报警联动设备列表
	private List<SettingDevice> mAlarmDeviceList  = new ArrayList<SettingDevice>();
	/**
	 * Filled only when an alarm device is picked from the list in clickBindAlarm; saveSecurityInfo
	 * reads it when the shown binding differs from the stored one and is not the no-binding text.
	 */
	private SettingDevice mSelectedAlarmDevice = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this content view in place, and mTheme is used only after that call.
		setContentView(R.layout.activity_command_device_edit);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mTheme.setText(R.string.title_activity_command_device_edit);
		mPosition = getIntent().getIntExtra("position", 0);
		settingDevice = (SettingDevice) getIntent().getSerializableExtra(
				"device");
		mSettingDeviceList = (List<SettingDevice>) getIntent()
				.getSerializableExtra("list");
		mDatatransportConfigBrodcastReceiver  = new DatatransportConfigBrodcastReceiver();
		mDatatransportConfigFilter  = new IntentFilter();
		mDatatransportConfigFilter.addAction("com.smarthome.device.datatransport.config");
		// Must stay paired with the unregister in onDestroy; the receiver updates mtxtDeviceBaud,
		// so it has to be unregistered before the views go away.
		LocalBroadcastManager.getInstance(this).registerReceiver(mDatatransportConfigBrodcastReceiver, mDatatransportConfigFilter);
		mIsInstructEdit = false;
		// Runs after settingDevice and mSettingDeviceList are read, because every step of init
		// reads the device's category and number.
		init();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDatatransportConfigBrodcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is matched with the result code its sub-screen sets, for example 100
		// with 101 for the attribute picker, so a cancelled screen with another result code
		// changes nothing.
		if (requestCode == 100 && resultCode == 101) {
			String selectedAttribute = data
					.getStringExtra("selectedDeviceAttribute");   
			mtxtDeviceAttribute.setText(selectedAttribute);
		} else if (requestCode == 200 && resultCode == 201) {
			Room room = (Room) data.getSerializableExtra("selectedRoom");
			mtxtDeviceRoom.setText(room.getName());
		} else if (requestCode == 300 && resultCode == 301) {
			String baud = data.getStringExtra("baud");
			mtxtDeviceBaud.setText(baud);
		} else if (requestCode == 400 && resultCode == 401) {
			boolean isAdd = data.getBooleanExtra("isAdd", false);
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			Instruct instruction = (Instruct) data
					.getSerializableExtra("instruction");
			// A new instruction is appended at the end; the adapter is then refilled from the
			// whole list, because the adapter keeps its own copy of the items.
			if (isAdd) {
				mInstructList.add(instruction);
				mIsInstructEdit = true;
				mInstructAdapter.clearAndAddAll(mInstructList);
				mInstructAdapter.notifyDataSetChanged();
			} else {
				// The edit screen sends back the index it was opened with; -1 means no index came
				// back, and then the list is left as it is.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					if (isDelete) {
						mInstructList.remove(position);
						mIsInstructEdit = true;
					} else {
						mInstructList.set(position, instruction);
						mIsInstructEdit = true;
					}
					mInstructAdapter.clearAndAddAll(mInstructList);
					mInstructAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 500 && resultCode == 501) {
			// The replace screen's answer is passed on unchanged to this screen's caller under
			// result 301, and this screen then closes.
			setResult(301,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initInstructs() {
		mInstructAdapter = new InstructAdapter(this);
		mInstructList = settingDevice.getmListInstructs();
		// A device without instructions gives an empty list here, so later add, clear and template
		// actions never see a null list.
		if (mInstructList == null) {
			mInstructList = new ArrayList<Instruct>();
		}
		mInstructAdapter.addAll(mInstructList);
		mListViewInstruct.setAdapter(mInstructAdapter);
	}

	private void initSecurityDevice() {
		mSecurityDevice = new SecurityDevice();

		mSecurityDevice.setSensorOldName(settingDevice.getSmartControlDevice()
				.getName());
		mSecurityDevice.setSensorName(settingDevice.getSmartControlDevice()
				.getName());
		
		
		// For a zigbee-to-TTL device whose number ends in "15" the sensor type starts at "0";
		// every other device derives it from its attribute text through DeviceUtils.
		if ("zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()) && settingDevice.getSmartControlDevice().getNumber().endsWith("15"))
		{
			mSecurityDevice.setSensorType("0");
		}
		else
		{
			mSecurityDevice.setSensorType(DeviceUtils.getSensorHexProperty(settingDevice.getSmartControlDevice().getProperty()));
		}

		mSecurityDevice
				.setSensorMac(settingDevice.getSmartControlDevice().getNumber());
		// New records start as not 24-hour with trigger signal "1", which showSecurityDeviceInfo
		// shows as normally open.
		mSecurityDevice.setSensor24h(false);
		mSecurityDevice.setSensorSignal("1");

		// No alarm is bound at first: both names hold the no-binding text and the MAC is empty,
		// the same values saveSecurityInfo writes when the binding is removed.
		mSecurityDevice.setAlarmOldName(getString(R.string.no_bind_alarm));
		mSecurityDevice.setAlarmName(getString(R.string.no_bind_alarm));
		mSecurityDevice.setAlarmMac("");
		mSecurityDevice.setAlarmType("3");

		mSecurityDevice.setAlarmTime("0");

		mSecurityDevice.setMinValue("0");
		mSecurityDevice.setMaxValue("32768");
		mSecurityDevice.setCtrlValue("0");

		// Arming is on by default, and the alarm message is the device category followed by the
		// alarm suffix.
		mSecurityDevice.setIsAlarm(true);
		mSecurityDevice.setAlarmMsg(settingDevice.getSmartControlDevice()
				.getCategory() + "报警!");

		mSecurityDevice.setIsElectronic("0");
		mSecurityDevice.setPowerMsg("探测器电量不足,请更换电池!");

	}

	private void showSecurityDeviceInfo() {

		// Signal "0" is shown as normally closed and any other value as normally open;
		// saveSecurityInfo maps the text back, with normally open giving "1" and anything else
		// "0".
		mtxtSensorTriggerMode.setText(mSecurityDevice.getSensorSignal().equals(
				"0") ? "常闭" : "常开");
		mtxtSensorBindAlarm.setText(mSecurityDevice.getAlarmName());

		if (mSecurityDevice.getSensor24h()) {
			mbox24Hour.setChecked(true);
		} else {
			mbox24Hour.setChecked(false);
		}

		// Only "0" leaves the battery check unticked; any other stored value ticks it.
		if (mSecurityDevice.getIsElectronic().equals("0")) {
			mboxPower.setChecked(false);
		} else {
			mboxPower.setChecked(true);
		}

		if (mSecurityDevice.getIsAlarm()) {
			mboxDeploy.setChecked(true);
		} else {
			mboxDeploy.setChecked(false);
		}
	}

	/**
	 * 安防UI初始化
	 */
	private void sensorUiInit() {
		// 触发模式
		mtxtSensorTriggerMode = (TextView) findViewById(R.id.txt_sensor_trigger_mode);
		// 绑定的报警设备
		mtxtSensorBindAlarm = (TextView) findViewById(R.id.txt_sensor_bind_alarm);
		// 设置24小时
		mbox24Hour = (CheckBox) findViewById(R.id.check_24);

		// 设备布防
		mboxDeploy = (CheckBox) findViewById(R.id.check_deploy);
		// 是否开启电量检测
		mboxPower = (CheckBox) findViewById(R.id.check_power);

		// 选择触发模式的小图片
		mimgTriggerMode = (ImageView) findViewById(R.id.image_trigger_mode);
		// 选择绑定设备的小图片
		mimgBindAlarm = (ImageView) findViewById(R.id.image_bind_alarm);
		mtxtSensorTriggerMode.setOnClickListener(this);
		mtxtSensorBindAlarm.setOnClickListener(this);
		mimgTriggerMode.setOnClickListener(this);
		mimgBindAlarm.setOnClickListener(this);

		// Only plain sensors load or create the security record here; the zigbee-to-TTL case is
		// handled later in diUIInit.
		if (settingDevice.getSmartControlDevice().getCategory().equals("传感器")) {

			mSecurityDevice = settingDevice.getSecurityDevice();
			if (mSecurityDevice == null) {
				initSecurityDevice();
			}
			showSecurityDeviceInfo();

		}

	}

	private void diUIInit()
	{
		mboxIsIASDev = (CheckBox)findViewById(R.id.is_ias_dev);
		mtxtDISensorType = (TextView) findViewById(R.id.txt_di_sensor_type);
		mimgDISensorType = (ImageView) findViewById(R.id.image_di_sensor_type);
		mLayoutDISensorType = (LinearLayout) findViewById(R.id.layout_di_sensor_type);
		
		// The DI controls apply only to a zigbee-to-TTL device whose number ends in "15"; for it
		// the room row is hidden and the IAS checkbox is shown.
		if ("zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()) 
				&& settingDevice.getSmartControlDevice().getNumber().endsWith("15"))
		{
			mLayoutRoom.setVisibility(View.GONE);
			mboxIsIASDev.setVisibility(View.VISIBLE);
			// Ticking the box shows the sensor settings and the sensor-type row, and unticking
			// hides them; either way the change is remembered for saving.
			mboxIsIASDev.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					mIsDiSecurityModify = true;
					if (isChecked)
					{
						mLayoutSensor.setVisibility(View.VISIBLE);
						mLayoutDISensorType.setVisibility(View.VISIBLE);
					}
					else
					{
						mLayoutSensor.setVisibility(View.GONE);
						mLayoutDISensorType.setVisibility(View.GONE);
					}
				}
			});
			
			mtxtDISensorType.setOnClickListener(this);
			mimgDISensorType.setOnClickListener(this);
			if ("zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()) 
					&& settingDevice.getSmartControlDevice().getNumber().endsWith("15"))
			{
				mSecurityDevice = settingDevice.getSecurityDevice();
				if (mSecurityDevice != null)
				{
					// setChecked is called after the listener is attached, so if it changes the
					// box's current state the listener also runs, setting mIsDiSecurityModify and
					// the visibility of both layouts.
					mboxIsIASDev.setChecked(true);
					showSecurityDeviceInfo();
				}
				else
				{
					mboxIsIASDev.setChecked(false);
					// With no stored record, a default one is built and shown so the fields are
					// filled if the user ticks the box, while the box itself starts unticked.
					initSecurityDevice();
					showSecurityDeviceInfo();
				}
				// The stored hex sensor type is turned back into display text; checkDeviceInfo
				// converts that text back to hex when saving.
				mtxtDISensorType.setText(DeviceUtils.getSensorTxtProperty(mSecurityDevice.getSensorType()));
			}
			
		}
	}
	
	/**
	 * Order matters here: sensorUiInit finds the checkboxes that showSecurityDeviceInfo fills in,
	 * and diUIInit comes last because it uses mLayoutRoom, mLayoutSensor and those same
	 * checkboxes.
	 */
	private void init() {

		// 序列化传来的mSettingDevice,给第一页的UI赋值
		sensorUiInit();

		mbtnInsAdd = (Button) findViewById(R.id.btn_add);
		mbtnTemplate = (Button) findViewById(R.id.btn_template);
		mbtnDeleteAll = (Button) findViewById(R.id.btn_delete_all);
		mtxtDeviceBaud = (TextView) findViewById(R.id.txt_device_baud);
		mimgBaud = (ImageView) findViewById(R.id.image_baud);

		mLayoutBaud = (LinearLayout) findViewById(R.id.layout_baud);
		mLayoutInstruct = (LinearLayout) findViewById(R.id.layout_instruct);
		mLayoutInstructOperation = (LinearLayout) findViewById(R.id.layout_instruct_operation);
		mLayoutSensor = (LinearLayout) findViewById(R.id.layout_sensor);
		mLayoutRoom = (LinearLayout) findViewById(R.id.layout_room);

		mtxtDeviceBaud.setOnClickListener(this);
		mimgBaud.setOnClickListener(this);

		mListViewInstruct = (ListView) findViewById(R.id.list_instruct);

		mbtnDelete = (Button) findViewById(R.id.btn_delete);
		mbtnSave = (Button) findViewById(R.id.btn_save);
		mbtnReplace = (Button) findViewById(R.id.btn_replace);
		// Replacement is offered only for new devices in the lighting, curtain and smart-socket
		// categories; INVISIBLE keeps the button's space in the layout.
		if (settingDevice.isNew()) {
			String curDevType = settingDevice.getSmartControlDevice().getCategory();
			if ("灯光".equals(curDevType) || "窗帘".equals(curDevType) || "智能插座".equals(curDevType)) {
				mbtnReplace.setVisibility(View.VISIBLE);
			}  else {
				mbtnReplace.setVisibility(View.INVISIBLE);
			}
		} else {
			mbtnReplace.setVisibility(View.INVISIBLE);
		}

		if(settingDevice.getSmartControlDevice().getCategory().equals("传感器")
				|| settingDevice.getSmartControlDevice().getCategory().equals("报警设备"))
		{
			mLayoutRoom.setVisibility(View.GONE);
		}
		mbtnDelete.setOnClickListener(this);
		mbtnSave.setOnClickListener(this);
		mbtnReplace.setOnClickListener(this);

		mtxtDeviceType = (TextView) findViewById(R.id.txt_device_type);
		mtxtDeviceId = (TextView) findViewById(R.id.txt_device_id);
		meditDeviceName = (EditText) findViewById(R.id.edit_device_name);
		mtxtDeviceAttribute = (TextView) findViewById(R.id.txt_device_attribute);
		mimgAttribute = (ImageView) findViewById(R.id.image_attribute);
		// Sensors and zigbee-to-TTL devices get no click listener on the attribute, so their
		// attribute cannot be changed through the picker.
		if(settingDevice.getSmartControlDevice().getCategory().equals("传感器")
				|| "zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()))
		{
			mtxtDeviceAttribute.setOnClickListener(null);
			mimgAttribute.setOnClickListener(null);
		}
		else
		{
			mtxtDeviceAttribute.setOnClickListener(this);
			mimgAttribute.setOnClickListener(this);
		}
		mtxtDeviceRoom = (TextView) findViewById(R.id.txt_device_room);
		mimgRoom = (ImageView) findViewById(R.id.image_room);
		mtxtDeviceRoom.setOnClickListener(this);
		mimgRoom.setOnClickListener(this);

		mbtnInsAdd.setOnClickListener(this);
		mbtnTemplate.setOnClickListener(this);
		mbtnDeleteAll.setOnClickListener(this);

		if (settingDevice != null) {
			mtxtDeviceType.setText(settingDevice.getSmartControlDevice()
					.getCategory());
			mtxtDeviceId.setText("ID : "
					+ settingDevice.getSmartControlDevice().getNumber());
			meditDeviceName.setText(settingDevice.getSmartControlDevice()
					.getName());
			mtxtDeviceAttribute.setText(settingDevice.getSmartControlDevice()
					.getProperty());
			mtxtDeviceRoom.setText(settingDevice.getRoomName());
		}

		// Data-transport modules show the baud row and the instruction editing buttons and send a
		// baud query at once; multi-function controllers show only the instruction list, without
		// the buttons.
		if (settingDevice.getSmartControlDevice().getCategory()
				.equals("数据透传模块")) {
			mLayoutBaud.setVisibility(View.VISIBLE);
			getDeviceBaud();
			mLayoutInstruct.setVisibility(View.VISIBLE);
			mLayoutInstructOperation.setVisibility(View.VISIBLE);
		} else if (settingDevice.getSmartControlDevice().getCategory()
				.equals("多功能控制器")) {
			mLayoutInstruct.setVisibility(View.VISIBLE);
		}

		// 如果是传感器设备，那么会出现传感器参数
		if(settingDevice.getSmartControlDevice().getCategory().equals("传感器"))
		{
			mLayoutSensor.setVisibility(View.VISIBLE);
		}

		// Tapping an instruction opens the editor with its index; the index comes back in the
		// result so onActivityResult can replace or remove the right entry.
		mListViewInstruct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CommandDeviceEditActivity.this,
						InstructEditActivity.class);
				Instruct instruction = (Instruct) mInstructAdapter.getItem(position);
				intent.putExtra("position", position);
				intent.putExtra("instruction", instruction);
				intent.putExtra("instructList",
						(Serializable) mInstructList);
				startActivityForResult(intent, 400);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		
		// The adapter is created here, after the item listener is attached; the listener reads
		// mInstructAdapter only when an item is tapped.
		initInstructs();
		
		diUIInit();
	}

	@Override
	public void onClick(View v) {
		// Sub-screens are opened with request codes that onActivityResult matches; the dialog
		// actions are handled by the click methods below.
		switch (v.getId()) {

		case R.id.btn_replace:
			clickReplace();
			break;
		case R.id.txt_device_attribute:
		case R.id.image_attribute:
			Intent tab1 = new Intent(this, DeviceAttributeSelectedActivity.class);
			tab1.putExtra("deviceType", mtxtDeviceType.getText().toString());
			startActivityForResult(tab1, 100);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.txt_device_room:
		case R.id.image_room:
			Intent intent = new Intent(this, RoomSettingActivity.class);
			intent.putExtra("isRoomSelect", true);
			startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.txt_di_sensor_type:
		case R.id.image_di_sensor_type:
			clickDiSensorType();
			break;
		case R.id.txt_sensor_trigger_mode:
		case R.id.image_trigger_mode:
			clickTriggerMode();
			break;
		case R.id.txt_sensor_bind_alarm:
		case R.id.image_bind_alarm:
			clickBindAlarm();
			break;
		case R.id.txt_device_baud:
		case R.id.image_baud:
			Intent tab3 = new Intent(this, DeviceBaudSelectedActivity.class);
			tab3.putExtra("device", settingDevice);
			startActivityForResult(tab3, 300);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.btn_add:
			// The instruction-edit flag is set as soon as the button is pressed, before the editor
			// returns, so saving counts the instructions as changed even when the editor is left
			// without adding anything.
			mIsInstructEdit = true;
			Intent tab6 = new Intent(this, InstructEditActivity.class);
			tab6.putExtra("isAdd", true);
			tab6.putExtra("instructList", (Serializable) mInstructList);
			tab6.putExtra("deviceId", settingDevice.getSmartControlDevice().getId());
			startActivityForResult(tab6, 400);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.btn_template:
			mIsInstructEdit = true;
			clickTemplate();
			break;
		case R.id.btn_delete_all:
			mIsInstructEdit = true;
			clickDeleteAll();
			break;
		case R.id.btn_delete:
			deleteDialog();
			break;
		case R.id.btn_save:
			clickSave();
			break;
		default:
			break;
		}
		// After this screen's own handling, the view is also passed to the base class's click
		// handler.
		super.onClick(v);
	}
	
	// 点击探测器类型图标
	private void clickDiSensorType()
	{
		final String[] diSensorModes = new String[]{"煤气","烟雾","CO气体探测器","红外探测器","门窗磁探测器","紧急按钮"};
		final Dialog dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_replace_device);
		ListView listView = (ListView) dialog.findViewById(R.id.listview_device);
		MyListAdapter adapter = new MyListAdapter(this);
		adapter.addAll(diSensorModes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the shown text changes here; the hex sensor type is worked out from this
				// text in checkDeviceInfo.
				mtxtDISensorType.setText(diSensorModes[position]);
				dialog.dismiss();
			}
		});
	}
	
	// 点击触发模式图标
	private void clickTriggerMode()
	{
		final String[] modes = new String[]{"常开","常闭"};
		final Dialog dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_replace_device);
		ListView listView = (ListView) dialog.findViewById(R.id.listview_device);
		final MyListAdapter adapter = new MyListAdapter(this);
		adapter.addAll(modes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the label changes; saveSecurityInfo turns the label into the stored signal
				// value when saving.
				String selectedMode  =(String) adapter.getItem(position);
				mtxtSensorTriggerMode.setText(selectedMode);
				dialog.dismiss();
			}
		});
	}
	
	// 点击绑定报警设备图标
	private void clickBindAlarm()
	{
		final Dialog dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_replace_device);
		ListView listView = (ListView) dialog.findViewById(R.id.listview_device);
		// The header row is the no-binding choice; it resets the label without touching
		// mSelectedAlarmDevice.
		View headerParent = LayoutInflater.from(this).inflate(R.layout.header_list_bind_alarm, null);
		listView.addHeaderView(headerParent);
		headerParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mtxtSensorBindAlarm.setText(getString(R.string.no_bind_alarm));
				dialog.dismiss();
			}
		});
		final ReplaceDeviceAdapter adapter = new ReplaceDeviceAdapter(this);
		// The choice list is rebuilt on each opening from the alarm devices that have a non-empty
		// name, so item positions line up with this list.
		mAlarmDeviceList.clear();
		for (SettingDevice temp : mSettingDeviceList) {
			if(temp.getSmartControlDevice().getCategory().equals("报警设备") 
					&& temp.getSmartControlDevice().getName() != null 
					&&  temp.getSmartControlDevice().getName().length() >0 )
			mAlarmDeviceList.add(temp);
		}
		adapter.addAll(mAlarmDeviceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首项为表头，故减一
				mSelectedAlarmDevice = mAlarmDeviceList.get(position-1);
				mtxtSensorBindAlarm.setText(mSelectedAlarmDevice.getSmartControlDevice().getName());
				dialog.dismiss();
			}
		});
	}
	
	private void clickDeleteAll() {
		TextView contentView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_content_msg, null);
		contentView.setText(getString(R.string.can_delete_all_instruction));
		DialogFactory.showDialog(this, null, contentView, getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {

			@Override
			public boolean onClick(AlertDialog dialog) {
				// Clearing happens only after confirmation, and the adapter is refilled from the
				// now empty list.
				mInstructList.clear();
				mInstructAdapter.clearAndAddAll(mInstructList);
				mInstructAdapter.notifyDataSetChanged();
				return true;
			}
		}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {
			@Override
			public boolean onClick(AlertDialog dialog) {
				return true;
			}
		});
	}

	private void clickTemplate() {
		final Dialog dialog = new Dialog(this);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_replace_device);
		ListView listView = (ListView) dialog
				.findViewById(R.id.listview_device);
		MyListAdapter adapter = new MyListAdapter(this);
		adapter.addAll(Arrays.asList(mTemplates));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The picked position builds the file name, so the first template loads "0.txt";
				// the result replaces mInstructList outright instead of being added to it.
				mInstructList = TxtTemplate.txtToInstructions(String
						.valueOf(position) + ".txt");
				mInstructAdapter.clearAndAddAll(mInstructList);
				dialog.dismiss();
				mInstructAdapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * 保存安防设备信息，返回是否有修改
	 */
	private boolean saveSecurityInfo() {
		// Each field is compared with the stored record and updated only when it differs, and the
		// method reports whether anything changed.
		String currentTriggerMode;
		boolean isModify = false;
		if (mtxtSensorTriggerMode.getText().toString().equals("常开")) {
			currentTriggerMode = "1";
		} else {
			currentTriggerMode = "0";
		}
		if (!currentTriggerMode.equals(mSecurityDevice.getSensorSignal())) {
			mSecurityDevice.setSensorSignal(currentTriggerMode);
			isModify = true;
		}

		String currentBindAlarm = mtxtSensorBindAlarm.getText().toString();
		// A change is seen only by comparing names: choosing the device that is already bound
		// leaves the binding as it is.
		if (!currentBindAlarm.equals(mSecurityDevice.getAlarmName())) {
			mSecurityDevice.setAlarmName(currentBindAlarm);
			if (currentBindAlarm.equals(getString(R.string.no_bind_alarm))) {
				mSecurityDevice
						.setAlarmOldName(getString(R.string.no_bind_alarm));
				mSecurityDevice.setAlarmName(getString(R.string.no_bind_alarm));
				mSecurityDevice.setAlarmMac("");
				mSecurityDevice.setAlarmType("3");
				mSecurityDevice.setAlarmTime("0");
			} else {

				// The binding is copied from the picked device: its name, its number as the MAC,
				// its attribute turned into a hex alarm type, and an alarm time of "60".
				mSecurityDevice.setAlarmOldName(mSelectedAlarmDevice
						.getSmartControlDevice().getName());
				mSecurityDevice.setAlarmName(mSelectedAlarmDevice
						.getSmartControlDevice().getName());
				mSecurityDevice.setAlarmMac(mSelectedAlarmDevice
						.getSmartControlDevice().getNumber());
				mSecurityDevice.setAlarmType(DeviceUtils.getAlarmHexProperty(mSelectedAlarmDevice
						.getSmartControlDevice().getProperty()));
				mSecurityDevice.setAlarmTime("60");
			}
			isModify = true;
		}

		if (mbox24Hour.isChecked() != mSecurityDevice.getSensor24h()) {
			mSecurityDevice.setSensor24h(mbox24Hour.isChecked());
			isModify = true;
		}

		if (mboxDeploy.isChecked() != mSecurityDevice.getIsAlarm()) {
			mSecurityDevice.setIsAlarm(mboxDeploy.isChecked());
			isModify = true;
		}

		// Only the stored values "0" and "1" are flipped to match the battery checkbox; any other
		// stored value is left as it is.
		if (mSecurityDevice.getIsElectronic().equals("0") && mboxPower.isChecked()) {
			mSecurityDevice.setIsElectronic("1");
			isModify = true;
		} else if (mSecurityDevice.getIsElectronic().equals("1") && !mboxPower.isChecked()) {
			mSecurityDevice.setIsElectronic("0");
			isModify = true;
		}
		// The record is attached to the device even when nothing changed, so the device always
		// carries the record the screen worked on.
		settingDevice.setSecurityDevice(mSecurityDevice);
		return isModify;
	}

	private void checkDeviceInfo() {
		// All spaces are removed before checks and storage, so "Hall Lamp" is saved as "HallLamp",
		// and a name made only of spaces counts as empty.
		String newName = meditDeviceName.getText().toString().replace(" ", "");
		if (newName.length() != 0) {
			int length = mSettingDeviceList.size();
			for (int i = 0; i < length; i++) {
				// The device's own index is skipped, so keeping its current name is not reported
				// as a duplicate; any other device with the same name stops the save after a
				// toast.
				if (i != mPosition) {
					SmartControlDevice temp = mSettingDeviceList.get(i)
							.getSmartControlDevice();
					if (temp.getName().equals(newName)) {
						ToastUtil.showToast(this,
								getString(R.string.device_name_isexist));
						return;
					}
				}
			}

			// 当前现有值与界面显示值有差
			boolean isModify = false;

			// 修改设备名称
			if (!settingDevice.getSmartControlDevice().getName()
					.equals(newName)) {
				settingDevice.getSmartControlDevice().setName(newName);

				if (mSecurityDevice != null) {
					mSecurityDevice.setSensorOldName(newName);
					mSecurityDevice.setSensorName(newName);
				}
				isModify = true;
			}

			String currentAttribute = mtxtDeviceAttribute.getText().toString();
			// 修改设备属性类型
			if (!settingDevice.getSmartControlDevice().getProperty()
					.equals(currentAttribute)) {
				settingDevice.getSmartControlDevice().setProperty(
						currentAttribute);
				isModify = true;
			}

			String currentRoom = mtxtDeviceRoom.getText().toString();
			// 修改所属房间
			if (!settingDevice.getRoomName().equals(currentRoom)) {
				settingDevice.setRoomName(currentRoom);
				isModify = true;
			}

			// Instructions are copied onto the device only when an instruction action was taken on
			// this screen.
			if (mIsInstructEdit) {
				isModify = true;
				settingDevice.setmListInstructs(mInstructList);
			}

			// Plain sensors and the zigbee-to-TTL device ending in "15" save their security
			// fields; a true result marks the device as modified, and a false one never clears an
			// earlier change.
			if (settingDevice.getSmartControlDevice().getCategory()
					.equals("传感器") || 
					("zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()) && settingDevice.getSmartControlDevice().getNumber().endsWith("15")))
			{
				boolean ret = saveSecurityInfo();
				if (ret)
				{
					isModify = ret;
				}
			}
			
			if ("zigbee转TTL".equals(settingDevice.getSmartControlDevice().getCategory()) 
					&& settingDevice.getSmartControlDevice().getNumber().endsWith("15"))
			{
				// The shown DI sensor type is converted to hex, compared with the stored value and
				// then stored either way.
				String curType = DeviceUtils.getSensorHexProperty(mtxtDISensorType.getText().toString());
				if (!curType.equals(mSecurityDevice.getSensorType()))
				{
					isModify = true;
				}
				mSecurityDevice.setSensorType(curType);
				if (mIsDiSecurityModify)
				{
					isModify = true;
				}
				// An unticked IAS box removes the security record from the device, and a ticked
				// box attaches the edited record.
				if (mboxIsIASDev.isChecked())
				{
					settingDevice.setSecurityDevice(mSecurityDevice);
				}
				else
				{
					settingDevice.setSecurityDevice(null);
				}
				
			}
			
			// Changes return the device and its index under result 101; without changes the screen
			// just closes with no result set.
			if (isModify) {
				Intent intent = new Intent();
				intent.putExtra("position", mPosition);
				System.out.println("modify name = "
						+ settingDevice.getSmartControlDevice().getName());
				intent.putExtra("modifyDevice", settingDevice);
				setResult(101, intent);
				finish();
			} else {
				finish();
			}

		} else {
			// An empty name, including one made only of spaces, blocks the save and the screen
			// stays open.
			ToastUtil.showToast(this, getString(R.string.device_name_notnull));
		}

	}

	/**
	 * Deletion hands the device and its index back under result 201 and closes; removing it from
	 * the list is left to the caller.
	 */
	private void clickDelete() {
		Intent intent = new Intent();
		intent.putExtra("position", mPosition);
		intent.putExtra("deleteDevice", settingDevice);
		setResult(201, intent);
		finish();
	}

	private void clickReplace() {
		Intent intent = new Intent(this, DeviceReplaceActivity.class);
		intent.putExtra("position", mPosition);
		intent.putExtra("device", settingDevice);
		intent.putExtra("list", (Serializable) mSettingDeviceList);
		// Request code 500 is answered in onActivityResult by passing the replace screen's result
		// on to this screen's caller.
		startActivityForResult(intent, 500);
	}

	private void deleteDialog() {

		TextView contentView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_content_msg, null);
		contentView.setText(getString(R.string.device_msg_confirm_delete));
		// The delete result is sent only from the confirm button; cancel just closes the dialog.
		DialogFactory.showDialog(this, null, contentView, getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {

			@Override
			public boolean onClick(AlertDialog dialog) {
				clickDelete();
				return true;
			}
		}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {
			@Override
			public boolean onClick(AlertDialog dialog) {
				return true;
			}
		});
	}

	private void clickSave() {
		checkDeviceInfo();

	}

	// 查询数据透传模块的波特率
	private void getDeviceBaud() {
		// The query command is built from "7D", the hex type of the device's category and the
		// device number, then wrapped by ProxyInstructionUtil and queued on the central server
		// with the value 250.
		String zigbeeCmd = InstructionUtil.createControlInstruction("7D",DeviceUtils.getDeviceHexType(settingDevice.getSmartControlDevice().getCategory()), 
				settingDevice.getSmartControlDevice().getNumber());
		String cmd = ProxyInstructionUtil.createIns("00","01", zigbeeCmd);
		CentralAdministration.getServer().addDeviceControlTask(cmd, 250);
	}
	
	
	/**
	 * Receives the baud replies asked for in getDeviceBaud through the local broadcast registered
	 * in onCreate.
	 */
	private class DatatransportConfigBrodcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String deviceId = intent.getStringExtra("devId");
			String devType  = intent.getStringExtra("devType");
			String status   = intent.getStringExtra("status");
			String baud     = intent.getStringExtra("baud");
			String ver      = intent.getStringExtra("verify");
			String stop     = intent.getStringExtra("stop");
			// Replies for other devices are ignored; matching is done by comparing the reply's
			// device id with the edited device's number.
			if (deviceId.equals(settingDevice.getSmartControlDevice().getNumber())) {
				// The hex baud field is used as an index into the baud table, so a reply with baud
				// "03" shows entry 3 of DeviceBaudSelectedActivity.mBaudArray.
				mtxtDeviceBaud.setText(DeviceBaudSelectedActivity.mBaudArray[(int) HexUtil.hexString2long(baud)]);  
			}
		}
	}
}
