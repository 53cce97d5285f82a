/*
 * Lists SettingDevice entries, each wrapping a SmartControlDevice together with a room name. Every
 * row shows type, name, id and location in four TextViews. The views are looked up once when a row
 * is inflated and cached in a TagHolder set as its tag, so recycled rows only rebind text.
 */
package com.smarthome.phone.settings2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;

public class ReplaceDeviceAdapter extends AbstractAdapter<SettingDevice> {

	public ReplaceDeviceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingDevice settingDevice = getItem(position);
		SmartControlDevice device = settingDevice.getSmartControlDevice();
		TagHolder holder = null;
		if(convertView == null) {
			convertView = inflate(R.layout.adapter_replace_device);
			holder = new TagHolder();
			holder.txtDeviceType = (TextView) convertView.findViewById(R.id.txt_device_type);
			holder.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
			holder.txtDeviceId = (TextView) convertView.findViewById(R.id.txt_device_id);
			holder.txtDeviceLocation = (TextView) convertView.findViewById(R.id.txt_device_location);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		// Category and property are joined by a slash, e.g. "light" and "dimmer" give
		// "light/dimmer"; the id line gets an "ID: " prefix.
		holder.txtDeviceType.setText(device.getCategory() + "/" + device.getProperty());
		holder.txtDeviceName.setText(device.getName());
		holder.txtDeviceId.setText("ID: " + device.getNumber());
		// The location comes from the wrapper's room name, not from the device itself.
		holder.txtDeviceLocation.setText(settingDevice.getRoomName());
		return convertView;
	}

	class TagHolder {
		TextView txtDeviceType;
		TextView txtDeviceName;
		TextView txtDeviceId;
		TextView txtDeviceLocation;
	}
}
