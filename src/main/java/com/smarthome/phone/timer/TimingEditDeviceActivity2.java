/*
 * Lets the user pick the device or scene a timer should control, plus the instruction to send,
 * then writes that choice into the timer and saves it. onCreate loads the timer named by the
 * "timing_id" extra and closes at once if none is found; init fills the room and device spinners.
 * Picking a room rebuilds the device list, and picking a device loads its instructions into the
 * list view. The timer's device name also holds the saved choice in the form "device-instruction":
 * showCurrentDeviceName and highLightCurrentDeviceInstruction parse it to restore the previous
 * choice, and checkInput writes it on confirm.
 */
package com.smarthome.phone.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.Spinner;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.model.Instruct;
import com.smarthome.model.Room;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.model.Timer;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.DeviceSpinnerAdapter;
import com.smarthome.phone.adapter.InstructsListViewAdapter;
import com.smarthome.phone.adapter.RoomSpinnerAdapter;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.AcControlAssyInstructView;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimingEditDeviceActivity2 extends Phonev2BaseActivity {
	/**
	 * Timer number passed in the "timing_id" extra; null when the activity was started without it.
	 */
	private String mCurTimingId = null;

	/**
	 * The timer being edited; checkInput rewrites its device name and instructs, and onBtnClick
	 * saves it.
	 */
	private Timer mCurEditTimer = null;

	private List<String> mRoomNameList = new ArrayList<String>();
	/**
	 * Rebuilt by getVirtualDeviceList on each room change; positions match the device spinner
	 * because the adapter is refilled from this list each time.
	 */
	private List<VirtualDevice> mVirtualDeviceList = new ArrayList<VirtualDevice>();
	/**
	 * Instructs of the selected device, in the order the device service's map yields its keys;
	 * positions match the instruct list view.
	 */
	private List<Instruct> mDeviceInstructsList = new ArrayList<Instruct>();

	private Spinner mSpinnerRoom;
	private Spinner mSpinnerDevice;
	private View mInstructView;
	private ListView mListViewInstructs;

	private RoomSpinnerAdapter mRoomAdatper;
	private DeviceSpinnerAdapter mDeviceAdapter;
	private InstructsListViewAdapter mInstructsAdapter;

	private View mInstrucWheelView;
	private AcControlAssyInstructView mAcConstructView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.timing_setting_edit_device);
		super.onCreate(savedInstanceState);

		this.setTitle(getString(R.string.timing_title_select_device));

		Intent data = this.getIntent();
		if (data != null) {
			mCurTimingId = data.getStringExtra("timing_id");
		}

		if (mCurTimingId != null) {
			mCurEditTimer = ServiceManager.getTimerService().getTimerByNumber(mCurTimingId);
		}

		// With no id or no matching timer there is nothing to edit, so the activity closes without
		// setting a result.
		if (mCurEditTimer == null) {
			this.finish();
		} else {
			// A null device name becomes empty so the split("-") calls in showCurrentDeviceName
			// and highLightCurrentDeviceInstruction cannot fail.
			if (mCurEditTimer.getDeviceName() == null) {
				mCurEditTimer.setDeviceName("");
			}
			init();
			showCurrentDeviceName();
		}
	}

	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok: {
			// The timer is saved and OK returned only when checkInput accepted the choice and has
			// already copied it into mCurEditTimer; otherwise the activity stays open behind a
			// toast.
			if (checkInput()) {
				ServiceManager.getTimerService().updateTimer(mCurEditTimer);
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}
		}
			break;
		// Cancel leaves the timer unsaved, because edits reach mCurEditTimer only inside
		// checkInput.
		case R.id.btn_cancel: {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
			break;
		default:
			break;
		}
	}

	private void init() {
		mInstructView = this.findViewById(R.id.llayout_instruction);
		mInstrucWheelView = this.findViewById(R.id.llayout_instruction_wheel);
		mAcConstructView = (AcControlAssyInstructView) this.findViewById(R.id.ac_construct);
		
		mSpinnerRoom = (Spinner) this.findViewById(R.id.spinner_room);
		mSpinnerDevice = (Spinner) this.findViewById(R.id.spinner_device);
		mListViewInstructs = (ListView) this.findViewById(R.id.listview_instructions);

		mRoomAdatper = new RoomSpinnerAdapter(this);
		mDeviceAdapter = new DeviceSpinnerAdapter(this);
		mInstructsAdapter = new InstructsListViewAdapter(this);

		/* 准备数据 */
		getRoomNameList();
		// Starts with the unfiltered list, matching the first room entry that getRoomNameList
		// adds.
		getVirtualDeviceList("全部");

		/* 设置到适配器 */
		mRoomAdatper.addAll(mRoomNameList);
		mDeviceAdapter.addAll(mVirtualDeviceList);

		/* 设置到界面 */
		mSpinnerRoom.setAdapter(mRoomAdatper);
		mSpinnerDevice.setAdapter(mDeviceAdapter);
		mListViewInstructs.setAdapter(mInstructsAdapter);
		mListViewInstructs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		/* 添加事件处理 */
		// 房间选择事件
		mSpinnerRoom.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Room positions line up with mRoomNameList because init filled the room adapter
				// from it.
				String selectedRoomName = mRoomNameList.get(position);
				getVirtualDeviceList(selectedRoomName);
				mDeviceAdapter.clear();
				mDeviceAdapter.addAll(mVirtualDeviceList);
				mDeviceAdapter.notifyDataSetChanged();
				// With no devices in the room no device item gets selected, so the instruction
				// panel left from the previous device is hidden here.
				if (mVirtualDeviceList.size() == 0) {
					mInstructView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 设备选择事件
		mSpinnerDevice.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				VirtualDevice virtualDevice = mVirtualDeviceList.get(position);
				Object deviceObj = virtualDevice.getDevice();
				// Scenes carry their own steps, so both instruction panels are hidden and
				// checkInput copies the scene's steps instead.
				if (deviceObj instanceof Scene) {
					mInstructView.setVisibility(View.INVISIBLE);
					mInstrucWheelView.setVisibility(View.INVISIBLE);
				} else {
					SmartControlDevice device = (SmartControlDevice) virtualDevice.getDevice();
					mInstructView.setVisibility(View.VISIBLE);
					
					/* 处理空调指令选择器 */
					if ("空调控制器".equals(device.getCategory())) {
						mInstrucWheelView.setVisibility(View.VISIBLE);
						mAcConstructView.setDevice(device);
					} else {
						mInstrucWheelView.setVisibility(View.GONE);
					}
					
					getDeviceInstructs(virtualDevice);
					mInstructsAdapter.clear();
					mInstructsAdapter.addAll(mDeviceInstructsList);
					mInstructsAdapter.notifyDataSetChanged();

					// Runs after the list is refilled so the matched index refers to the new list.
					highLightCurrentDeviceInstruction();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 设备指令选择
		mListViewInstructs.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection lives in the adapter, not the ListView, and checkInput reads it
				// from there.
				mInstructsAdapter.setSelectedItem(position);
				mInstructsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Restores the saved device by matching the part before the first "-" against item names,
	 * ignoring case. For "Lamp-On" the spinner moves to the item named "lamp" or "Lamp"; selecting
	 * it fires the device listener, which loads the instructs and highlights "On". Without a match
	 * the spinner keeps its current item.
	 */
	private void showCurrentDeviceName() {
		String[] names = mCurEditTimer.getDeviceName().split("-");

		int length = mVirtualDeviceList.size();
		for (int i = 0; i < length; i++) {
			VirtualDevice vd = mVirtualDeviceList.get(i);
			if (names[0].equalsIgnoreCase(vd.getName())) {
				mSpinnerDevice.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Clears any selection, then reselects the saved instruct only when the saved name has an
	 * instruct part and its device part matches the selected device. For saved "Lamp-On" with
	 * "Lamp" selected, the first instruct named exactly "On" is selected and scrolled to. A scene
	 * name has no "-", so nothing is selected.
	 */
	private void highLightCurrentDeviceInstruction() {
		String[] names = mCurEditTimer.getDeviceName().split("-");
		mInstructsAdapter.setSelectedItem(-1);
		if (names.length > 1) {
			VirtualDevice d = (VirtualDevice) mSpinnerDevice.getSelectedItem();
			if (!names[0].equalsIgnoreCase(d.getName())) {
				return;
			}
			String instructName = names[1];
			int length = mDeviceInstructsList.size();
			Instruct temp = null;
			for (int i = 0; i < length; i++) {
				temp = mDeviceInstructsList.get(i);
				if (instructName.equals(temp.getName())) {
					mInstructsAdapter.setSelectedItem(i);
					mListViewInstructs.setSelection(i);
					break;
				}
			}
		}
		mInstructsAdapter.notifyDataSetChanged();
	}

	/**
	 * The first entry is the unfiltered marker that getVirtualDeviceList checks for; room names
	 * follow in service order, and a null room list leaves only that entry.
	 */
	private void getRoomNameList() {
		mRoomNameList.clear();
		List<Room> rooms = ServiceManager.getRoomService().getAll();
		mRoomNameList.add("全部");
		if (rooms != null) {
			for (Room room : rooms) {
				mRoomNameList.add(room.getName());
			}
		}
	}

	/**
	 * Clears first so a scene or any other non-device object yields an empty instruct list.
	 */
	private void getDeviceInstructs(VirtualDevice virtualDevice) {
		mDeviceInstructsList.clear();
		Object deviceObj = virtualDevice.getDevice();
		if (deviceObj instanceof SmartControlDevice) {
			SmartControlDevice temp = (SmartControlDevice) virtualDevice.getDevice();
			Map<String, Instruct> map = ServiceManager.getDeviceService().getInstructsOnDevice(temp);
			Set<String> keys = map.keySet();
			for (String key : keys) {
				mDeviceInstructsList.add(map.get(key));
			}
		}
	}

	/**
	 * Scenes are listed before devices, and each is kept only if AuthTool grants permission;
	 * devices of type "05" are always left out. The unfiltered marker asks the services for all
	 * scenes and devices, any other name for that room's.
	 */
	private void getVirtualDeviceList(String roomName) {
		mVirtualDeviceList.clear();
		List<Scene> scenes = null;
		List<SmartControlDevice> devices = null;

		if ("全部".equals(roomName)) {
			scenes = ServiceManager.getSceneService().queryScenes(null);
			devices = ServiceManager.getDeviceService().getAllDevice();
		} else {
			scenes = ServiceManager.getSceneService().queryScenes(roomName);
			devices = ServiceManager.getRoomService().getDeviceByRoomName(roomName);
		}

		if (scenes != null) {
			for (Scene scene : scenes) {
				if (!AuthTool.isHasPermission(scene)) {
					continue;
				}
				mVirtualDeviceList.add(new VirtualDevice(scene.getName(), scene));
			}
		}

		if (devices != null) {
			for (SmartControlDevice device : devices) {
				if (device.getType() != null && device.getType().equals("05")) {
					continue;
				}
				if (!AuthTool.isHasPermission(device)) {
					continue;
				}
				mVirtualDeviceList.add(new VirtualDevice(device.getName(), device));
			}
		}
	}

	/**
	 * Validates the current choice and, on success, writes it into mCurEditTimer; returns false
	 * after a toast when no device or no usable instruct is chosen.
	 */
	private boolean checkInput() {
		boolean ret = true;
		VirtualDevice vDevice = (VirtualDevice) mSpinnerDevice.getSelectedItem();
		if (vDevice == null) {
			ToastUtil.showToast(this, getString(R.string.pls_select_device));
			ret = false;
		}

		/* 如果是情景模式 */
		else if (vDevice.getDevice() instanceof Scene) {
			Scene scene = (Scene) vDevice.getDevice();
			List<Instruct> insList = new ArrayList<Instruct>();
			List<SceneDevice> sceneDevieList = scene.getDevices();
			if (sceneDevieList != null) {
				for (SceneDevice sceneDevice : sceneDevieList) {
					Instruct instruct = new Instruct();
					instruct.setValue(sceneDevice.getValue());
					instruct.setDelay(sceneDevice.getInterval());
					insList.add(instruct);
				}
			}
			mCurEditTimer.setDeviceName(scene.getName());
			mCurEditTimer.setInstructs(insList);
		}

		/* 如果是独立设备 */
		else if (vDevice.getDevice() instanceof SmartControlDevice) {
			// -1 means no list item is selected, the value highLightCurrentDeviceInstruction sets
			// when it finds no match.
			int selectedInstructId = mInstructsAdapter.getSelectedItem();
			Instruct selected = null;
			if (selectedInstructId == -1) {
				selected = null;
			} else {
				selected = mInstructsAdapter.getItem(selectedInstructId);
			}

			if (selected == null) {
				ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
				return false;
			}

			String realValue = null;
			SmartControlDevice device = (SmartControlDevice) vDevice.getDevice();
			// For the air-conditioner controller the value comes from the selector panel and is
			// packaged for the device. If the panel is hidden or yields null, realValue stays null
			// and validation fails below. A list selection is still required, and it supplies the
			// instruct name.
			if ("空调控制器".equals(device.getCategory())) {
				if (mInstrucWheelView.getVisibility() == View.VISIBLE) {
					realValue = mAcConstructView.getInstruct();
					realValue = realValue == null ? null : InstructFactory.packaging(device, realValue);
				} else {
					Log.w("DIGITALHOME_TIMER", "指令选择器不可见！");
				}
				Log.d("DIGITALHOME_TIMER", device.getName() + "的指令：" + realValue);
			} else {
				realValue = InstructFactory.packaging((SmartControlDevice) vDevice.getDevice(),
						selected.getValue());
			}

			if (realValue == null) {
				ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
				return false;
			}

			// The timer gets a single packaged instruct, and a device name in "device-instruct"
			// form that showCurrentDeviceName and highLightCurrentDeviceInstruction parse later.
			Instruct realInstruct = new Instruct();
			realInstruct.setName(selected.getName());
			realInstruct.setValue(realValue);
			List<Instruct> insList = new ArrayList<Instruct>();
			insList.add(realInstruct);

			mCurEditTimer.setDeviceName(vDevice.getName() + "-" + selected.getName());
			mCurEditTimer.setInstructs(insList);
		}

		return ret;
	}

	/**
	 * Wraps either a Scene or a SmartControlDevice together with the name shown in the spinner;
	 * callers tell the two kinds apart with instanceof on getDevice.
	 */
	public class VirtualDevice {
		private String name;
		private Object device;

		public VirtualDevice(String name, Object device) {
			this.name = name;
			this.device = device;
		}

		public String getName() {
			return name;
		}

		public Object getDevice() {
			return device;
		}
	}
}
