/*
 * Edits the scene tied to one switch device. The device's name arrives as the DEVICE_NAME intent
 * extra, and the scene is stored under that same name. Choosing a room fills the device spinner
 * with that room's scenes and permitted devices. Choosing a device fills the instruct list, and
 * for an air-conditioner controller it also shows the instruct wheel. On OK, checkInput copies the
 * delay, the on/off suffix and the target into mScene, then onBtnClick writes the scene and its
 * scene devices through the scene service and asks SceneJsonTool to create the scene JSON file;
 * the upload outcome reaches mHandler. mSelctedInstructId, devicePosi and instructPosi are shared
 * by initUI, the spinner listeners and the adapters so that a saved choice can be restored.
 */
package com.smarthome.phone.di;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.smarthome.app.VerifyEditTextTool;
import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.core.scenery.utils.SceneJsonTool;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开关场景选择页面
 * 
 */
public class ActivityDiEdit extends Phonev2BaseActivity {
    /**控制设备名称*/
    private String mDeviceName;
    /**
     * 选择动作：开或者关
     */
    private Spinner mAction;
    /**
     * 开关场景控制器对象
     */
    private Scene mScene;
    /**
     * Obtained in onCreate from ServiceManager; used both to find the existing scene by name and
     * to save or update it.
     */
    private ISceneService mSceneService = null;
    /**
     * Built in setupView; its position 0 is always the synthetic "全部" room.
     */
    private RoomSpinnerAdapter mRoomSpinnerAdapter;
    private Spinner mSpinnerRoom;
    private Spinner mSpinnerDevice;
    /**
     * Holds a mixed list of scenes and devices, each wrapped in a VirtualDevice, for the room
     * chosen in mSpinnerRoom.
     */
    private DeviceSpinnerAdapter mDeviceSpinnerAdapter;
    private ListView mListViewInstructs;
    /**
     * Reloaded whenever a device is chosen, and it reads and writes mSelctedInstructId.
     */
    private InstructsListViewAdapter mInstructsListViewAdapter;
    private EditText mInterval;
    /** 指令轮子外层的view */
    private View mInstrucWheelView;
    /** 输入联动时长这行TEXT控件 */
    private View mLabel4;
    private AcControlAssyInstructView mAcConstructView;
    /**
     * Index into InstructsListViewAdapter of the highlighted instruct; -1 means none. It is set by
     * setSelectedItem and reset to -1 by every setDataSource call, and checkInput refuses a device
     * target while it is -1.
     */
    private int mSelctedInstructId = -1;
    /**
     * Message codes posted to mHandler by the upload callback in onBtnClick.
     */
    private static final int JSON_UPLOAD_SUCCESS = 0;
    private static final int JSON_UPLOAD_FAILED = 1;
    
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the Handler runs on the main looper. Upload callbacks post here, which means the dialog, the
     * toast and finish all run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case JSON_UPLOAD_SUCCESS:// json文件同步成功
                DialogFactory.dismissDialog();
                Toast.makeText(ActivityDiEdit.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                // Only success closes the page. On failure the page stays open, with the database
                // already written, so pressing OK again repeats the save and the upload.
                finish();
                break;
            case JSON_UPLOAD_FAILED:// json文件同步失败
                DialogFactory.dismissDialog();
                Toast.makeText(ActivityDiEdit.this, R.string.timing_toast_sync_fail, Toast.LENGTH_SHORT)
                        .show();
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.di_edit);

        super.onCreate(savedInstanceState);
        
        // 获取该设备名称
        Intent intent = this.getIntent();
        // The extra is both the page title and the key used to look up and name the scene.
        mDeviceName = intent.getStringExtra("DEVICE_NAME");

        // 设置标题
        mTheme.setText(mDeviceName);

        // 设置开关动作
        mAction = (Spinner) this.findViewById(R.id.di_action);
        ActionSpinnerAdapter mActionSpinnerAdapter = new ActionSpinnerAdapter();
        mAction.setAdapter(mActionSpinnerAdapter);
        
