/*
 * Creates, edits or deletes a scene, stores it through the scene service and pushes the result to
 * the gateway as JSON files. The static mScene and devices hold the scene being edited and its
 * device list; being public static, they can be reached by the AddSceneDevice screen started from
 * here, and onDestroy resets them. Saving and deleting both end in onSyncing, which shows a
 * progress dialog and builds the scene JSON. The upload callbacks then post codes to mHandler. For
 * a type 1 scene, a scene upload success triggers the room JSON next, and only the room success
 * returns result 101 and finishes; other scenes finish on the scene success.
 */
package com.smarthome.phone.scenery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarthome.app.VerifyEditTextTool;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.room.RoomJsonTool;
import com.smarthome.core.scenery.utils.SceneJsonTool;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.LinkedList;
import java.util.List;

public class SceneEdit extends Phonev2BaseActivity implements
		UploadNoticeCallback {
	/**
	 * Static and set to null in onDestroy; onCreate loads it by name only in "modify" mode and
	 * otherwise creates a new type 1 scene when it is null.
	 */
	public static Scene mScene;
	/**
	 * Replaced with a new LinkedList in each onCreate, after the instruct adapter is built, so
	 * setResource must hand the new list to the adapter.
	 */
	public static List<SceneDevice> devices = null;
	private Button mAddButton;
	private EditText mSceneName;
	private TextView mSceneNameHardware;
	private TextView mRoomHardware;
	private Spinner mRooms;
	private ListView mDevice;
	private RoomSpinnerAdapter mAdapter;
	private SceneInstructsAdapter mSceneInstructsAdapter;
	private Button mDeleteButton;
	private String sceneOldName = "";
	private ISceneService mSceneService = null;
	private AlertDialog mDialog = null;
	/**
	 * Taken from the intent extra "type", set to "modify" by save when null and to "delete" by the
	 * delete confirmation; returned to the caller in the result intent.
	 */
	private String operationType = null;
	/**
	 * 定义上传结果成功、失败常量
	 */
	private static final int SCENE_JSON_UPLOAD_SUCCESS = 0;
	/**
	 * Codes posted by onUploadSuccess and onUploadFail according to which JSON file the upload was
	 * for.
	 */
	private static final int SCENE_JSON_UPLOAD_FAILED = 1;
	private static final int ROOM_JSON_UPLOAD_SUCCESS = 2;
	private static final int ROOM_JSON_UPLOAD_FAILED = 3;
	/**
	 * 声明上传结果处理器
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that creates the activity,
			// so upload callbacks reach the views here whatever thread they run on.
			switch (msg.what) {
			case SCENE_JSON_UPLOAD_SUCCESS:
				// For type 1 scenes the room JSON is built next and its upload result ends the
				// screen; for other scenes the screen finishes here.
				if(mScene!=null && mScene.getType()==1){
					RoomJsonTool.createRoomJsonFile(SceneEdit.this);
				}else{
					DialogFactory.dismissDialog();
					ToastUtil.showToast(SceneEdit.this, getString(R.string.timing_toast_sync_success));
					// This branch reuses the launching intent as the result, while the room
					// success branch builds a new one; both carry the same three extras.
					Intent it2 = getIntent();
					it2.putExtra("type", operationType);
					it2.putExtra("scene", mScene);
					it2.putExtra("sceneOldName", sceneOldName);
					SceneEdit.this.setResult(101, it2);
					SceneEdit.this.finish();
				}
				break;
			// A failed upload only closes the dialog and shows a toast; the activity stays open
			// and the data already written stays stored.
			case SCENE_JSON_UPLOAD_FAILED:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(SceneEdit.this, getString(R.string.timing_toast_sync_fail));
				break;
			case ROOM_JSON_UPLOAD_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(SceneEdit.this, getString(R.string.timing_toast_sync_success));
				Intent it1 = new Intent();
				it1.putExtra("type", operationType);
				it1.putExtra("scene", mScene);
				it1.putExtra("sceneOldName", sceneOldName);

				SceneEdit.this.setResult(101, it1);
				SceneEdit.this.finish();
				break;
			case ROOM_JSON_UPLOAD_FAILED:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(SceneEdit.this, getString(R.string.timing_toast_sync_fail));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scenery_edit);
		super.onCreate(savedInstanceState);
		
		mTheme.setText(R.string.scenery_edit);

		operationType = getIntent().getStringExtra("type");
		mSceneService = ServiceManager.getSceneService();
		
		findViewById(R.id.save).setOnClickListener(this);
		mDeleteButton = (Button) findViewById(R.id.delete_scene);
		mDeleteButton.setOnClickListener(this);

		mDevice = (ListView) findViewById(R.id.devices);
		mSceneName = (EditText) findViewById(R.id.scene_name);
		mSceneName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The delete button is hidden while the name field is empty and shown as soon as it
			// has text.
			public void afterTextChanged(Editable s) {
				int stringLength = s.length();
				if (stringLength == 0) {
					mDeleteButton.setVisibility(View.GONE);
				} else {
					mDeleteButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mSceneNameHardware = (TextView) findViewById(R.id.scene_name_hardware);
		mRoomHardware = (TextView) findViewById(R.id.scene_room_hardware);
		mRooms = (Spinner) findViewById(R.id.scene_room);

		// The adapter receives the devices value left from before onCreate; it is pointed at the
		// fresh list by setResource below.
		mSceneInstructsAdapter = new SceneInstructsAdapter(this, devices);
		View view = getLayoutInflater().inflate(
				R.layout.scene_edit_instruct_title, null);
		mDevice.addHeaderView(view);
		mDevice.setAdapter(mSceneInstructsAdapter);
		mAddButton = (Button) findViewById(R.id.add_device);
		mAddButton.setOnClickListener(this);
		// Only "modify" looks the scene up, using the old name from the intent; in other modes
		// sceneOldName stays empty.
		if (operationType != null && "modify".equals(this.operationType)) {
			sceneOldName = getIntent().getStringExtra("sceneName");
			mScene = mSceneService.querySceneByName(sceneOldName);
		}

		devices = new LinkedList<SceneDevice>();
		if (mScene == null) {
			mScene = new Scene();
			mScene.setType(1);
		} else {
			// Only a stored scene (non-null id, 0 or more) has its devices copied into the new
			// list, so edits change the copy and not the scene's own list.
			if (mScene.getId() !=null && mScene.getId() >= 0) {
				List<SceneDevice> tempList = mScene.getDevices();
				if(tempList!=null){
					devices.addAll(tempList);
				}
			}
		}

		mSceneInstructsAdapter.setResource(devices);
		initUI(mScene);
	}

	private void save() {
		// A null type is treated as "modify" for the result intent.
		if (operationType == null) {
			operationType = "modify";
		}
		// Name and room checks run only for type 1 scenes; other types skip straight to the status
		// and store steps.
		if (mScene.getType() == 1) {
			if (VerifyEditTextTool.isInputNull(mSceneName)) {
				DialogFactory.creatDefaultDialog(this,
						9, 0,
						R.string.scenery_msg_name_not_null, false, null, null);
				return;
			}
			String sceneName = mSceneName.getText().toString().trim();
			// The length is measured after trimming, so a nine-character name is rejected and "
			// abc  " counts as three.
			if (sceneName.length() > 8) {
				DialogFactory.creatDefaultDialog(this,
						9, 0,
						R.string.scenery_msg_name_max_is_8, false, null,
						null);
				return;
			}
			// The duplicate-name lookup runs only for a scene with no id or id -1.
			if (mScene.getId() == null || mScene.getId() == -1) {
				Scene edit = mSceneService.querySceneByName(sceneName);
				if (edit != null) {
					DialogFactory.creatDefaultDialog(this,
							9, 0,
							R.string.scenery_msg_name_is_exist, false,
							null, null);
					return;
				}
			}
			Room room = (Room) mRooms.getSelectedItem();
			if (room == null) {
				DialogFactory.creatDefaultDialog(this,
						9, 0,
						R.string.scenery_msg_name_is_exist, false, null, null);
				return;
			}
			// When the room changes, a sort entry named for the scene controller, type 2, is added
			// to the new room if it has no scenes yet. If the old room's scene query returns
			// exactly one scene, that room's entries with that property are deleted.
			if (roomIsModify(room)) {
				List<Scene> temp = null;
				if (room.getId() != -1) {
					temp = mSceneService.queryScenes(room.getName());
				}
				if (temp != null && temp.size() == 0) {
					RoomDeviceSort mRoomDeviceSort = new RoomDeviceSort();
					mRoomDeviceSort.setDeviceName("场景控制器");
					mRoomDeviceSort.setRoom_id(room.getId());
					mRoomDeviceSort.setType(2);
					ServiceManager.getRoomService().saveRoomDeviceSort(
							mRoomDeviceSort);
				}
				if (mScene.getRoom() != null) {
					temp = mSceneService.queryScenes(mScene.getRoom());
				}
				if (temp != null && temp.size() == 1) {
					Room roomOld = null;
					if (mScene.getRoom() != null) {
						roomOld = ServiceManager.getRoomService()
								.getRoomByName(mScene.getRoom());
					}
					if (roomOld != null) {
						List<RoomDeviceSort> roomDeviceSortaList = ServiceManager
								.getRoomService()
								.queryRoomDeviceSortByRoomAndProperty(
										roomOld.getId(), "场景控制器");

						if (roomDeviceSortaList != null) {
							for (RoomDeviceSort mRoomDeviceSort : roomDeviceSortaList) {
								ServiceManager.getRoomService()
										.deleteRoomDeviceSort(mRoomDeviceSort);
							}
						}

					}
				}

			}
			// The trimmed name is stored, not the raw field text.
			mScene.setName(sceneName);

			// A spinner entry with id -1 stands for no room and is stored as a null room; any
			// other entry stores its name.
			if (room.getId() == -1) {
				mScene.setRoom(null);
			} else {
				mScene.setRoom(room.getName());
			}

		}
		mScene.setIsedit(1);
		mScene.setStatus("on");
		// A non-null id of 0 or more selects update, anything else selects save; the scene's id is
		// then used as the key for its devices.
		if (mScene.getId() != null && mScene.getId() >= 0) {
			mSceneService.updateScene(mScene);
		} else {
			mSceneService.saveScene(mScene);
		}
		// All stored devices of the scene are removed first, then each device in the list is
		// written back with this scene id, updated if it has an id of 0 or more and saved
		// otherwise, so devices dropped from the list are gone.
		mSceneService.deleteSceneDeviceBySceneId(mScene.getId());
		for (SceneDevice device : devices) {
			device.setScene_id(mScene.getId());
			if (device.getId() != null && device.getId() >= 0) {
				mSceneService.updateSceneDevice(device);
			} else {
				mSceneService.saveSceneDevice(device);
			}
		}
		// The gateway upload starts only after all database writes above have been made.
		onSyncing();
	}

	// 判断房间是否修改
	private boolean roomIsModify(Room room) {
		// Returns false when both sides are no room (spinner id -1 and null scene room), true when
		// exactly one side is no room, and otherwise compares names, e.g. "Hall" against "Hall" is
		// false and "Hall" against "Bed" is true.
		boolean modify = false;
		if (room.getId() == -1 && mScene.getRoom() == null) {

		} else {
			if (room.getId() == -1) {
				modify = true;
			} else {
				if (mScene.getRoom() == null) {
					modify = true;
				} else {
					if (!room.getName().equals(mScene.getRoom())) {
						modify = true;
					}
				}
			}
		}
		return modify;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Clearing the statics makes the next launch begin without the previous scene or devices.
		devices = null;
		mScene = null;
		super.onDestroy();
	}

	private void initUI(Scene scene) {
		// Type 0 scenes cannot be deleted here and show their name and room as read-only text
		// instead of the edit field and spinner.
		if (mScene != null && mScene.getType() == 0) {
			findViewById(R.id.delete_scene).setVisibility(View.GONE);
		}
		if (mScene != null && mScene.getName() != null) {
			if (scene.getType() == 0) {
				mSceneNameHardware.setVisibility(View.VISIBLE);
				mSceneName.setVisibility(View.GONE);
				mSceneNameHardware.setText(scene.getName());
			} else {
				mSceneName.setText(scene.getName());
			}
		}
		if (mScene != null && mScene.getRoom() != null
				&& scene.getType() == 0) {
			mRoomHardware.setVisibility(View.VISIBLE);
			mRooms.setVisibility(View.GONE);
			mRoomHardware.setText(scene.getRoom());
		} else {
			// The spinner is rebuilt each time and preselects the scene's room by name when the
			// adapter finds it; otherwise the spinner keeps its default selection.
			mAdapter = new RoomSpinnerAdapter(this, false);
			mRooms.setAdapter(mAdapter);
			if (mScene != null && mScene.getRoom() != null) {
				int position = mAdapter.getPosition(mScene.getRoom());
				if (position != -1) {
					mRooms.setSelection(position);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Logs the size of devices, which onCreate has already set, and rebinds the list in case
		// devices changed while another screen was on top.
		Log.d("DIGITALHOME_SCENERY", "SceneEdit:" + devices.size());
		if (mSceneInstructsAdapter != null) {
			mSceneInstructsAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			save();
			break;
		case R.id.add_device:
			// A type 1 scene needs a name before devices can be added.
			if (mScene.getType() == 1
					&& VerifyEditTextTool.isInputNull(mSceneName)) {
				DialogFactory.creatDefaultDialog(this,
						9, 0,
						R.string.scenery_msg_name_not_null, false, null, null);
				return;
			}
			Intent intent = new Intent(this, AddSceneDevice.class);
			// The typed name is copied into mScene only when the type is null or the scene has no
			// name yet, so a named scene keeps its stored name until save.
			if (mScene.getType() != null && mScene.getName() != null
					&& !"".equals(mScene.getName())) {

			} else {
				mScene.setName(mSceneName.getText().toString());
			}
			// Request code 1; onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
			break;
		case R.id.delete_scene:
			// 弹出提示窗口确定是否删除
			showHintDialog();
			break;
		}

		super.onClick(v);
	}

	/**
	 * The progress dialog stays up until a mHandler case dismisses it when an upload result
	 * arrives.
	 */
	public void onSyncing() {
		DialogFactory.creatDefaultDialog(this,
				2, null,
				getString(R.string.timing_toast_sync_to_gateway), false, null,
				null);
		SceneJsonTool.creatSceneJsonFile(this);
	}

	private void abortSettings() {
	}

	/**
	 * Despite its name this performs the delete, and only for a stored type 1 scene. It removes
	 * each device, then the scene, and if the room has no scenes left it removes the room's
	 * scene-controller sort entries before syncing.
	 */
	private void saveSettings() {
		if (mScene.getId() != null && mScene.getId() >= 0) {
			if (mScene.getType() == 1) {
				List<SceneDevice> mSceneDevicess = mScene.getDevices();
				if (mSceneDevicess != null && mSceneDevicess.size() > 0) {
					for (SceneDevice mSceneDevicessEdit : mSceneDevicess) {
						mSceneService.deleteSceneDevice(mSceneDevicessEdit
								.getId());
					}
				}
				String roomName = mScene.getRoom();
				mSceneService.deleteScene(mScene.getId());
				List<Scene> temp = mSceneService.queryScenes(roomName);
				if (temp != null && temp.size() == 0) {
					Room room = ServiceManager.getRoomService().getRoomByName(
							roomName);
					if (room != null) {
						List<RoomDeviceSort> roomDeviceSortaList = ServiceManager
								.getRoomService()
								.queryRoomDeviceSortByRoomAndProperty(
										room.getId(), "场景控制器");

						if (roomDeviceSortaList != null) {
							for (RoomDeviceSort mRoomDeviceSort : roomDeviceSortaList) {
								ServiceManager.getRoomService()
										.deleteRoomDeviceSort(mRoomDeviceSort);
							}
						}

					}
				}
				onSyncing();
			}

		}
	}

	private void showHintDialog() {
		TextView textView = (TextView) getLayoutInflater().inflate(
				R.layout.dialog_content_msg, null);
		textView.setText(getString(R.string.scenery_msg_confirm_delete));
		// Any earlier confirmation dialog is dismissed first, so at most one is held in mDialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.showDialog(this, null, textView,
				getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						operationType = "delete";
						saveSettings();
						return true;
					}
				}, getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						abortSettings();
						return true;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK rebinds the list; the device changes themselves are expected in the
		// shared static devices list.
		switch (resultCode) {
		case RESULT_OK:
			Log.d("DIGITALHOME_SCENERY", "size:" + devices.size());
			for (SceneDevice aDevice : devices) {
				Log.d("DIGITALHOME_SCENERY", aDevice.toString());
			}
			if (mSceneInstructsAdapter != null) {
				mSceneInstructsAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUploadSuccess(String fileName, int state) {
		System.out.println("fileName = " + fileName + " ,upload success...");
		if(fileName!=null){
			if(fileName.equals("scene.json")){
				mHandler.sendEmptyMessage(SCENE_JSON_UPLOAD_SUCCESS);
			}else if(fileName.equals("room.json")){
				mHandler.sendEmptyMessage(ROOM_JSON_UPLOAD_SUCCESS);
			}
		}
		
	}

	@Override
	public void onUploadFail(String fileName) {
		System.out.println("fileName = " + fileName + " ,upload failed...");
		if(fileName!=null){
			if(fileName.equals("scene.json")){
				mHandler.sendEmptyMessage(SCENE_JSON_UPLOAD_FAILED);
			}else if(fileName.equals("room.json")){
				mHandler.sendEmptyMessage(ROOM_JSON_UPLOAD_FAILED);
			}
		}
		
	}

	
}
