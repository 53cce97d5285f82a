/*
 * Lets the user pick which scene, or which device and instruction, an existing timer should run,
 * then saves that choice through the timer service. onCreate reads the timer number from the
 * intent, loads the timer and wires three views: a room spinner, a device spinner and an
 * instruction list. If the timer already names a target that still exists, onCreate preselects it.
 * Choosing a room refills the device spinner, and choosing a device refills the instruction list.
 * Tapping an instruction stores its position in shared state that checkInput reads. On OK,
 * checkInput rewrites the timer's name and instructs before updateTimer saves it.
 */
package com.smarthome.phone.timer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.AcControlAssyInstructView;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改定时的命令设备
 */
public class TimingEditDeviceActivity extends Phonev2BaseActivity
{
	/**
	 * Container for the instruction list; it is made visible only when a device, not a scene, is
	 * selected.
	 */
	private View mInstructView;
	/**
	 * Container for the air-conditioner instruction builder, visible only for devices in that
	 * category; checkInput reads its visibility to decide whether to take the builder's value.
	 */
	private View mInstrucWheelView;
	private Spinner mSpinnerRoom;
	private Spinner mSpinnerDevice;
	private ListView mListViewInstructs;
	
	private RoomSpinnerAdapter mRoomSpinnerAdapter;
	private DeviceSpinnerAdapter mDeviceSpinnerAdapter;
	private InstructsListViewAdapter mInstructsListViewAdapter;
	/**
	 * List position of the chosen row in mInstructsListViewAdapter, not an instruct id; -1 means
	 * none is chosen, and it is reset to -1 whenever the list is refilled.
	 */
	private int mSelctedInstructId = -1;
	
	private ITimerService mTimerService;
	
	/**
	 * Timer being edited; checkInput changes it in place and onBtnClick passes it to updateTimer.
	 */
	private Timer mCurEditTimer;
	private String mCurTimingId;
	
	private AcControlAssyInstructView mAcConstructView;
	
	/**
	 * One-shot flag set while restoring a saved choice: the next device selection callback keeps
	 * the instruction list and highlighted row that initUI already filled, instead of rebuilding
	 * them and clearing the selection.
	 */
	private boolean mSkip = false;
	/**
	 * One-shot flag that makes the room spinner's next callback ignore the selection, so the
	 * all-rooms device list that initUI loaded, and the device chosen from it, are not reloaded.
	 */
	private boolean mSkipRoom = false;
	
