/*
 * Shows each virtual device as a single-text spinner row with its name, and reuses recycled rows
 * through a holder kept in the view's tag.
 */
package com.smarthome.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.timer.TimingEditDeviceActivity2;

public class DeviceSpinnerAdapter extends AbstractAdapter<TimingEditDeviceActivity2.VirtualDevice> {

	public DeviceSpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TimingEditDeviceActivity2.VirtualDevice vd = getItem(position);
		
		TagHolder holder = null;
		
		// A new row is inflated and its text view looked up once; a recycled row already carries
		// its holder, so the lookup is skipped.
		if (convertView == null) {
			holder = new TagHolder();
			convertView = inflate(R.layout.timing_setting_edit_spinner_item);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		System.out.println("show name = " + vd.getName());
		holder.mTextViewName.setText(vd.getName());

		return convertView;
	}
	
	class TagHolder {
		TextView mTextViewName;
	}
	
}
