/*
 * Supplies the devices a scene step may target, for the scene editor's device spinner. The list is
 * loaded from the device service, either every device or one room's devices. getAuthDevice then
 * narrows it to devices that are outside the scene-controller category and the listed sensor and
 * alarm properties, and that AuthTool also permits. getPosition maps a device name back to its
 * position for preselection.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceSpinnerAdapter extends BaseAdapter {
	private List<SmartControlDevice> devices = null;
	private Context mContext = null;

	public DeviceSpinnerAdapter(Context context) {
		mContext = context;
		// Starts from every device; the room spinner's selection later narrows it through
		// setDataSource.
		devices = ServiceManager.getDeviceService().getAllDevice();
		getAuthDevice();
	}

	public void setDataSource(long roomId) {
		// Clearing touches only the adapter's own list, since getAuthDevice always replaces
		// devices with a new ArrayList; the list the service returned is never cleared here.
		devices.clear();
		
		// Room id -1, the placeholder entry of RoomSpinnerAdapter, loads every device; any other
		// id queries that room with an empty property filter.
		if (roomId == -1) {
			List<SmartControlDevice> mDevices = ServiceManager.getDeviceService().getAllDevice();
			if(mDevices != null){
				devices.addAll(mDevices);
			}
		} else {
			String[] properties = new String[0];
			List<SmartControlDevice> mDevices = ServiceManager.getDeviceService().queryDevicesByRoomAndProperty(roomId,
					properties);
			if(mDevices != null){
				devices.addAll(mDevices);
			}
		}
		getAuthDevice();
		notifyDataSetChanged();
	}
	
	/**
	 * 得到有权限的设备
	 */
	private void getAuthDevice(){
		// Rebuilds the list into a new ArrayList, skipping any device whose category or property
		// is on the exclusion list and any device AuthTool rejects. A null source yields an empty
		// list, so getCount and getPosition work on a non-null list afterwards.
		if(devices != null){
			List<SmartControlDevice> devicesList = new ArrayList<SmartControlDevice>();
			for(int i=0;i<devices.size();i++){
				SmartControlDevice device = devices.get(i);
				if (!"场景控制器".equals(device.getCategory()) && !"煤气".equals(device.getProperty())
						&& !"烟雾".equals(device.getProperty()) && !"CO气体探测器".equals(device.getProperty()) && !"红外探测器".equals(device.getProperty())
						&& !"门磁探测器".equals(device.getProperty()) && !"紧急按钮".equals(device.getProperty()) && !"窗磁探测器".equals(device.getProperty())
						&& !"声报警".equals(device.getProperty()) && !"光报警".equals(device.getProperty()) && !"声光报警".equals(device.getProperty())) {

					boolean hasPermission = AuthTool.isHasPermission(device);
					if(!hasPermission){
						continue;
					}
				} else {
					continue;
				}
				devicesList.add(device);
			}
			devices = devicesList;
		} else {
			devices = new ArrayList<SmartControlDevice>();
		}
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public SmartControlDevice getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public int getPosition(String deviceName) {
		// Returns the first device with this exact name, or -1 for a null name or no match.
		if(deviceName == null){
			return -1;
		}
		int count = 0;
		for (SmartControlDevice deviceInRoom : devices) {
			if (deviceInRoom.getName().equals(deviceName)) {
				return count;
			}
			count++;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder = null;
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.spinner_item, null);
			mViewHoder.name = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		
		mViewHoder.name.setText(devices.get(position).getName());
		return convertView;
	}

	static class ViewHoder {
		TextView name = null;
	}
	
	
	/**
	 * The open dropdown uses the scene_spinner_item layout, while the closed spinner shows
	 * spinner_item from getView.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder = null;
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.scene_spinner_item, null);
			mViewHoder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		
		mViewHoder.name.setText(devices.get(position).getName());
		return convertView;
	}
	

}