	public TimingEditDeviceActivity(){
		// Fetched in the constructor, so the service is ready before onCreate runs.
		mTimerService = ServiceManager.getTimerService();
	}
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		setContentView(R.layout.timing_setting_edit_device);
		
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.timing_title_select_device));
		//获取当前需要修改的定时信息
		
		Intent data = getIntent();
		if (data != null)
		{
			mCurTimingId = data.getStringExtra("timing_id");
		}
		Log.d("DIGITALHOME_TIMER", "正在编辑的定时number："+mCurTimingId);
		// If no timer matches the number, the activity closes at once; code after this point
		// relies on mCurEditTimer being non-null.
		mCurEditTimer = mTimerService.getTimerByNumber(mCurTimingId);
		if (mCurEditTimer == null)
		{
			finish();
			return;
		}
		Log.d("DIGITALHOME_TIMER", "正在编辑的定时内容： "+mCurEditTimer.toString());
		// Views and adapters must exist before initUI, which drives them.
		setupView();
		//已有定时设备时，检查其场景或设备是否仍存在
		if(mCurEditTimer.getDeviceName()!=null){
			// A missing target clears the stored name so the user has to pick again; the spinners
			// keep their default selections.
			if(notExsitDeviceAndScene()){
				ToastUtil.showToast(this, "设备已经被移除，请重新选择一个设备！");
				mCurEditTimer.setDeviceName("");
			}else{
				// Both skip flags are set before initUI so the spinner callbacks that follow its
				// selections do not undo them.
				mSkip=true;
				mSkipRoom=true;
				initUI();
			}
		}
	}
	
	/**
	 * 检测当前定时的场景或设备是否存在
	 */
	private boolean notExsitDeviceAndScene(){
		// Returns true when the stored target is missing. The stored name is either a scene name,
		// or a device name and an instruction name joined by a hyphen. For example, "Lamp-On"
		// splits into two parts and is checked as device Lamp with instruction On, while a single
		// part is looked up among scenes. The result starts true and is cleared only on a match.
		boolean result=true;
		String[] names=mCurEditTimer.getDeviceName().split("-");
		List<Scene> lis=null;
		List<SmartControlDevice> li=null;
		if(names.length==1){
			if(lis==null){
				lis=ServiceManager.getSceneService().queryAllScenes();
				if(lis==null){
					Log.w("DIGITALHOME_TIMER", "获取所有场景失败，无法刷新定时！");
					// If the scene list cannot be loaded, the target is treated as present, so the
					// saved selection is restored rather than cleared.
					return false;
				}
			}
			for(Scene scene:lis){
	    		if(names[0].equals(scene.getName())){
	    			Log.d("DIGITALHOME_TIMER", "定时场景："+names[0]);
	    			result=false;
	    			break;
	    		}
	    	}
		}else{
			if(li==null){
	    		li=ServiceManager.getDeviceService().getAllDevice();
	    		if(li==null){
					Log.w("DIGITALHOME_TIMER", "获取所有设备失败，无法刷新定时！");
					// Same rule as for scenes: an unloadable device list counts as the target
					// being present.
					return false;
				}
	    	}
			for(SmartControlDevice device:li){
	    		// Only the first device with a matching name is examined; the outer break runs
	    		// whether or not that device had the wanted instruction.
	    		if(names[0].equals(device.getName())){
	    			List<Instruct> lis_ins=device.getInstructs();
	    			if(lis_ins!=null){
	    				for(Instruct ins:lis_ins){
	    					if(names[1].equals(ins.getName())){
	    						Log.d("DIGITALHOME_TIMER", "定时设备:"+names[0]+"，指令："+names[1]);
		    					result=false;
		    					break;
	    					}
	    				}
	    			}
	    			break;
	    		}
	    	}
		}
		return result;
		
	}
	
	
	/** 初始化视图 */
	private void setupView ()
	{
		mInstructView = findViewById(R.id.llayout_instruction);
		mInstrucWheelView = findViewById(R.id.llayout_instruction_wheel);
		mSpinnerRoom = (Spinner) findViewById(R.id.spinner_room);
		mRoomSpinnerAdapter = new RoomSpinnerAdapter();
		mSpinnerRoom.setAdapter(mRoomSpinnerAdapter);
		mSpinnerRoom.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected ( AdapterView<?> parent, View view, int position, long id )
			{
				// Consumes the one-shot flag set by onCreate while restoring.
				if(mSkipRoom){
					mSkipRoom=false;
					return;
				}
				// Rebuilds the device list for the chosen room name, where the first entry stands
				// for all rooms, then sets the adapter again so the spinner shows the new
				// contents.
				mDeviceSpinnerAdapter.setDataSource((String)parent.getItemAtPosition(position));
				mSpinnerDevice.setAdapter(mDeviceSpinnerAdapter);
			}
			@Override
			public void onNothingSelected ( AdapterView<?> parent )
			{}});
		
		mSpinnerDevice = (Spinner) findViewById(R.id.spinner_device);
		mDeviceSpinnerAdapter = new DeviceSpinnerAdapter();
		mSpinnerDevice.setAdapter(mDeviceSpinnerAdapter);
		mSpinnerDevice.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected ( AdapterView<?> parent, View view, int position, long id )
			{
				// Items are VirtualDevice wrappers holding either a Scene or a SmartControlDevice;
				// any other wrapped object changes nothing here.
				VirtualDevice vDevice = (VirtualDevice) parent.getItemAtPosition(position);
				if (vDevice.getDevice() instanceof Scene)
				{
					mInstructView.setVisibility(View.INVISIBLE);
					mInstrucWheelView.setVisibility(View.INVISIBLE);
					// A scene needs no instruction, so both lists are hidden and the flag is
					// simply cleared.
					mSkip=false;
				}
				else if (vDevice.getDevice() instanceof SmartControlDevice)
				{
					mInstructView.setVisibility(View.VISIBLE);
					// Rebuilding the list resets the chosen instruction to -1. While restoring,
					// the list already holds the saved instruction and its highlight, so the
					// rebuild is skipped once.
					if(!mSkip){
						mInstructsListViewAdapter.setDataSource(vDevice);
					}
					mSkip=false;
					SmartControlDevice mSCDevice = (SmartControlDevice) vDevice.getDevice();
					if ("空调控制器".equals(mSCDevice.getCategory()))
					{
						mInstrucWheelView.setVisibility(View.VISIBLE);
						// Binds the builder to the current device so checkInput can later read a
						// value composed for it.
						mAcConstructView.setDevice(mSCDevice);
					}	
					else{
						mInstrucWheelView.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onNothingSelected ( AdapterView<?> parent )
			{}});
		
		mListViewInstructs = (ListView) findViewById(R.id.listview_instructions);
		mInstructsListViewAdapter = new InstructsListViewAdapter();
		mListViewInstructs.setAdapter(mInstructsListViewAdapter);
		mListViewInstructs.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick ( AdapterView<?> parent, View view, int position, long id )
			{
				// Stores the tapped position and redraws, so only that row is highlighted.
				mInstructsListViewAdapter.setSelectedItem(position);
			}});
		
		mAcConstructView = (AcControlAssyInstructView) findViewById(R.id.ac_construct);
	}
	
	// 初始化一些选定内容
	private void initUI()
	{
		// Uses the same hyphen format that notExsitDeviceAndScene checks. The device or scene is
		// selected first, because setSelectedInstruct reads the spinner's current item to know
		// which instructions to load.
		String[] temp = mCurEditTimer.getDeviceName().split("-");
        mDeviceSpinnerAdapter.setSelectedDevice(temp[0]);
        if (temp.length > 1)
        {
        	// Scene names have no second part, so no instruction is selected for them.
        	mInstructsListViewAdapter.setSelectedInstruct(temp[1]);
		}
	}
	
	/** 房间选择Spinner的Adatper */
	private class RoomSpinnerAdapter extends BaseAdapter
	{
		/**
		 * Position 0 is the all-rooms entry, followed by each room's name in service order; the
		 * room listener passes these strings to DeviceSpinnerAdapter.setDataSource.
		 */
		private List<String> mRoomNameList = new ArrayList<>();
		private List<Room> mRooms;
		
		RoomSpinnerAdapter(){
			mRoomNameList.add("全部");
			// A null room list leaves only the all-rooms entry.
			mRooms = ServiceManager.getRoomService().getAll();
			if(mRooms!=null){
				for (Room room : mRooms)
				{
					mRoomNameList.add(room.getName());
				}
			}
		}
		
		@Override
		public int getCount ()
		{
			return mRoomNameList.size();
		}
		@Override
		public String getItem ( int position )
		{
			return mRoomNameList.get(position);
		}
		@Override
		public long getItemId ( int position )
		{
			return 0;
		}
		@Override
		public View getView ( int position, View convertView, ViewGroup parent )
		{
			// Reuses a recycled row through its ViewHolder tag instead of looking up its text view
			// again; the closed spinner and its drop-down use different row layouts.
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewName.setText(mRoomNameList.get(position));
			return convertView;
		}
		@Override
		public View getDropDownView ( int position, View convertView, ViewGroup parent )
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.timing_setting_edit_spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewName.setText(mRoomNameList.get(position));
			return convertView;
		}
	}
	
	/** 设备选择Spinner的Adatper */
	private class DeviceSpinnerAdapter extends BaseAdapter
	{
		/**
		 * Scenes are added before devices, so for any room the spinner lists scenes first; each
		 * entry keeps only a name and the wrapped object.
		 */
		private List<VirtualDevice> mDeviceList = new ArrayList<>();
		private List<SmartControlDevice> devices;
		
		public void setDataSource(String roomName){
			// Clears first, so each call replaces the previous room's entries rather than adding
			// to them.
			mDeviceList.clear();
			ISceneService ss= ServiceManager.getSceneService();
			if("全部".equals(roomName)){
				// The all-rooms entry queries scenes with null as the room and takes devices from
				// the full device list; a specific room uses its name for both lookups. Scenes
				// without permission are skipped.
				List<Scene> scenes=ss.queryScenes(null);
				if(scenes!=null){
					for(Scene scene:scenes){
						//权限过滤
						if(AuthTool.isHasPermission(scene)){
							mDeviceList.add(new VirtualDevice(scene.getName(), scene));
						}
					}
				}
				devices=ServiceManager.getDeviceService().getAllDevice();
				if(devices!=null){
					//权限过滤
					devices=filterNoAuthDevice(devices);
					for(SmartControlDevice device:devices){
						mDeviceList.add(new VirtualDevice(device.getName(), device));
					}
				}
			}else{
				List<Scene> scenes=ss.queryScenes(roomName);
				if(scenes!=null){
					for(Scene scene:scenes){
						//权限过滤
						if(AuthTool.isHasPermission(scene)){
							mDeviceList.add(new VirtualDevice(scene.getName(), scene));
						}
					}
				}
				devices=ServiceManager.getRoomService().getDeviceByRoomName(roomName);
				if(devices!=null){
					//权限过滤
					devices=filterNoAuthDevice(devices);
					for(SmartControlDevice device:devices){
						mDeviceList.add(new VirtualDevice(device.getName(), device));
					}
				}
			}
			// Tells attached views to redraw from the refilled list.
			this.notifyDataSetChanged();
		}
		
		public void setSelectedDevice(String name){
			// Always loads the all-rooms list, because the saved name carries no room; this
			// matches the room spinner's default first entry. The first entry whose name equals
			// the given one is selected, and no match leaves the selection unchanged.
			setDataSource("全部");
			for (int i = 0; i < mDeviceList.size(); i++)
			{
				if (name.equals(mDeviceList.get(i).getName()))
				{
					mSpinnerDevice.setSelection(i);
					break;
				}
			}
		}
		
		@Override
		public int getCount ()
		{
			return mDeviceList.size();
		}
		@Override
		public VirtualDevice getItem ( int position )
		{
			return mDeviceList.get(position);
		}
		@Override
		public long getItemId ( int position )
		{
			return 0;
		}
		@Override
		public View getView ( int position, View convertView, ViewGroup parent )
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewName.setText(mDeviceList.get(position).getName());
			return convertView;
		}
		@Override
		public View getDropDownView ( int position, View convertView, ViewGroup parent )
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.timing_setting_edit_spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewName.setText(mDeviceList.get(position).getName());
			return convertView;
		}
	}
	
	/** 指令选择ListView的Adapter */
	private class InstructsListViewAdapter extends BaseAdapter
	{
		/**
		 * Rows come in the order the device service's map yields its keys; mSelctedInstructId
		 * indexes into this list.
		 */
		List<Instruct> mInstructList = new ArrayList<Instruct>();
		
		public void setDataSource(VirtualDevice vDevice){
			// Old positions would point into the previous list, so the selection is cleared before
			// refilling.
			mSelctedInstructId = -1;
			mInstructList.clear();
			if (vDevice.getDevice() instanceof SmartControlDevice)
			{
				SmartControlDevice device = (SmartControlDevice) vDevice.getDevice();
				Map<String, Instruct> map = ServiceManager.getDeviceService().getInstructsOnDevice(device);
				// Each map value becomes one row; the keys themselves are not kept.
				for(String key : map.keySet()){
					mInstructList.add(map.get(key));
				}
			}
			notifyDataSetChanged();
		}
		
		public void setSelectedItem(int position){
			mSelctedInstructId = position;
			notifyDataSetChanged();
		}
		
		public void setSelectedInstruct(String name){
			// Reloads instructions for whichever device is selected now, so the device must
			// already be selected. The first instruction with the given name is scrolled to and
			// highlighted; no match leaves nothing selected.
			setDataSource((VirtualDevice)mSpinnerDevice.getSelectedItem());
			for (int i = 0; i < mInstructList.size(); i++)
			{
				if (name.equals(mInstructList.get(i).getName()))
				{
					mListViewInstructs.smoothScrollToPosition(i);
					setSelectedItem(i);
					break;
				}
			}
		}
		
		@Override
		public int getCount ()
		{
			return mInstructList.size();
		}
		@Override
		public Instruct getItem ( int position )
		{
			return mInstructList.get(position);
		}
		@Override
		public long getItemId ( int position )
		{
			return 0;
		}
		@Override
		public View getView ( int position, View convertView, ViewGroup parent )
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.timing_setting_edit_spinner_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int color;
			// Only the row whose position equals the stored selection is highlighted. Setting the
			// color on every bind stops recycled rows from keeping an old highlight.
			if (mSelctedInstructId == position)
			{
				color = getResources().getColor(R.color.light_blue);
			}
			else
			{
				color = getResources().getColor(R.color.trans);
			}
			convertView.setBackgroundColor(color);
			viewHolder.mTextViewName.setText(mInstructList.get(position).getName());
			return convertView;
		}
		
	}
	
	class ViewHolder
	{
		TextView mTextViewName;
	}
	
	/**
	 * Pairs a display name with either a Scene or a SmartControlDevice, so one spinner can list
	 * both; callers tell them apart with instanceof.
	 */
	class VirtualDevice{
		private String name;
		private Object device;
		
		VirtualDevice(String name, Object device){
			this.name = name;
			this.device = device;
		}
		
		String getName(){
			return name;
		}
		
		Object getDevice(){
			return device;
		}
	}
	
	/**
	 * 将所选内容写入当前定时
	 */
	private boolean checkInput(){
		// Turns the current selection into timer data; after showing a toast, it returns false
		// when nothing usable is selected.
		VirtualDevice vDevice=(VirtualDevice)mSpinnerDevice.getSelectedItem();
		if(vDevice==null){
			ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
			return false;
		}
		//场景定时
		if(vDevice.getDevice() instanceof Scene){
			Scene scene=(Scene) vDevice.getDevice();
			List<Instruct> insList=new ArrayList<Instruct>();
			//创建定时指令
			List<SceneDevice> sceneDevieList=scene.getDevices();
			if(sceneDevieList!=null){
				for(SceneDevice sceneDevice:sceneDevieList){
					Instruct instruct = new Instruct();
					instruct.setValue(sceneDevice.getValue());
					// Each scene device's interval string is parsed and multiplied by 1000 for the
					// delay, so "3" becomes "3000"; a non-numeric interval makes parseInt throw
					// NumberFormatException.
					instruct.setDelay(Integer.toString(Integer.parseInt(sceneDevice.getInterval())*1000));
					insList.add(instruct);
				}
			}
			// Scenes are stored by name alone, with no hyphen, which is how notExsitDeviceAndScene
			// and initUI recognise them later.
			mCurEditTimer.setDeviceName(scene.getName());
			mCurEditTimer.setInstructs(insList);
		}else if(vDevice.getDevice() instanceof SmartControlDevice){//设备定时
			// -1 means no instruction was tapped; any other value is a position in the current
			// list.
			Instruct selected = (mSelctedInstructId == -1) ? null : mInstructsListViewAdapter.getItem(mSelctedInstructId);
			if (selected == null)
			{
				ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
				return false;
			}
			String realValue=null;
			SmartControlDevice device=(SmartControlDevice) vDevice.getDevice();
			if ("空调控制器".equals(device.getCategory())){
				// For the air-conditioner category the value comes from the builder view, not from
				// the tapped instruction; if that view is hidden, realValue stays null and the
				// check below fails.
				if(mInstrucWheelView.getVisibility()==View.VISIBLE){
					realValue = mAcConstructView.getInstruct();
				}else{
					Log.w("DIGITALHOME_TIMER", "指令选择器不可见！");
				}
				Log.d("DIGITALHOME_TIMER", device.getName()+"的指令："+realValue);
			} else{
				// Other devices get the tapped instruction's value wrapped for the device by
				// InstructFactory.
				realValue = InstructFactory.packaging((SmartControlDevice) vDevice.getDevice(), selected.getValue());
			}
			if(realValue==null){
				ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
				return false;
			}
			//创建定时指令
			Instruct realInstruct= new Instruct();
			realInstruct.setName(selected.getName());
			realInstruct.setValue(realValue);
			List<Instruct> insList=new ArrayList<Instruct>();
			insList.add(realInstruct);
			// Saved as device name, hyphen, instruction name, the format that is split apart on
			// the next edit.
			mCurEditTimer.setDeviceName(vDevice.getName()+"-"+selected.getName());
			mCurEditTimer.setInstructs(insList);
		}
		// A wrapper holding neither type leaves the timer unchanged but still returns true.
		return true;
		
	}
	
	public void onBtnClick ( View view )
	{
		switch (view.getId())
		{
			case R.id.btn_cancel:
			{
				this.setResult(RESULT_CANCELED);
				finish();
				break;
			}
			case R.id.btn_ok:
			{
				// The timer is saved and OK is returned only after checkInput has filled it; on
				// failure the activity stays open for another choice.
				if (checkInput()){
					mTimerService.updateTimer(mCurEditTimer);
					this.setResult(RESULT_OK);
					finish();
				}	
				break;
			}
		}
	}
	
	/**
	 * 权限过滤工具
	 */
	private List<SmartControlDevice> filterNoAuthDevice(List<SmartControlDevice> devices){
		
		// Drops the three excluded categories before checking permission; returns a new list, or
		// null only when given null.
		if(devices!=null){
			List<SmartControlDevice> filterList = new ArrayList<SmartControlDevice>();
			for(int i=0;i<devices.size();i++){
				SmartControlDevice device=devices.get(i);
				//过滤掉场景控制器、报警设备、传感器
				if("场景控制器".equals(device.getCategory())||"报警设备".equals(device.getCategory())
						||"传感器".equals(device.getCategory())){
					continue;
				}
				//是否为有权限设备
				if(AuthTool.isHasPermission(device)){
					filterList.add(device);
				}
			}
			return filterList;
		}
		return null;
		
	}
	
}
