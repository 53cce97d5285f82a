/*
 * Lists door lock alarm messages, one row per item showing its time, user name, member, location
 * and operation. Rows are recycled: the five text views are found once when a row is inflated and
 * kept in a holder on the view's tag, so later reuses only rebind text.
 */
package com.smarthome.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.control.DoorLockAleartMsgItem;

public class DoorLockAlarmMsgListViewAdapter extends AbstractAdapter<DoorLockAleartMsgItem> {

	public DoorLockAlarmMsgListViewAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate(R.layout.doorlock_alerm_msg_listview_item);

			viewHolder.mTextViewTime = (TextView)convertView.findViewById(R.id.textview_alarm_time);
			viewHolder.mTextViewUserName = (TextView)convertView.findViewById(R.id.textview_alarm_username);
			viewHolder.mTextViewMember = (TextView)convertView.findViewById(R.id.textview_alarm_member);
			viewHolder.mTextViewLocation =(TextView)convertView.findViewById(R.id.textview_alarm_location);
			
			viewHolder.mTextViewOperation =(TextView)convertView.findViewById(R.id.textview_alarm_opration);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The item is read after the holder is ready, so new and recycled rows both get this
		// position's values.
		final DoorLockAleartMsgItem item = getItem(position);
		viewHolder.mTextViewTime.setText(item.getTime());
		viewHolder.mTextViewUserName.setText(item.getUserName());
		viewHolder.mTextViewMember.setText(item.getMember());
		viewHolder.mTextViewLocation.setText(item.getLocation());
		viewHolder.mTextViewOperation.setText(item.getOperation());
		convertView.setClickable(false);
		return convertView;
	}

	/**
	 * One field per text view looked up at inflation; every bind overwrites all five, so a
	 * recycled row shows no text from its earlier position.
	 */
	class ViewHolder {
		TextView mTextViewTime;
		TextView mTextViewUserName;
		TextView mTextViewMember;
		TextView mTextViewOperation;
		TextView mTextViewLocation;
	}

}
