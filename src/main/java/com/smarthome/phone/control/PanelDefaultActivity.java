/*
 * Builds a generic control panel for the device named in the DEVICE_NAME extra. Light, curtain,
 * smart-plug and zigbee-to-TTL devices get a single on/off pair, whose backgrounds follow the
 * cached device state in recvDevState. Every other category gets a grid with one cell per entry of
 * the inherited mInstructs map, and tapping a cell sends the text shown on it. Replies from the
 * device refresh the grid, so the cell matching mCurrentKey is drawn green.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.control.device.CommonPanel;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.util.PlaySound;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

public class PanelDefaultActivity extends AbsPanelActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String mdeviceName = null;
	private GridView mCustomCommandView = null;
	private CustomCommandAdapter mAdapter = null;
	private SmartControlDevice mCommonDevice = null;
	private LinearLayout mOn = null;
	private LinearLayout mOff = null;
    private IDeviceService mDeviceService;
	/**
	 * 播放音频类
	 */
	private PlaySound mPlaySound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.panel_default);
		super.onCreate(savedInstanceState);
		/** 设备名称 **/
		mdeviceName = getIntent().getStringExtra("DEVICE_NAME");
		mTheme.setText(mdeviceName);

	    mDeviceService = ServiceManager.getDeviceService();
		/** 初始化控件 **/
		initView();
		// 生成控制面板
        creatCustomPanel(CommonPanel.getKeys());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Unlike the background panel, the base handler runs before the on/off command is sent.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.custom_on:
			Control("开");
			break;
		case R.id.custom_off:
			Control("关");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cell's label is the instruct name set in getView, so it doubles as the command sent.
		TextView commandView = (TextView) view.findViewById(R.id.custom_command);
		String command = commandView.getText().toString();
		if (command != null) {
			Control(command);
		}
	}

	/**
	 * 初始化控件
	 **/
	private void initView() {
		// The category decides which layout is wired up: mOn and mOff are set only in the first
		// branch and mAdapter only in the second, and later methods rely on that split.
		mCommonDevice = mDeviceService.getDevice(mdeviceName);
		//灯光、窗帘、智能插座设备处置成开关
		if ("灯光".equals(mCommonDevice.getCategory()) || "窗帘".equals(mCommonDevice.getCategory())
				|| "智能插座".equals(mCommonDevice.getCategory())||"zigbee转TTL".equals(mCommonDevice.getCategory())) {
			findViewById(R.id.on_off).setVisibility(View.VISIBLE);
			mOn = (LinearLayout) findViewById(R.id.custom_on);
			mOff = (LinearLayout) findViewById(R.id.custom_off);
			mOn.setOnClickListener(this);
			mOff.setOnClickListener(this);
		} else {
			mCustomCommandView = (GridView) this.findViewById(R.id.custom_command_grid);
			mAdapter = new CustomCommandAdapter(this, mCommonDevice);
			mCustomCommandView.setAdapter(mAdapter);
			mCustomCommandView.setOnItemClickListener(this);
		}
	}

    private void play() {
        if (mPlaySound.isPlaying()) {
            mPlaySound.seekto(0);
        } else {
            mPlaySound.play();
        }
    }
    
	@Override
	protected void refshUI() {
		// Air-conditioner devices are not in the on/off list, so they get the grid and mAdapter is
		// set.
		if ("空调控制器".equals(mSmartControlDevice.getCategory())) {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void setState() {
		
	}
	
    @Override
    protected void recvDevState(String devId) {
		//灯光、窗帘设备处置成开关
		if (mSmartControlDevice == null||mSmartControlDevice.getNumber() == null
				|| !mSmartControlDevice.getNumber().equals(devId) ) {
			return;
		}
		if("灯光".equals(mCommonDevice.getCategory())
				|| "窗帘".equals(mCommonDevice.getCategory())
				|| "智能插座".equals(mCommonDevice.getCategory())
				|| "zigbee转TTL".equals(mCommonDevice.getCategory())){
	    	DeviceState deviceState = DeviceStateCache.getCache(devId);
	    	if(deviceState != null){
	    		String keyState = ParserManager.getDeviceStateKey(mSmartControlDevice, deviceState.getState());
	            // Any key other than 关 counts as on.
	            if ("关".equals(keyState)) {
	            	mOff.setBackgroundResource(R.drawable.tpd_off_selected);
	            	mOn.setBackgroundResource(R.drawable.slc_panel_power_on);
	    		}else{
	    			mOff.setBackgroundResource(R.drawable.slc_panel_power_off);
	    			mOn.setBackgroundResource(R.drawable.tpd_on_selected);
	    		}
		    	//成功
		    	this.showSuccessMsg();
	    	}
		}
            super.recvDevState(devId);
    }

	@Override
	protected void processThridInstruct(String instruct) {
		// mAdapter is null for on/off devices, which have no grid.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		//成功
		this.showSuccessMsg();
		super.processThridInstruct(instruct);
	}

	/** GridView适配器 **/
	private class CustomCommandAdapter extends BaseAdapter {

		private Context mContext = null;

		private CustomCommandAdapter(Context context, SmartControlDevice device) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mInstructs == null?0:mInstructs.size();
		}

		@Override
		public Instruct getItem(int position) {
			// Positions map to entries by the order of the map's key set, and the array is rebuilt
			// on each call.
			return mInstructs.get(mInstructs.keySet().toArray()[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Rows are recycled: a view is inflated only when none is passed in, and its TextView
			// is kept in the tag so findViewById is not repeated.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.panel_default_item, null);
				mHolder.customCommandView = (TextView) convertView.findViewById(R.id.custom_command);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			//默认设置
			mHolder.customCommandView.setBackgroundResource(R.drawable.slc_panel_default_btn);

			//当前状态设置为绿色
			if (mCurrentKey!=null
					&&mCurrentKey.equals(getItem(position).getName())) {
				mHolder.customCommandView.setBackgroundResource(R.drawable.panel_default_green_btn);
			}
			mHolder.customCommandView.setText(getItem(position).getName());
			return convertView;
		}

		private class ViewHolder {
			TextView customCommandView;
		}
	}
}
