/*
 * Builds a fixed, room-dependent list of demo device categories and shows each one as a row with
 * an icon and a label. setDevType must run before the list is shown, because getCount reports zero
 * rows while the list is still null. getView asks getItem for the row's display name and passes it
 * to getPicId, so the icon is chosen only by matching that name.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.RoomDeviceSort;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IRoomService;

import java.util.LinkedList;
import java.util.List;

public class DemoControlListAdapter extends BaseAdapter{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<RoomDeviceSort> mDevType = null;
	private boolean flag = false;
	private IDeviceService mDeviceService;
	private IRoomService mRoomService = null;
	/**
	 * Drawables in category order, each marked by its trailing comment; getView chooses icons
	 * through getPicId and does not read this array.
	 */
	public int[] mPictureId = new int[] { 
			R.drawable.hc_light, // 灯光
			R.drawable.hc_curtain, // 窗帘
			R.drawable.hc_appliance, // 电器
			R.drawable.hc_tv, // TV
			R.drawable.hc_air_condition, // 空调
			R.drawable.hc_sence, // 插座
			R.drawable.hc_other,// 其他
			R.drawable.hc_infrared,//红外
			R.drawable.hc_dvd,//dvd
			R.drawable.hc_background_music,//background music
			R.drawable.hc_two_ine_one,};//two in one
	
	/**
	 * Stores only the inflater and context and leaves mDevType null, so the list stays empty until
	 * setDevType is called.
	 */
	public DemoControlListAdapter(LayoutInflater inflater,Context context){
		mInflater = inflater;
		mContext = context;
	}
	
	//按房间生成固定的演示设备类型列表
	public void setDevType(long room_id){
		// Each call replaces the list instead of appending to it, so calling it for another room
		// discards the earlier rows. Every entry gets type 2.
		mDevType = new LinkedList<RoomDeviceSort>(); 
		RoomDeviceSort roomDeviceSort = new RoomDeviceSort();
		roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_light));
		roomDeviceSort.setType(2);
		roomDeviceSort.setRoom_id(1L);
		mDevType.add(roomDeviceSort);
		roomDeviceSort = new RoomDeviceSort();
		roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_curtain));
		roomDeviceSort.setType(2);
		roomDeviceSort.setRoom_id(1L);
		mDevType.add(roomDeviceSort);
		// Room 1 gets five rows (light, curtain, TV, scene, air conditioner), room 2 gets three
		// (light, curtain, scene), and any other id gets only the first two. Every entry carries
		// room id 1 except the room-2 scene entry.
		if(room_id == 1){
			roomDeviceSort = new RoomDeviceSort();
			roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_tv));
			roomDeviceSort.setType(2);
			roomDeviceSort.setRoom_id(1L);
			mDevType.add(roomDeviceSort);
			roomDeviceSort = new RoomDeviceSort();
			roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_scene));
			roomDeviceSort.setType(2);
			roomDeviceSort.setRoom_id(1L);
			mDevType.add(roomDeviceSort);
			roomDeviceSort = new RoomDeviceSort();
			roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_air));
			roomDeviceSort.setType(2);
			roomDeviceSort.setRoom_id(1L);
			mDevType.add(roomDeviceSort);
		}else if(room_id == 2){
			roomDeviceSort = new RoomDeviceSort();
			roomDeviceSort.setDeviceName(mContext.getResources().getString(R.string.demo_control_scene));
			roomDeviceSort.setType(2);
			roomDeviceSort.setRoom_id(2L);
			mDevType.add(roomDeviceSort);
		}
		
	}
	
	@Override
	public int getCount() {
		// Returns zero before setDevType has created the list.
		return mDevType == null ? 0 : mDevType.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the display name rather than the model object; getView passes this name to
		// getPicId.
		return mDevType.get(position).getDeviceName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void save(int from, int to) {

		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder;
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.home_control_item, null);
			mViewHoder.mImageView = (ImageView) convertView.findViewById(R.id.drag_handle);
			mViewHoder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_theme);
			// The holder is kept in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}

		mViewHoder.mImageView.setImageResource(getPicId(getItem(position)));

		mViewHoder.mTextView.setText(mDevType.get(position).getDeviceName());

		return convertView;
	}
	
	static class ViewHoder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}
	public int getPicId(String appType) {

		// Null names and names that match none of the checks keep hc_other. The checks run in
		// order and the first match wins. The TV and air-conditioner cases compare against
		// resource strings, which follow the current locale, while the others compare against
		// fixed Chinese literals. For example, a name equal to the demo_control_tv string gets
		// hc_tv.
		int id = R.drawable.hc_other;
		if (appType != null) {
			if ("灯光".equals(appType))
				id = R.drawable.hc_light;
			else if ("窗帘".equals(appType))
				id = R.drawable.hc_curtain;
			else if ("智能插座".equals(appType))
				id = R.drawable.hc_sence;
			else if ("场景控制器".equals(appType))
				id = R.drawable.hc_sence;
			else if ("场景控制器".equals(appType))
				id = R.drawable.hc_sence;
			else if(appType.equals(mContext.getResources().getString(R.string.demo_control_tv)))
				id = R.drawable.hc_tv;
			else if(appType.equals(mContext.getResources().getString(R.string.demo_control_air)))
				id = R.drawable.hc_air_condition;
		}
		return id;
	}
}
