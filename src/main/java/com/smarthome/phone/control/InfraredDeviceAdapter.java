/*
 * Lists the infrared instructions of one device and sends an instruction when its row is tapped.
 * Both constructors look the device up by name through the device service and keep the object that
 * lookup returns. getView labels each row with an instruction name and makes the adapter the row's
 * click listener. onClick reads that label back and asks the service to find and send the matching
 * instruction.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

/**
 * 红外控制面板通用Adapter
 */
public class InfraredDeviceAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	
	private Context mContext = null;// 上下文环境
	private String mDeviceName = null;// 设备名字
	private SmartControlDevice mSmartDevice = null;// 智能设备
	private IDeviceService mDeviceService = ServiceManager.getDeviceService();
	/**
	 * 适配器构造函数
	 * @param ctx 上下文环境
	 * @param deviceInfrared 智能设备对象
	 */
	public InfraredDeviceAdapter(Context ctx, SmartControlDevice deviceInfrared) {
		mContext = ctx;
		mDeviceName = deviceInfrared.getName();
		// The passed device supplies only its name; the stored device comes from the service
		// lookup.
		mSmartDevice = mDeviceService.getDevice(mDeviceName);
	}

	/**
	 * 构造函数
	 * @param ctx 上下文环境
	 * @param deviceName 设备名称
	 */
	public InfraredDeviceAdapter(Context ctx, String deviceName) {
		mContext = ctx;
		mDeviceName = deviceName;
		mSmartDevice = mDeviceService.getDevice(mDeviceName);
	}

	/**
	 * 获取当前Adapter中总共数据集合中总数据个数
	 * @return int数据总的大小
	 */
	@Override
	public int getCount() {
		// The row count follows the device's instruction list, so the constructor's lookup must
		// have found a device.
		return mSmartDevice.getInstructs().size();
	}

	/**
	 * 根据索引值获取红外指令对象
	 * @param position 数据集合下标
	 * @return Instruct对象
	 */
	@Override
	public Instruct getItem(int position) {
		// Elements of the instruction list are cast to Instruct.
		return (Instruct) mSmartDevice.getInstructs().get(position);
	}

	/**
	 * 获取当前数据项的Id
	 * @param position 数据集合下标
	 * @return long类型值，当前项的Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 比对当前Item返回Item视图
	 * @param position 数据集合下标
	 * @param convertView Item视图
	 * @param parent 视图容器
	 * @return 当前Item视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Instruct instruct = getItem(position);
		InfraredDeviceHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new InfraredDeviceHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.infrared_panel_item, null);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_txt);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (InfraredDeviceHolder) convertView.getTag();
		}
		// onClick identifies the command by this text, so the label must stay the instruction
		// name.
		mViewHolder.mTextView.setText(instruct.getName());
		convertView.setTag(mViewHolder);
		//绑定器监听事件。
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 红外设备类ViewHoder
	 */
	public static class InfraredDeviceHolder {
		TextView mTextView = null;
	}

	@Override
	public void onClick(View v) {
		String commandName = ((TextView)v.findViewById(R.id.hc_item_txt)).getText().toString();
		Log.d("proxy", "点击红外控制：" + commandName);
		// The instruction is fetched again by device and key name, then controlDeviceInstruct
		// sends it for mSmartDevice.
		Instruct instruct = mDeviceService.getInInfraredKeyByDeviceAndKeyName(mSmartDevice,commandName);
		mDeviceService.controlDeviceInstruct(mSmartDevice, instruct);
	}
}
