/*
 * Lists the rooms kept by the room service, lets the user add a room through a dialog, and sends
 * the room set to the gateway. A new name is checked, saved, and then handed to
 * RoomJsonTool.createRoomJsonFile while a sync dialog is shown. The activity implements
 * UploadNoticeCallback, and its callbacks post SYNC_ROOMJSON_SUCCESS or SYNC_ROOMJSON_FAIL to
 * mHandler, which closes the dialog, shows a toast and, on success, reloads the list. The list
 * also reloads on every resume and whenever the room config broadcast arrives, so the adapter
 * built in init must exist before any reload.
 */
package com.smarthome.phone.settings2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.room.RoomJsonTool;
import com.smarthome.model.Room;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class RoomSettingActivity extends Phonev2BaseActivity implements UploadNoticeCallback {
    /**
     * Read from the "isRoomSelect" intent extra, defaulting to false, and passed on to the adapter
     * only when it is true.
     */
    private boolean isRoomSelect = false;

    private ListView mListViewRoom;
    private RoomAdapter mAdapter;
    private List<Room> mRoomList;
    public static final int SYNC_ROOMJSON_ING = 1;
    public static final int SYNC_ROOMJSON_SUCCESS = 2;
    public static final int SYNC_ROOMJSON_FAIL = 3;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, which is
     * the main thread, so the callbacks' messages do their dialog, toast and list work there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Repeats the same dialog-and-create step that checkRoomName performs directly.
                case SYNC_ROOMJSON_ING:
                    DialogFactory.creatDefaultDialog(RoomSettingActivity.this, 2, null, getString(R.string.timing_toast_sync_to_gateway),
                            false, null, null);
                    RoomJsonTool.createRoomJsonFile(RoomSettingActivity.this);
                    break;
                // Reloading here makes the room just saved by checkRoomName appear, because
                // checkRoomName does not refresh the list itself.
                case SYNC_ROOMJSON_SUCCESS:
                    DialogFactory.dismissDialog();
                    ToastUtil.showToast(RoomSettingActivity.this, getString(R.string.timing_toast_sync_success));//同步成功
                    updateRoomList();
                    break;
                // The list is left unchanged, and the room saved before the sync stays in the room
                // service.
                case SYNC_ROOMJSON_FAIL:
                    DialogFactory.dismissDialog();
                    ToastUtil.showToast(RoomSettingActivity.this, getString(R.string.timing_toast_sync_fail));//同步失败
                    break;
            }
        }
    };

    /** A config sync rebuilds the rooms after each upload, so the list reloads once room.json is parsed. */
    private BroadcastReceiver mRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRoomList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_setting);
        super.onCreate(savedInstanceState);
        mTheme.setText(R.string.room_setting);
        isRoomSelect = getIntent().getBooleanExtra("isRoomSelect", false);
        init();
        // Registered here and unregistered in onDestroy, so reloads triggered by the broadcast
        // also happen while the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRoomReceiver, new IntentFilter("com.smarthome.downlaod.download.cfg_ROOM"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRoomReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen so that rooms changed elsewhere appear; on first
        // start it repeats the load that init already did.
        updateRoomList();
        super.onResume();
    }

    /**
     * Replaces the adapter's rows with the service's current rooms; clearing first keeps addAll
     * from duplicating rows.
     */
    private void updateRoomList() {
        mRoomList = ServiceManager.getRoomService().getAll();
        mAdapter.clear();
        mAdapter.addAll(mRoomList);
        mAdapter.notifyDataSetChanged();
    }

    private void init() {
        mListViewRoom = (ListView) findViewById(R.id.room_listview);
        mAdapter = new RoomAdapter(this);
        if (isRoomSelect == true) {
            mAdapter.setRoomSelected(isRoomSelect);
        }
        mRoomList = ServiceManager.getRoomService().getAll();
        // The footer row acts as the "add room" button and opens the name dialog.
        View footerParent = LayoutInflater.from(this).inflate(R.layout.camera_list_footer, null);

        footerParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRoomDialog();
            }
        });
        // Older ListView versions accept footers only before setAdapter, so the footer is added
        // first.
        mListViewRoom.addFooterView(footerParent);

        mAdapter.addAll(mRoomList);
        mListViewRoom.setAdapter(mAdapter);
    }
    /**
     * @description:添加新房间
     */
    private void checkRoomName(String roomName) {
        //检测房间名是否为空，为空不执行添加房间方法
        String txtName = roomName.replace(" ", "");
        // For example, input "   " becomes "" and is rejected with a toast, and nothing is saved.
        if (txtName.length() == 0) {
            ToastUtil.showToast(this, getString(R.string.room_name_notnull));// 房间名为空
            return;
        }
        // A local list read fresh from the service shadows the field, so the duplicate check also
        // covers rooms saved since the last reload.
        List<Room> mRoomList = ServiceManager.getRoomService().getAll();

        //遍历已存在房间，若出现重复房间，返回不添加
        for (Room room : mRoomList) {
            // The comparison is case-sensitive and strips spaces from both names. For example,
            // input " a b " is checked as "ab".
            if (room.getName().replace(" ", "").equals(txtName)) {
                ToastUtil.showToast(this, getString(R.string.room_name_isexist));// 房间名已存在
                return;
            }
        }

        //添加新房间
        Room newRoom = new Room();
        // The name is stored exactly as typed, spaces included; only the checks use the stripped
        // form.
        newRoom.setName(roomName);
        ServiceManager.getRoomService().save(newRoom);
        // The save has already happened, so the room stays stored locally whatever the upload
        // result. The dialog stays open until an upload callback reaches mHandler.
        DialogFactory.creatDefaultDialog(RoomSettingActivity.this, 2, null, getString(R.string.timing_toast_sync_to_gateway),
                false, null, null);
        RoomJsonTool.createRoomJsonFile(RoomSettingActivity.this);
    }
    /**
     * @description:添加房间弹窗
     */
    private void showAddRoomDialog() {
        // The dialog is shown before its content is set, and the Dialog window accepts
        // setContentView after show.
        final Dialog dialog = new Dialog(this);
        dialog.show();
        // Colour 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_room_act);
        TextView title=(TextView) dialog.findViewById(R.id.txt_title);

        title.setText(R.string.pls_input_new_roomname);

        final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);

        Button btnCancel=(Button) dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm=(Button) dialog.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so after a rejected name the user must
                // reopen it from the footer.
                dialog.dismiss();
                checkRoomName(editName.getText().toString());

            }
        });

    }

    @Override
    public void onUploadSuccess(String fileName, int state) {
        // fileName and state are ignored, so any successful upload reported to this activity
        // counts as a successful room sync.
        mHandler.sendEmptyMessage(SYNC_ROOMJSON_SUCCESS);
    }

    @Override
    public void onUploadFail(String fileName) {
        // As with success, the failure is reported whatever file it concerns.
        mHandler.sendEmptyMessage(SYNC_ROOMJSON_FAIL);
    }


}