        mSceneService = ServiceManager.getSceneService();
        // A null result means this device has no scene yet; one is created at the end of onCreate.
        mScene = mSceneService.querySceneByName(mDeviceName);
        

         // 注册取消和确定事件
        View viewBtn = this.findViewById(R.id.btn_cancel);
        // Both buttons use this activity as listener, so clicks go through onClick to onBtnClick.
        viewBtn.setOnClickListener(this);
        viewBtn = this.findViewById(R.id.btn_ok);
        viewBtn.setOnClickListener(this);
        
        // The delay field is read by checkInput and prefilled by initUI.
        mInterval = (EditText) findViewById(R.id.delay);
        // 初始化控件
        setupView();
        // 初始化场景设备
        if (mScene != null) {
            // setupView must run first, because initUI reads the spinners and adapters it creates.
            initUI(mScene);
        } else {
            // 以下是新的场景
            mScene = new Scene();
            // A fresh Scene carries only the name here; checkInput and onBtnClick fill the rest
            // before it is stored.
            mScene.setName(mDeviceName);
        }

    }
    
	/**
	 * Restores a stored scene into the widgets: the action from the last two characters of
	 * scene_number, then the room, the target device or scene, its instruct, and the delay. It
	 * records devicePosi and instructPosi because the device spinner's listener later reloads the
	 * instruct list, and that reload would otherwise drop the restored selection.
	 */
	private void initUI(Scene scene) {
	    
		String sceneNumber = scene.getScene_number();
	       // Only an eight-character number carries a state. For example, "12345601" yields "01"
	       // and selects position 0 (on), while "12345600" selects position 1 (off). Any other
	       // suffix leaves the spinner at its default.
	       if (sceneNumber != null && sceneNumber.length() == 8) {
	           
	           String state = sceneNumber.substring(6, 8); // 取8位编码最后两位作为开关状态参考值
	           // 00 关 01 开
	           if ("01".equals(state)) {
	               mAction.setSelection(0);
	           } else if ("00".equals(state)) {
	               mAction.setSelection(1);
	           }
	       }
	       // 设置房间
	        String roomName = scene.getRoom();
	        if (roomName == null) {// 场景没有设置房间信息，取“全部”房间
	            // "全部" is the first entry RoomSpinnerAdapter adds, so a scene without a room
	            // resolves to position 0.
	            roomName = "全部";
	        }
	        
	        int roomPosi = mRoomSpinnerAdapter.getPosition(roomName);
	        if (roomPosi != -1) {
	            mSpinnerRoom.setSelection(roomPosi);
	            // 设置设备
	            mDeviceSpinnerAdapter.setDataSource(mRoomSpinnerAdapter.getItem(roomPosi).getName());
	        }
	        
	        // 回显选中的设备和指令
	        String deviceName = null;
	        String instructName = null;
	        // A non-null scene field means the target is another scene with that name. Otherwise
	        // the first scene device supplies the device name, and its operation supplies the
	        // instruct name.
	        String contentScene = scene.getScene();
	        if (contentScene == null) {
	            List<SceneDevice> sceneDevices = scene.getDevices();
	            if (sceneDevices != null && sceneDevices.size() > 0) {
	                SceneDevice sceneDevice = sceneDevices.get(0);
	                deviceName = sceneDevice.getName();
	                instructName = sceneDevice.getOperation();
	            }
	        } else {
	            deviceName = contentScene; // 虚拟场景
	        }
	        if (deviceName != null) {
	            // Kept in a field so the device spinner's listener can recognise that its
	            // selection is the restored one.
	            devicePosi = mDeviceSpinnerAdapter.getPosition(deviceName);
	            if (devicePosi != -1) {
	                mSpinnerDevice.setSelection(devicePosi);
	                // Loading the instructs now lets getPosition below work; this also resets
	                // mSelctedInstructId to -1.
	                mInstructsListViewAdapter.setDataSource(mDeviceSpinnerAdapter.getItem(devicePosi));
	            }
	        }
	      
	        if (instructName != null) {
	            // Kept in a field because the listener's later setDataSource clears the selection;
	            // the listener reapplies this value when its position equals devicePosi.
	            instructPosi = mInstructsListViewAdapter.getPosition(instructName);
	            if (instructPosi != -1) {
	                mListViewInstructs.smoothScrollToPosition(instructPosi);
	                mInstructsListViewAdapter.setSelectedItem(instructPosi);
	            }
	        }
	        
	        // In the only call, from onCreate, mScene and scene are the same object.
	        String delay = mScene.getDelay();
	        if (delay != null) {
	            mInterval.setText(delay);
	        }
	 }
	
	/**
	 * Wires three cascading views. A room choice reloads the device spinner, a device choice
	 * reloads the instruct list and shows or hides the instruct widgets, and a row click
	 * highlights an instruct.
	 */
	private void setupView () {
	    mInstrucWheelView = findViewById(R.id.llayout_instruction_wheel);
	    mLabel4 = findViewById(R.id.text4);
	    
	    mSpinnerRoom = (Spinner) findViewById(R.id.spinner_room);
        mRoomSpinnerAdapter = new RoomSpinnerAdapter(this);
        mSpinnerRoom.setAdapter(mRoomSpinnerAdapter);
        mSpinnerRoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Room room = (Room) parent.getItemAtPosition(position);
                // Every room selection rebuilds the device list from scratch, which discards the
                // previous device choice.
                mDeviceSpinnerAdapter.setDataSource(room.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerDevice = (Spinner) findViewById(R.id.spinner_device);
        mDeviceSpinnerAdapter = new DeviceSpinnerAdapter();
        mSpinnerDevice.setAdapter(mDeviceSpinnerAdapter);
        mSpinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VirtualDevice device = (VirtualDevice) parent.getItemAtPosition(position);
                
                // A scene target needs no instruct, so the list, the wheel and mLabel4 are hidden.
                // INVISIBLE keeps their space in the layout, whereas GONE removes the wheel
                // entirely.
                if (device.getDevice() instanceof Scene) {
                    mListViewInstructs.setVisibility(View.INVISIBLE);
                    mInstrucWheelView.setVisibility(View.GONE);
                    mLabel4.setVisibility(View.INVISIBLE);
                } else if (device.getDevice() instanceof SmartControlDevice) {
                    mListViewInstructs.setVisibility(View.VISIBLE);
                    mLabel4.setVisibility(View.VISIBLE);
                    int curpos = -1;
                    // setDataSource below resets the selection to -1, so the restored instruct is
                    // reapplied only at the position initUI chose. For example, with devicePosi 3
                    // and instructPosi 2, selecting position 3 highlights row 2, and any other
                    // position highlights nothing.
                    if (devicePosi == position) {// 回显
                        curpos = instructPosi;
                    }
                    mInstructsListViewAdapter.setDataSource(device);
                    mInstructsListViewAdapter.setSelectedItem(curpos);

                    // 判断如果是空调控制器，给指令轮子绑定指令
                    SmartControlDevice smartControlDevice = (SmartControlDevice) device.getDevice();
                    // Only this category shows the wheel. The wheel receives the device so that
                    // checkInput can later ask it for a generated instruct.
                    if ("空调控制器".equals(smartControlDevice.getCategory())) {
                        mInstrucWheelView.setVisibility(View.VISIBLE);
                        mAcConstructView.setDevice(smartControlDevice);
                    } else {
                        mInstrucWheelView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mListViewInstructs = (ListView) findViewById(R.id.listview_instructions);
        mInstructsListViewAdapter = new InstructsListViewAdapter();
        mListViewInstructs.setAdapter(mInstructsListViewAdapter);
        mListViewInstructs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the clicked row index and redraws, so getView highlights that row.
                mInstructsListViewAdapter.setSelectedItem(position);
            }
        });

        mAcConstructView = (AcControlAssyInstructView) findViewById(R.id.ac_construct);
	}
	
    /**
     * Validates the form and copies it into mScene in a fixed order: delay, on/off suffix, then
     * target. At the first problem it shows a dialog and returns false, but fields written before
     * that point stay changed in mScene.
     */
    private boolean checkInput() {
        // 检查页面数据填充是否完整,完整的填充到场景控制器对象
        if (VerifyEditTextTool.isInputNull(mInterval)) {
            DialogFactory.creatDefaultDialog(this, 9, 0,
                    R.string.scenery_msg_interval_not_null, false, null, null);
            return false;
        }

        // 提取输入的联动时长&&判断是否为合法数值
        String delayString = mInterval.getText().toString().trim();
        // The text is converted only if RegexUtils.checkDecimals accepts it; otherwise a dialog
        // asks for a number.
        if (RegexUtils.checkDecimals(delayString, 1)) {
            // For example, "01" becomes "1.0" and "2.5" stays "2.5", so the stored delay is always
            // a normalised float string.
            delayString = String.valueOf(Float.valueOf(delayString));// 解决01格式的转换
        } else {
            DialogFactory.creatDefaultDialog(this, 9, 0,
                    R.string.scenery_msg_interval_is_number, false, null, null);
            return false;
        }
        mScene.setDelay(delayString);

        // 选择动作
        int selectedAction = mAction.getSelectedItemPosition();
        // Position 0 of mAction maps to "01" and position 1 to "00", the same mapping initUI reads
        // back.
        String instructPrefix = "01";//以01为后缀(开)
        if (selectedAction == 1) {//以00为后缀(关)
            instructPrefix = "00";
        }
        String scene_number = mScene.getScene_number();// 获取conditions编码
        // A new scene borrows the first six characters of the controlling device's number. For
        // example, device number "10203040" with off selected yields "10203000". If the device is
        // not found or its number is shorter than six characters, scene_number stays null.
        if (scene_number == null) {
            SmartControlDevice mDevice = ServiceManager.getDeviceService().getDevice(mDeviceName);
            if (mDevice != null) {
                scene_number = mDevice.getNumber();// 把设备编号的前6位作为conditions编码
                if (scene_number.length() >= 6) {
                    scene_number = scene_number.substring(0, 6) + instructPrefix;
                    mScene.setScene_number(scene_number);
                }
            }

        } else {
            // An existing number keeps its first six characters; only the two-character state
            // suffix is replaced.
            if (scene_number.length() >= 6) {
                scene_number = scene_number.substring(0, 6) + instructPrefix;
                mScene.setScene_number(scene_number);
            }
        }

        // 设置场景数据
        // 虚拟场景名称使用场景对象的 scene字段保存，控制设备的指令信息存放到场景设备的value字段。
        VirtualDevice virtualDevice = (VirtualDevice) mSpinnerDevice.getSelectedItem();
        // Null when the chosen room has neither scenes nor permitted devices.
        if (virtualDevice == null) {
            DialogFactory.creatDefaultDialog(this, 9, 0,
                    R.string.scenery_msg_interval_mast_be_selected, false, null, null);
            return false;
        }
        if (virtualDevice.getDevice() instanceof Scene) {// 虚拟场景
            Scene selectedScene = (Scene) virtualDevice.getDevice();
            // A scene target stores that scene's name and reuses its scene devices as this scene's
            // devices.
            mScene.setScene(selectedScene.getName());
            mScene.setDevices(selectedScene.getDevices());
        } else if (virtualDevice.getDevice() instanceof SmartControlDevice) {// 设备
            // 设备需要设置指令
            mScene.setScene(null);// 清空scene字段
            // Both fields are cleared first, so switching from a scene target to a device target
            // leaves no stale scene data.
            mScene.setDevices(null);// 清空场景设备
            if (mSelctedInstructId == -1) {
                DialogFactory.creatDefaultDialog(this, 9, 0,
                        R.string.scenery_msg_interval_mast_be_selected, false, null, null);
                return false;
            }
            // mSelctedInstructId indexes the instruct list currently loaded, which always belongs
            // to the selected device, because selecting a device reloads the list.
            Instruct selectedInstruct = mInstructsListViewAdapter.getItem(mSelctedInstructId);
            if (selectedInstruct != null) {
                SmartControlDevice mDevice = (SmartControlDevice) virtualDevice.getDevice();
                SceneDevice sceneDevice = new SceneDevice();
                sceneDevice.setName(mDevice.getName());
                sceneDevice.setOperation(selectedInstruct.getName());
                // For an air-conditioner controller the wheel's generated instruct replaces the
                // row's value. The row's name is still stored as the operation, and initUI uses it
                // to restore the selection.
                if ("空调控制器".equals(mDevice.getCategory())) {// 空调控制器设备,动态生成指令
                    String acInstruct = mAcConstructView.getInstruct();
                    Log.d("DIGITALHOME_CONTROL", "生成的空调控制器指令" + acInstruct);
                    if (acInstruct == null) {
                        DialogFactory.creatDefaultDialog(this, 9, 0,
                                R.string.scenery_msg_interval_mast_be_selected, false, null, null);
                        return false;
                    }
                    sceneDevice.setValue(InstructFactory.packaging(mDevice, acInstruct));
                } else {
                    sceneDevice.setValue(InstructFactory.packaging(mDevice, selectedInstruct.getValue()));// 生成指令
                }
                // If packaging returns null, mScene keeps no devices, yet checkInput still returns
                // true.
                if (sceneDevice.getValue() != null) {
                    List<SceneDevice> items = new ArrayList<SceneDevice>();
                    items.add(sceneDevice);
                    mScene.setDevices(items);
                }
            }

        }
        return true;
    }
    
	@Override
	public void onClick(View v) { 
		// This page's buttons are handled first, then the click is passed on to the base class.
		onBtnClick(v);
		super.onClick(v);
	}
  
	public void onBtnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_ok://保存开关场景
			// 1.检查页面数据填充是否完整,完整的填充到场景控制器对象
			if (checkInput()) {// 数据填充完整，同步到网关
				// These flags, together with the room, are set only after checkInput succeeds, so
				// a rejected form never reaches the database.
				mScene.setType(2);// 开关场景标志
	            mScene.setIsedit(1);// 是否可编辑标志
	            mScene.setStatus("on");// 默认场景状态是开
	            
	            // 设置开关场景所在房间
	            Room room = (Room) mSpinnerRoom.getSelectedItem();
	            // The selected room is never null here while the room list has its "全部" entry at
	            // position 0.
	            mScene.setRoom(room.getName());
	            
	            // 2.把场景控制器对象同步到数据库
	            if (mScene.getId() == null || mScene.getId() < 0) {// 数据库没有该场景，执行存储操作
	                mSceneService.saveScene(mScene);
	            } else {// 数据库已经有了该场景，执行更新操作
	                mSceneService.updateScene(mScene);
	            }
	            // 删除场景设备表
	            mSceneService.deleteSceneDeviceBySceneId(mScene.getId());
	            
	            // 3.把场景设备信息同步到数据库
	            List<SceneDevice> items = mScene.getDevices();
                    if (items != null && items.size() > 0) {
                        for (SceneDevice sceneDevice : items) {
                            // Clearing the id makes each item insert as a new row, including scene
                            // devices borrowed from a scene target.
                            sceneDevice.setId(null); // scene在上面已经保存过了
                            sceneDevice.setScene_id(mScene.getId()); // Scene保存到数据库后就有了id
                            mSceneService.saveSceneDevice(sceneDevice);
                        }
                    }
	            
	            // 4.把场景设备信息同步到网关
	            // 4.1 创建场景文件
	            DialogFactory.creatDefaultDialog(this, 2, null,
	                    getString(R.string.timing_toast_sync_to_gateway), false, null, null);
	            // The callbacks only post message codes; all UI work happens in mHandler.
	            SceneJsonTool.creatSceneJsonFile(new UploadNoticeCallback(){

                    @Override
                    public void onUploadSuccess(String fileName, int state) {
                        mHandler.sendEmptyMessage(JSON_UPLOAD_SUCCESS);
                    }

                    @Override
                    public void onUploadFail(String fileName) {
                        mHandler.sendEmptyMessage(JSON_UPLOAD_FAILED);
                    }});
			}
			break;
		default:
			break;
		}
	}
  
	/**
	 * Supplies the on/off choices from R.array.di_action_array. Its positions are what checkInput
	 * and initUI map to the "01" and "00" suffixes.
	 */
	public class ActionSpinnerAdapter extends BaseAdapter {
		private String[] mActions = null;

		public ActionSpinnerAdapter() {
			mActions = getResources()
					.getStringArray(R.array.di_action_array);
		}

		@Override
		public int getCount() {
			return mActions.length;
		}

		@Override
		public String getItem(int position) {
			return mActions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder mViewHoder = null;
			// A new row inflates the layout and caches its TextView in the tag; a recycled row
			// reuses the cached holder.
			if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = getLayoutInflater()
						.inflate(R.layout.spinner_item, null);
				mViewHoder.name = (TextView) convertView
						.findViewById(R.id.textview_name);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}
			mViewHoder.name.setText(this.getItem(position));
			return convertView;
		}
		
        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            ViewHoder mViewHoder = null;
            // Drop-down rows use their own layout and text view id, so they need a separate holder
            // path.
            if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = getLayoutInflater()
						.inflate(R.layout.scene_spinner_item, null);
				mViewHoder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}
			mViewHoder.name.setText(this.getItem(position));
            return convertView;
        }

		class ViewHoder {
			TextView name = null;
		}

	}
	
	// 虚拟设备类，把设备和场景虚拟成统一的列表项所使用
    class VirtualDevice {
        private String name;
        /**
         * Either a Scene or a SmartControlDevice. The device listener and checkInput branch on
         * instanceof, and any other type would leave the target unset.
         */
        private Object device;// 实际的设备或虚拟场景，只有两个取值

        VirtualDevice(String name, Object device) {
            this.name = name;
            this.device = device;
        }

        String getName() {
            return name;
        }

        Object getDevice() {
            return device;
        }
    }
    
	/**
	 * Lists every room from the room service behind a synthetic "全部" entry with id -1 at position
	 * 0. The list is built once, in the constructor.
	 */
	private class RoomSpinnerAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<Room> mRooms;

		public RoomSpinnerAdapter(Context context) {
			mContext = context;
			mRooms = ServiceManager.getRoomService().getAll();
            Room wholeRoom = new Room();
            wholeRoom.setName("全部");
            wholeRoom.setId(-1L);
            // An empty list is created when the service returns null, so the adapter still offers
            // "全部".
            if (null == mRooms) {
                mRooms = new ArrayList<Room>();
            }
            if (null != wholeRoom) {
                mRooms.add(0, wholeRoom);
            }
		}

		@Override
		public int getCount() {
			return mRooms.size();
		}

		@Override
		public Room getItem(int position) {
			return mRooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 根据房间名字得到在适配器中的位置
		 * @param roomName
		 * @return
		 */
		public int getPosition(String roomName) {
		    // Linear search that returns the first room with that name; null or no match gives -1,
		    // which initUI treats as nothing to select.
		    if (roomName != null) {
		        int posi = 0;
	            for (Room room : mRooms) {
	                if (room.getName().equals(roomName)) {
	                    return posi;
	                }
	                posi ++;
	            }
		    }
		    return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.mTextViewName.setText(mRooms.get(position).getName());

			return convertView;
		}

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.timing_setting_edit_spinner_item, null);
                viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTextViewName.setText(mRooms.get(position).getName());
            return convertView;
        }
	}

	/**
	 * Shared row holder for the room, device and instruct adapters, which all show a single name.
	 */
	class ViewHolder {
		TextView mTextViewName;
	}

	/**
	 * 联动场景对选中场景的适配器
	 * 
	 */
	private class DeviceSpinnerAdapter extends BaseAdapter {

		/**
		 * Devices from the most recent load, after filterNoAuthDevice.
		 */
		private List<SmartControlDevice> devices;

		/**
		 * Rebuilt by setDataSource and read by every getter; scenes always come before devices.
		 */
		private List<VirtualDevice> mDeviceList = new ArrayList<VirtualDevice>();


		/**
		 * Scenes are listed before devices, so a scene and a device with the same name resolve to
		 * the scene in getPosition. Both branches pass devices through
		 * filterNoAuthDevice.
		 */
		public void setDataSource(String roomName) {
			// 先清除mDeviceList列表中数据
			mDeviceList.clear();

			ISceneService service = ServiceManager.getSceneService();
			// "全部" loads every scene and every device instead of querying by room.
			if ("全部".equals(roomName)) {
				List<Scene> scenes = service.queryScenes(null);
				if (scenes != null) {
					for (Scene scene : scenes) {
						mDeviceList.add(new VirtualDevice(scene.getName(),
								scene));
					}
				}

				devices = ServiceManager.getDeviceService().getAllDevice();
				if (null != devices) {
					devices = filterNoAuthDevice(devices);
					for (SmartControlDevice cDevice : devices) {
						mDeviceList.add(new VirtualDevice(cDevice.getName(),
								cDevice));
					}
				}

			} else {
				List<Scene> scenes = service.queryScenes(roomName);
				if (scenes != null) {
					for (Scene scene : scenes) {
						mDeviceList.add(new VirtualDevice(scene.getName(),
								scene));
					}
				}

				devices = ServiceManager.getRoomService().getDeviceByRoomName(
						roomName);
				if (null != devices) {
					devices = filterNoAuthDevice(devices);
					for (SmartControlDevice cDevice : devices) {
						mDeviceList.add(new VirtualDevice(cDevice.getName(),
								cDevice));
					}
				}
			}
			// 通知mSpinnerDevice更新自己
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDeviceList.size();
		}

		@Override
		public VirtualDevice getItem(int position) {
			return mDeviceList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Returns the first entry whose name equals selectedItem, or null if none matches.
		 */
		public VirtualDevice getDeviceByName(String selectedItem) {
			if (mDeviceList != null) {
				for (VirtualDevice device : mDeviceList) {
					if (selectedItem.equals(device.getName())) {
						return device;
					}
				}
			}
			return null;
		}
		
        /**
         * 根据设备名字得到在适配器中的位置
         * @param deviceName
         * @return
         */
		public int getPosition(String deviceName) {
		    // A null or unknown name returns -1, which initUI treats as nothing to select.
		    if (deviceName != null) {		        
		        int posi = 0;
		        for (VirtualDevice device : mDeviceList) {
		            if (device.getName().equals(deviceName)) {
		                return posi;
		            } 
		            posi ++;
		        }
		    }
		    return -1;		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.spinner_item,
						null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewName.setText(mDeviceList.get(position).getName());
			return convertView;
		}

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.timing_setting_edit_spinner_item, null);
                viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTextViewName.setText(mDeviceList.get(position).getName());
            return convertView;
        }

	}
	

	/**
	 * Holds the instructs of the selected device and draws the row at mSelctedInstructId
	 * highlighted. The selection is kept in the activity's field, not in the adapter.
	 */
	private class InstructsListViewAdapter extends BaseAdapter {
		/**不显示的指令*/
		private final String mFilteInstruct = "bw";
		
		List<Instruct> mInstructList = new ArrayList<Instruct>();

		public void setDataSource(VirtualDevice deviceOrScene) {
			// 先清除mInstructList列表中数据
			mSelctedInstructId = -1;
			mInstructList.clear();

			Map<String, Instruct> instructMap = null;
			// For a scene target the list stays empty, because only devices have instructs.
			if (deviceOrScene.getDevice() instanceof SmartControlDevice) {// 设备需要设置指令，虚拟场景不需要
				SmartControlDevice device = (SmartControlDevice) deviceOrScene
						.getDevice();

				instructMap = ServiceManager.getDeviceService()
						.getInstructsOnDevice(device);
				for (String insKey : instructMap.keySet()) {
					Instruct ins = instructMap.get(insKey);
					// Names are lower-cased before the prefix test, so, for example, "BW1" and
					// "bwOff" are both skipped, while an instruct with a null name is kept.
					if (ins.getName() != null
							&& ins.getName().toLowerCase()
									.startsWith(mFilteInstruct)) {
						continue;// 跳过当前这次循环
					}
					mInstructList.add(ins);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * 根据指令名字得到在适配器中的位置
		 * 
		 * @param instructName
		 * @return
		 */
		public int getPosition(String instructName) {
			// Returns the index of the first instruct with that name; a null name or no match
			// gives -1.
			int posi = 0;
			for (Instruct ins : mInstructList) {
				if (instructName != null && instructName.equals(ins.getName())) {
					return posi;
				}
				posi++;
			}
			return -1;
		}

		public void setSelectedItem(int position) {
			// The highlight is drawn in getView, so the list must be redrawn after this field
			// changes.
			mSelctedInstructId = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mInstructList.size();
		}

		@Override
		public Instruct getItem(int position) {
			return mInstructList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.timing_setting_edit_spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView
						.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int colorResoure;
			// Only the row at mSelctedInstructId gets the light blue background; every other row
			// is reset to transparent, which matters because recycled rows keep their old color.
			if (mSelctedInstructId == position) {// 选中 
				colorResoure = getResources().getColor(R.color.light_blue);
			} else {
				colorResoure = getResources().getColor(R.color.trans);
			}

			convertView.setBackgroundColor(colorResoure);
			viewHolder.mTextViewName
					.setText(mInstructList.get(position).getName());
			return convertView;
		}

	}

	/**
	 * Position restored by initUI in the device spinner; -1 means there is nothing to restore.
	 */
	private int devicePosi = -1;
	/**
	 * Position restored by initUI in the instruct list; the device listener reapplies it only at
	 * devicePosi.
	 */
	private int instructPosi = -1;

	/**
	 * 当前登录用户无权查看设备过滤
	 * 
	 * @param scDevices
	 * @return
	 */
	private List<SmartControlDevice> filterNoAuthDevice(
			List<SmartControlDevice> scDevices) {
		// Returns a new list holding only devices that are not scene controllers, do not have one
		// of the listed detector or alarm properties, and pass AuthTool.isHasPermission. A null
		// input returns null; both callers in setDataSource check for null before calling.
		if (scDevices != null) {
			List<SmartControlDevice> filted = new ArrayList<SmartControlDevice>();
			for (int i = 0; i < scDevices.size(); i++) {
				SmartControlDevice sCDevice = scDevices.get(i);
				// 过滤场景控制器
				if ("场景控制器".equals(sCDevice.getCategory())) {
					continue;
				}
				// 过滤探测器和报警类设备
				String property = sCDevice.getProperty();
				if ("煤气".equals(property)
						|| "烟雾".equals(property)
						|| "CO气体探测器".equals(property)
						|| "红外探测器".equals(property)
						|| "门磁探测器".equals(property)
						|| "紧急按钮".equals(property)
						|| "窗磁探测器".equals(property)
						|| "声报警".equals(property)
						|| "光报警".equals(property)
						|| "声光报警".equals(property)) {
					continue;
				}
				// 过滤当前登录用户无权查看设备
				if (AuthTool.isHasPermission(sCDevice))
					filted.add(sCDevice);
			}
			return filted;
		}
		return null;
	}
}
