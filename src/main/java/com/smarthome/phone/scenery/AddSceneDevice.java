/*
 * Edits one device step of a scene: the user picks a room, a device in that room and one of its
 * instructs, enters a delay, and confirms. The scene and its step list are shared through the
 * static SceneEdit.mScene and SceneEdit.devices, which this screen reads and changes in place
 * before returning RESULT_OK. Choosing a room reloads the device spinner. Choosing a device
 * reloads the instruct list and shows the air-conditioner panel when that category applies. Intent
 * extras prefill the fields, and an editInsPosi of -1 means a new step, so the delete button is
 * hidden.
 */
package com.smarthome.phone.scenery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.smarthome.app.VerifyEditTextTool;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.model.Instruct;
import com.smarthome.model.Room;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.AcControlAssyInstructView;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.RegexUtils;

import java.util.List;

/**
 * 处理场景下添加设备编辑设置
 * 
 */
public class AddSceneDevice extends Phonev2BaseActivity {
	private Spinner mRooms, mDevices;
	private ListView mInstructs;
	private EditText mInterval;
	private Scene mScene;
	private Button mCancel, mConfirm, mDelete;
	private RoomSpinnerAdapter mRoomSpinnerAdapter;
	private DeviceSpinnerAdapter mDeviceSpinnerAdapter;
	private InstructSpinnerAdapter mInstructSpinnerAdapter;
	private ISceneService mSceneService = null;
	private SceneDevice mSceneDevice = null;
	private long instructId = -1;
	private int devicePosi = -1;// 传进来的设备在设备列表中的位置
	/**
	 * Index of the step being edited in SceneEdit.devices, or -1 when a new step is being added.
	 */
	private int editInsPosi = -1;
	/**
	 * Position in the instruct list of the instruct named by the instructName extra, or -1; it is
	 * restored only while the passed-in device stays selected.
	 */
	private int instructPosi = -1;
	private SmartControlDevice device;
	private LinearLayout mCommonConstruct;
	private AcControlAssyInstructView mAcConstruct;
	private SharedPreferences loackSharedPreferences;
	private final String KEY_PREFERENCE_SCENE_ROOM = "KEY_PREFERENCE_SCENE_ROOM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scene_setting_add_device);
		super.onCreate(savedInstanceState);
		mSceneService = ServiceManager.getSceneService();
		mScene = SceneEdit.mScene;
		
		loackSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		mRooms = (Spinner) findViewById(R.id.room_area);
		mRoomSpinnerAdapter = new RoomSpinnerAdapter(this, true);
		mRooms.setAdapter(mRoomSpinnerAdapter);
		mRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				// Each room change reloads the devices for that room's id, where -1 loads all
				// devices, and resets the spinner adapter. The passed-in device position is
				// reapplied only when it still fits inside the new list.
				mDeviceSpinnerAdapter.setDataSource(mRoomSpinnerAdapter.getItem(position).getId());
				mDevices.setAdapter(mDeviceSpinnerAdapter);
				if (devicePosi != -1 && devicePosi < mDeviceSpinnerAdapter.getCount()) {
					mDevices.setSelection(devicePosi, true);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mDevices = (Spinner) findViewById(R.id.device_name);
		mDeviceSpinnerAdapter = new DeviceSpinnerAdapter(this);
		mDevices.setAdapter(mDeviceSpinnerAdapter);
		mDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
				device = mDeviceSpinnerAdapter.getItem(position);
				setView();
				// The instruct is preselected only when the originally passed device is
				// reselected; any other device starts with no instruct selected (-1).
				int posi = -1;
				if (devicePosi == position) {
					posi = instructPosi;
				}
				mInstructSpinnerAdapter.setDataResource(device.getName());
				mInstructSpinnerAdapter.setSelectedItem(posi);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mInstructs = (ListView) findViewById(R.id.instructions);
		mInstructSpinnerAdapter = new InstructSpinnerAdapter(this);
		mInstructs.setAdapter(mInstructSpinnerAdapter);
		mInstructs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap marks the row as the chosen instruct; the adapter stores the position and
				// highlights that row.
				mInstructSpinnerAdapter.setSelectedItem(position);
			}
		});
		mCommonConstruct = (LinearLayout) findViewById(R.id.common_construct);
		mAcConstruct = (AcControlAssyInstructView) findViewById(R.id.ac_construct);
		mInterval = (EditText) findViewById(R.id.delay);
		mCancel = (Button) findViewById(R.id.cancle);
		mCancel.setOnClickListener(this);
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		mDelete = (Button) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);

		if (mScene != null) {
			mTheme.setText(mScene.getName() + getResources().getString(R.string.scenery_add_device_title));
			initUI(mScene);
		}

		instructId = getIntent().getLongExtra("instructId", -1);
		editInsPosi = this.getIntent().getIntExtra("editInsPosi", -1);
		if (editInsPosi > -1) {
			// When editing, mSceneDevice is the shared list's own entry, and the delete button
			// stays visible.
			mSceneDevice = SceneEdit.devices.get(editInsPosi);
		} else {
			mDelete.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Prefills the form from intent extras. The room is resolved as the first room containing the
	 * deviceName device, else the room saved on the last confirm, else the all-rooms entry. The
	 * device, instruct and delay are then selected when they are found in the freshly loaded
	 * lists.
	 */
	private void initUI(Scene scene) {
		String deviceName = getIntent().getStringExtra("deviceName");
		String roomName = null;
		if (deviceName != null) {
			device = ServiceManager.getDeviceService().getDevice(deviceName);
			if (device != null) {
				List<Room> rooms = ServiceManager.getRoomService().getRoomsContainDeviceByDeviceId(device.getId());
				if (rooms != null && rooms.size() > 0) {
					roomName = rooms.get(0).getName();
				}

			}
		}
		if(roomName == null){
			// 1.获取SharedPreference,获得上一次编辑的设备所在的房间名称，并选择
			roomName = loackSharedPreferences.getString(KEY_PREFERENCE_SCENE_ROOM, null);
			if (roomName == null) {
				roomName = "全部";
			}
		}

		int roomPosi = mRoomSpinnerAdapter.getPosition(roomName);
		if (roomPosi != -1) {
			mRooms.setSelection(roomPosi, true);
			// The device list is loaded here directly rather than waiting for the room spinner's
			// listener, so the getPosition lookup below runs against this room's devices.
			mDeviceSpinnerAdapter.setDataSource(mRoomSpinnerAdapter.getItem(roomPosi).getId());
		}

		if (deviceName != null) {
			devicePosi = mDeviceSpinnerAdapter.getPosition(deviceName);
			if (devicePosi != -1) {
				mDevices.setSelection(devicePosi, true);
				// The instruct list is filled right away so the instructName lookup below can find
				// its position.
				mInstructSpinnerAdapter.setDataResource(deviceName);
			}
		}
		String instructName = getIntent().getStringExtra("instructName");
		if (instructName != null) {
			instructPosi = mInstructSpinnerAdapter.getPosition(instructName);
			if (instructPosi != -1) {
				mInstructs.smoothScrollToPosition(instructPosi); // 移动到用户当前选中的位置
				mInstructSpinnerAdapter.setSelectedItem(instructPosi);
			}
		}
		String delay = getIntent().getStringExtra("delay");
		if (delay != null) {
			mInterval.setText(delay);
		}
		setView();
	}

	/**
	 * Shows the air-conditioner instruct panel and hands it the device when the current device is
	 * in the air-conditioner category. It hides the panel for other categories and leaves it
	 * unchanged when no device is chosen.
	 */
	private void setView() {
		if (device != null) {
				if ("空调控制器".equals(device.getCategory())) {
					mAcConstruct.setDevice(device);
					mAcConstruct.setVisibility(View.VISIBLE);
				} else {
					mAcConstruct.setVisibility(View.GONE);
				}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.cancle:
			mScene = null;
			finish();
			break;
		case R.id.delete:
			if (editInsPosi == -1) {
				finish();
			} else {
				if (SceneEdit.devices != null) {
					// The step is removed from the shared list directly; the caller is told only
					// through RESULT_OK with an empty intent.
					SceneEdit.devices.remove(editInsPosi);
				}
				Intent result = new Intent();
				setResult(Activity.RESULT_OK, result);
				mScene = null;
				finish();
			}
			break;
		case R.id.confirm:
			if (mScene == null) {
				// Already confirmed, cancelled or deleted: a second tap adds nothing.
				finish();
				break;
			}
			// Validation runs in order. The delay must be non-empty, then it must pass
			// RegexUtils.checkDecimals with argument 1, then an instruct must be chosen whenever a
			// device is selected. Each failure shows a dialog and leaves the screen open.
			if (VerifyEditTextTool.isInputNull(this.mInterval)) {
				DialogFactory.creatDefaultDialog(this, 9, 0,
						R.string.scenery_msg_interval_not_null, false, null, null);
			} else {
				String interval = mInterval.getText().toString().trim();
				if (!RegexUtils.checkDecimals(interval, 1)) {
					DialogFactory.creatDefaultDialog(this, 9, 0,
							R.string.scenery_msg_interval_is_number, false, null, null);
				} else {
					// Normalises the delay through Float, so an entry of "2" is stored as "2.0".
					interval = String.valueOf(Float.valueOf(interval));
					if (mDevices.getSelectedItem() != null && mInstructSpinnerAdapter.getSelectedItem() == -1) {
						DialogFactory.creatDefaultDialog(this, 9, 0,
								R.string.scenery_msg_interval_mast_be_selected, false, null, null);
						return;
					}
					if (mSceneDevice == null) {
						// New steps get a fresh SceneDevice; in edit mode the object taken from
						// SceneEdit.devices is changed in place.
						mSceneDevice = new SceneDevice();
					}
					mSceneDevice.setInterval(interval);

					Object object = mDevices.getSelectedItem();
					if (object != null) {
						SmartControlDevice device = (SmartControlDevice) object;
						if (device.getName() != null) {
							mSceneDevice.setName(device.getName());
						}
						int posi = mInstructSpinnerAdapter.getSelectedItem();
						if (posi == -1) {
							DialogFactory.creatDefaultDialog(this, 9, 0,
									R.string.scenery_msg_interval_mast_be_selected, false, null, null);
							return;
						} else {
							Instruct instruct = mInstructSpinnerAdapter.getItem(posi);
							if (instruct != null) {
								mSceneDevice.setOperation(instruct.getName());
								// Air-conditioner devices store the value built by mAcConstruct,
								// and a null value aborts the save; other devices the instruct
								// value. Both are packed by InstructFactory for that device.
								if ("空调控制器".equals(device.getCategory())) {
									String ins = mAcConstruct.getInstruct();
									Log.d("DIGITALHOME_CONTROL", "生成的空调控制器指令" + ins);
									if(ins == null){
										DialogFactory.creatDefaultDialog(this, 9, 0,
												R.string.scenery_msg_interval_mast_be_selected, false, null, null);
										return;
									}
									mSceneDevice.setValue(InstructFactory.packaging(device, ins));
								} else {
									mSceneDevice.setValue(InstructFactory.packaging(device, instruct.getValue()));
								}
							}
						}
					}

					long sceneId = -1;
					if (mScene.getId() != null) {
						sceneId = mScene.getId();
					}
					int max = mSceneService.queryMaxSceneDeviceIdx(sceneId);

					// The step gets the next index after the scene's highest stored one: a stored
					// maximum of 3 gives idx 4. This also applies to edited steps.
					mSceneDevice.setIdx(++max);
					if (editInsPosi == -1) {
						// Only new steps are appended; edited ones are already in the list.
						SceneEdit.devices.add(mSceneDevice);
					}
					
					
					// Saves the chosen room's name so initUI can preselect it next time; commit
					// writes it synchronously.
					int roomPosi = mRooms.getSelectedItemPosition();
					Room room = this.mRoomSpinnerAdapter.getItem(roomPosi);
					if(room != null && room.getName()!= null){
						loackSharedPreferences.edit().putString(KEY_PREFERENCE_SCENE_ROOM, room.getName()).commit();
					}
					
					Intent result = new Intent();
					setResult(Activity.RESULT_OK, result);
					mScene = null;
					finish();
				}
			}
			break;

		default:
			break;
		}

	}

}
