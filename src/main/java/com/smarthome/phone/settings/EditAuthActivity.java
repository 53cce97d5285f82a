/*
 * Edits one user's access to each device. The user id comes from the intent's "id" extra. Each
 * device's access is a hex string in EditUserActivity.mTempDeviceAuthMap, keyed by device name,
 * and this user's bit sits mCurUserId places from the right of its binary form. A room spinner
 * filters the device list, and toggling a row's check box rewrites that bit in the shared map at
 * once. onCreate snapshots the map so that cancel or back restores it, while OK keeps the edits
 * and returns RESULT_OK.
 */
package com.smarthome.phone.settings;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarthome.core.authentication.User;
import com.smarthome.model.Room;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditAuthActivity extends Phonev2BaseActivity {
    private Spinner mSpinnerRoom;
    private ListView mListviewDevices;
    private Button mBtnOK, mBtnCancel;

    private DeviceListViewAdapter mDeviceListViewAdapter;
    private RoomSpinnerAdapter mRoomSpinnerAdapter;

    private IRoomService mRoomService;

    /**
     * Also the 1-based bit position counted from the least significant end; user 1 owns the lowest
     * bit.
     */
    private int mCurUserId = -1;    // 编辑用户id

    private static final String ROOM_ALL_DEVICE_NAME = "全部";

    private HashMap<String, String> mAuthMapCopy = new HashMap<String, String>();   // 暂时存放授权map

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_edit_auth_activity);
        super.onCreate(savedInstanceState);

        // Both adapters use this service, so it is set before setupView creates them.
        mRoomService = ServiceManager.getRoomService();

        mCurUserId = getIntent().getIntExtra("id", -1);
        User user = UserCache.getInstance().getUserByID(mCurUserId);

        setTitle(user.getUserName()
                + getString(R.string.settings_add_device_to_auth));

        setupView();

        // 备份一下，如果按cancel取消，则恢复
        mAuthMapCopy.clear();
        mAuthMapCopy.putAll(EditUserActivity.mTempDeviceAuthMap);
    }

    /**
     * Wires the spinner to refill the device list on each selection, shows the all entry first,
     * and routes both buttons to onClick.
     */
    private void setupView() {
        mSpinnerRoom = (Spinner) findViewById(R.id.spinner_select_room);
        mRoomSpinnerAdapter = new RoomSpinnerAdapter();
        mSpinnerRoom.setAdapter(mRoomSpinnerAdapter);
        mSpinnerRoom
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        mDeviceListViewAdapter.setRoom(mRoomSpinnerAdapter
                                .getItem(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        mListviewDevices = (ListView) findViewById(R.id.listview_devices);
        mDeviceListViewAdapter = new DeviceListViewAdapter();
        mListviewDevices.setAdapter(mDeviceListViewAdapter);

        // 初始化的时候默认显示"全部"
        mDeviceListViewAdapter.setRoom(mRoomSpinnerAdapter.getItem(0));

        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Lists rooms from the room service with a synthetic "all" room prepended, so position 0 is
     * always the all entry, which setupView relies on.
     */
    private class RoomSpinnerAdapter extends BaseAdapter {

        List<Room> mRoomList;

        public RoomSpinnerAdapter() {
            // A null result becomes an empty list, so the spinner still holds the all entry.
            mRoomList = mRoomService.getAll();
            if (mRoomList == null) {
                mRoomList = new ArrayList<Room>();
            }

            // 将"全部"这项插入到list的第一个
            Room allRoom = new Room();
            allRoom.setName(ROOM_ALL_DEVICE_NAME);

            mRoomList.add(0, allRoom);
        }

        @Override
        public int getCount() {
            return mRoomList.size();
        }

        @Override
        public Room getItem(int position) {
            return mRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.spinner_item,
                        null);

                viewHolder.mTextviewRoom = (TextView) convertView
                        .findViewById(R.id.textview_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTextviewRoom.setText(mRoomList.get(position).getName());

            return convertView;
        }

        /**
         * Drop-down rows use a different layout from the closed spinner's row, but both show only
         * the room name.
         */
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.settings_edit_auth_spinner_item, null);

                viewHolder.mTextviewRoom = (TextView) convertView
                        .findViewById(R.id.textview_room_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTextviewRoom.setText(mRoomList.get(position).getName());

            return convertView;
        }

        private class ViewHolder {
            TextView mTextviewRoom;
        }
    }

    /**
     * Holds the devices shown for the selected room and binds each one to a check box that
     * reflects the current user's bit.
     */
    private class DeviceListViewAdapter extends BaseAdapter {

        private List<SmartControlDevice> mDeviceList;
        private Room mRoom;

        public DeviceListViewAdapter() {
            mDeviceList = new ArrayList<SmartControlDevice>();
        }

        /**
         * Rebuilds the list from scratch on every call. It takes all devices for the all entry,
         * otherwise the room's devices, or none if the room service returns null. The two
         * categories named below are dropped before notifyDataSetChanged.
         */
        public void setRoom(Room room) {
            mDeviceList.clear();

            List<SmartControlDevice> tempDeviceList = null;

            // 全部
            if (room.getName().equals(ROOM_ALL_DEVICE_NAME)) {
                tempDeviceList = ServiceManager.getDeviceService()
                        .getAllDevice();
            } else {
                mRoom = room;

                List<SmartControlDevice> retList = mRoomService
                        .getDeviceByRoomName(mRoom.getName());

                if (retList != null) {
                    tempDeviceList = retList;
                }
            }

            if (tempDeviceList != null) {
                for (int i = 0; i < tempDeviceList.size(); ++i) {
                    SmartControlDevice dev = tempDeviceList.get(i);

                    // 报警设备和传感器不参与授权
                    if ("报警设备".equals(dev.getCategory())
                            || "传感器".equals(dev.getCategory())) {
                        continue;
                    }

                    mDeviceList.add(dev);
                }
            }

            notifyDataSetChanged();
        }

        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private String convertHex2Bin(String hex) {
            // Throws NumberFormatException on null, empty or non-hex input. The binary form keeps
            // leading zeros only up to mCurUserId digits, for example "05" becomes "101" for user 3.
            long xh = Long.parseLong(hex, 16);
            StringBuilder bin = new StringBuilder(Long.toBinaryString(xh));
            while (bin.length() < mCurUserId) {
                bin.insert(0, '0');
            }
            return bin.toString();
        }

        /**
         * Output is lowercase hex without leading zeros, so a write-back can change the stored
         * form; for example, binary 0111 becomes "7".
         */
        private String convertBin2Hex(String bin) {
            long xb = Long.parseLong(bin, 2);
            return Long.toHexString(xb);
        }

        private class ViewHolder {
            TextView mTextviewRoom;
            TextView mTextviewDevice;
            CheckBox mChkboxAuth;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.settings_edit_auth_listview_item, null);

                viewHolder.mTextviewRoom = (TextView) convertView
                        .findViewById(R.id.textview_room_name);
                viewHolder.mTextviewDevice = (TextView) convertView
                        .findViewById(R.id.textview_device_name);
                viewHolder.mChkboxAuth = (CheckBox) convertView
                        .findViewById(R.id.chkbox_auth);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SmartControlDevice device = mDeviceList.get(position);

            // 显示设备所属的第一个房间
            String room = "";
            // Only the first room is shown when a device belongs to several; no room gives an
            // empty label.
            List<Room> rooms = mRoomService
                    .getRoomsContainDeviceByDeviceId(device.getId());

            if (rooms != null && rooms.size() > 0) {
                room = rooms.get(0).getName();
            }

            viewHolder.mTextviewRoom.setText(room);
            viewHolder.mTextviewDevice.setText(device.getName());
            // The new listener is attached before setChecked below, so on a recycled row the
            // previous row's listener cannot fire for this device; setChecked may call the new
            // one, which writes back the same bit it reads.
            viewHolder.mChkboxAuth
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean checked) {
                            String isOpen = checked == true ? "1" : "0";

                            String authLimit = EditUserActivity.mTempDeviceAuthMap
                                    .get(device.getName());

                            // 1. 对传进来的16进制表示的授权进行转义
                            String strHex2Bin = convertHex2Bin(authLimit);

                            // 2. 换成字符串，方便操作，并且替换成当前选中的屁股离尾部mCurUserId个位置的数字
                            StringBuilder sbAuthLimit = new StringBuilder(strHex2Bin);

                            // Worked case: user 2 with stored hex "5" gives binary "101" and pos =
                            // 3 - 2 = 1; checking makes "111", stored back as "7".
                            int pos = sbAuthLimit.length() - mCurUserId;

                            // Only one character changes, so other users' bits stay as they were.
                            sbAuthLimit.replace(pos, pos + 1, isOpen);

                            Log.d("DIGITALHOME_AUTH", "设备【  "
                                    + device.getName() + " 】当前所有用户权限："
                                    + sbAuthLimit.toString());

                            // 3. 将该授权值写回权限更新表中
                            EditUserActivity.mTempDeviceAuthMap.remove(device
                                    .getName());
                            EditUserActivity.mTempDeviceAuthMap.put(
                                    device.getName(),
                                    convertBin2Hex(sbAuthLimit.toString()));
                        }
                    });

            // 设置当前授权值
            String authLimit = EditUserActivity.mTempDeviceAuthMap.get(device
                    .getName());

            // 1. 对传进来的16进制表示的授权进行转义
            authLimit = convertHex2Bin(authLimit);

            // Same position rule as in the listener. convertHex2Bin pads the value to at least
            // mCurUserId binary digits.
            String name = authLimit.substring(authLimit.length() - mCurUserId,
                    authLimit.length() - mCurUserId + 1);

            // Any digit other than "0" counts as granted.
            viewHolder.mChkboxAuth.setChecked(!name.equals("0"));

            return convertView;
        }
    }

    /**
     * Restores the map from the onCreate snapshot, discarding every toggle made on this screen,
     * then closes with RESULT_CANCELED.
     */
    private void abortSetting() {
        EditUserActivity.mTempDeviceAuthMap.clear();
        EditUserActivity.mTempDeviceAuthMap.putAll(mAuthMapCopy);

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Back behaves like cancel, so leaving with the system key keeps no edits.
     */
    @Override
    public void onBackPressed() {
        abortSetting();
    }

    @Override
    public void onClick(View v) {
        // press_back shares the cancel path.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.press_back:
                abortSetting();
                break;
            // OK keeps the map as edited; EditUserActivity's static map holds the result, so no
            // data is attached to the result.
            case R.id.btn_ok:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

}
