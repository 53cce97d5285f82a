/*
 * Supplies the room list for the scene editor's room spinner, headed by a placeholder room with id
 * -1. Callers pass that id on to DeviceSpinnerAdapter.setDataSource, which loads every device for
 * it. getPosition maps a saved room name back to a position.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.model.Room;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:房间选择
 */
public class RoomSpinnerAdapter extends BaseAdapter {
	private List<Room> mRooms = null;
	private Context mContext = null;

	public RoomSpinnerAdapter(Context context, boolean isAdd) {
		mContext = context;
		mRooms = ServiceManager.getRoomService().getAll();
		Room mRoom = null;
		// 添加全部
		if (isAdd) {
			// With isAdd the placeholder is named "全部", the name AddSceneDevice falls back to;
			// otherwise its name is two spaces.
			mRoom = new Room();
			mRoom.setName("全部");
			mRoom.setId((long) -1);
		} else {
			mRoom = new Room();
			mRoom.setName("  ");
			mRoom.setId((long) -1);
		}
		
		// A null result from the room service becomes an empty list, so after construction mRooms
		// is never null and position 0 is always the placeholder.
		if(mRooms == null){
			mRooms = new ArrayList<Room>();
		}
		if (mRoom != null){
			mRooms.add(0,mRoom);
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

	public int getPosition(String roonName) {
		// Returns the first room with this exact name, or -1 for a null name or no match.
		if(roonName == null){
			return -1;
		}
		int count = 0;
		for (Room deviceInRoom : mRooms) {
			if (deviceInRoom.getName().equals(roonName)) {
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

		mViewHoder.name.setText(mRooms.get(position).getName());
		return convertView;
	}

	static class ViewHoder {
		TextView name = null;
	}

	/**
	 * The open dropdown uses scene_spinner_item; the closed spinner uses spinner_item from
	 * getView.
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
		
		mViewHoder.name.setText(mRooms.get(position).getName());
		return convertView;
	}
}
