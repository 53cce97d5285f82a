/*
 * Renames or deletes one room through the room service and then regenerates the room JSON file,
 * showing a sync dialog until an upload callback reports back. onCreate takes the room and
 * position from the intent. Saving strips spaces, rejects an empty or duplicate name, updates the
 * room, and renames the room field of every scene that used the old name. onUploadSuccess and
 * onUploadFail post codes to mHandler, which closes the dialog and shows a toast, finishing the
 * screen only on success. Delete removes the room by id after confirmation and runs the same sync.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.room.RoomJsonTool;
import com.smarthome.core.scenery.utils.SceneJsonTool;
import com.smarthome.model.Room;
import com.smarthome.model.Scene;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class RoomEditActivity extends Phonev2BaseActivity implements View.OnClickListener, UploadNoticeCallback {

	// 房间名称编辑
	private EditText meditRoomName;
	private Room mRoom = null;
	private Button mbtnDelete, mbtnSave;
	/**
	 * These are message codes for mHandler; only SUCCESS and FAIL have cases there.
	 */
	public static final int SYNC_ROOMJSON_ING = 1;
	private static final int SYNC_ROOMJSON_SUCCESS = 2;
	public static final int SYNC_ROOMJSON_FAIL = 3;
	private int mPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_edit);
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mRoom = (Room) getIntent().getSerializableExtra("room");
		mPosition = getIntent().getIntExtra("position",-1);
		mTheme.setText(R.string.title_activity_room_edit);
		init();
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		meditRoomName = (EditText) findViewById(R.id.edit_room_name);
		mbtnDelete = (Button) findViewById(R.id.btn_delete_room);
		mbtnSave = (Button) findViewById(R.id.btn_save);
		mbtnDelete.setOnClickListener(this);
		mbtnSave.setOnClickListener(this);
		if (mRoom != null) {
			meditRoomName.setText(mRoom.getName());
		}

	}

	/**
	 * Created on the main thread with the default constructor, so upload callbacks post here and
	 * the dialog and toast work runs on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYNC_ROOMJSON_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(RoomEditActivity.this, RoomEditActivity.this.getString(R.string.timing_toast_sync_success));
				// Only success closes the screen; on failure the user stays on the edit screen.
				finish();
				break;

			case SYNC_ROOMJSON_FAIL:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(RoomEditActivity.this, RoomEditActivity.this.getString(R.string.timing_toast_sync_fail));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			checkRoomNameEdit();
			break;

		case R.id.btn_delete_room:
			clickDeleteBtn();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 检查编辑后的房间名称
	 */
	private void checkRoomNameEdit() {
		// All spaces are removed, e.g. "Living Room" becomes "LivingRoom"; an empty result is
		// rejected.
		String txtName = meditRoomName.getText().toString().replace(" ", "");
		if (txtName.length() == 0) {
			ToastUtil.showToast(this, getString(R.string.room_name_notnull));
			return;
		} else {
			List<Room> mRoomList = ServiceManager.getRoomService().getAll();
			// The duplicate check runs only for a changed name, against every other room from the
			// service. The edited room is skipped by id, so it cannot match itself.
			if (!txtName.equals(mRoom.getName())) {
				for (Room tempRoom : mRoomList) {
					// Stored names are stripped of spaces too, so a stored "Living Room" clashes
					// with the input "LivingRoom". Ids are compared through String.valueOf, which
					// compares their text rather than object identity.
					if (tempRoom.getName().replace(" ", "").equals(txtName)
							&& !String.valueOf(tempRoom.getId()).equals(String.valueOf(mRoom.getId()))) {
						ToastUtil.showToast(this, getString(R.string.room_name_isexist));
						return;
					}
				}
			}
			if (!txtName.equals(mRoom.getName())) {
				// A separate Room carrying only the id and the new name is sent to the service.
				// mRoom therefore keeps the old name, which updateScene then uses to find the
				// scenes that must be renamed.
				Room room = new Room();
				room.setId(mRoom.getId());
				room.setName(txtName);
				updateRoom(room);
				//更新场景
				updateScene(txtName);
			} else {
				// An unchanged name closes the screen without touching storage or starting a sync.
				finish();
			}

		}
	}

	/**
	 * @param room
	 *            封装好的room bean数据
	 * @description:更新数据
	 */
	private void updateRoom(Room room) {
		IRoomService roomService = ServiceManager.getRoomService();
		roomService.updateRoom(room);
		// The sync dialog opens before the file is generated and stays until mHandler receives a
		// success or fail message.
		DialogFactory.creatDefaultDialog(this, 2, null, getString(R.string.timing_toast_sync_to_gateway), false,
				null, null);
		RoomJsonTool.createRoomJsonFile(this);
	}
	
	/**
	 * 更新房间对应的场景
	 * @param roomName
	 */
	private void updateScene(String roomName){
		// Scenes refer to rooms by name, so each scene whose room equals the old name is rewritten
		// with the new one. The scene JSON file is regenerated only when at least one scene
		// changed.
		boolean isupdate=false;
		ISceneService sceneService=ServiceManager.getSceneService();
		List<Scene> sceneList=sceneService.queryAllScenes();
		for (Scene scene : sceneList) {
			if(scene.getRoom()!=null && scene.getRoom().equals(mRoom.getName())){
				scene.setRoom(roomName);
				sceneService.updateScene(scene);
				isupdate=true;
			}
		}
		if(isupdate){
			SceneJsonTool.creatSceneJsonFile(null);
		}
	}
	

	/**
	 * 点击删除按钮事件
	 */
	private void clickDeleteBtn() {
		final TextView contentView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_content_msg, null);
		contentView.setText(getString(R.string.room_msg_confirm_delete));
		DialogFactory.showDialog(this, null, contentView, getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						IRoomService roomService = ServiceManager.getRoomService();

						// Removes by id, then starts the same sync dialog and room JSON generation
						// as a rename.
						roomService.deleteRoom(mRoom.getId());

						DialogFactory.creatDefaultDialog(RoomEditActivity.this, 2, null,
								RoomEditActivity.this.getString(R.string.timing_toast_sync_to_gateway), false, null, null);
						RoomJsonTool.createRoomJsonFile(RoomEditActivity.this);
						return true;
					}
				}, getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						return true;
					}
				});
	}

	/**
	 * 上传room.json文件到网关成功
	 */
	@Override
	public void onUploadSuccess(String fileName, int state) {
		// fileName and state are not inspected; any successful upload ends the screen through the
		// handler.
		mHandler.sendEmptyMessage(SYNC_ROOMJSON_SUCCESS);
	}
	
	/**
	 * 上传room.json到网关失败
	 */
	@Override
	public void onUploadFail(String fileName) {
		mHandler.sendEmptyMessage(SYNC_ROOMJSON_FAIL);
	}

}
