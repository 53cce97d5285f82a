/*
 * Shows plain room name strings as single-text spinner rows, using the same row layout as the
 * device and instruct adapters and keeping the text view in a holder on the recycled view's tag.
 */
package com.smarthome.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.phone.R;

public class RoomSpinnerAdapter extends AbstractAdapter<String> {

	public RoomSpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String roomName = getItem(position);
		
		TagHolder holder = null;
		
		if (convertView == null) {
			holder = new TagHolder();
			convertView = inflate(R.layout.timing_setting_edit_spinner_item);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		holder.mTextViewName.setText(roomName);

		return convertView;
	}
	
	class TagHolder {
		TextView mTextViewName;
	}
	
}
