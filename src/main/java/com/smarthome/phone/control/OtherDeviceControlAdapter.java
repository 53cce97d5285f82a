/*
 * Shows the devices of one room and category as list rows, each with a name label and an icon
 * view. The constructor loads the device list once from the room service. getCount, getItem and
 * getView then read that list. Rows are recycled through a view holder kept in each row's tag.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.RoomDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class OtherDeviceControlAdapter extends BaseAdapter {

	private Context mContext = null;	
	/**
	 * Filled once in the constructor and never reloaded, so devices added later appear only in a
	 * new adapter.
	 */
	private List<RoomDevice> mOtherDeviceList = null;
	private int mIndex = -1;
	/**
	 * Overwritten on every getView call, so it holds only the name of the last row bound.
	 */
	String mElectricName = null;
	
	private IRoomService mRoomService;
	
	/**
	 * A null category falls back to a fixed default category string, so the service query always
	 * gets a non-null category.
	 */
	public OtherDeviceControlAdapter(Context context, int roomId, String category) {		
		mContext = context;
		mRoomService = ServiceManager.getRoomService();
		mOtherDeviceList = mRoomService.getDeviceByRoomidAndCategory(roomId, category != null ? category : "灯光");
	}

	@Override
	public int getCount() {	
		return mOtherDeviceList.size();
	}

	@Override
	public SmartControlDevice getItem(int position) {
		return mOtherDeviceList.get(position).getSmartControlDevice();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Holds the cached child views, so findViewById runs only when a row is first inflated.
		OtherDeivceViewHolder mViewHolder;
		
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag; recycled rows reuse that tag.
		if (convertView == null) {
			mViewHolder = new OtherDeivceViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.other_device_control_item, null);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.hc_item_txt);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (OtherDeivceViewHolder) convertView.getTag();
		}
		mElectricName = getItem(position).getName();				
		mViewHolder.mTextView.setText(mElectricName);
		SmartControlDevice commonDevice = getItem(position);
		String property = commonDevice.getProperty();
		if (mIndex != -1) {
			if ("红外空调".equals(property)) {
				mViewHolder.mImageView.setImageResource(R.drawable.hc_air_condition);
			} else if ("背景音乐".equals(property)) {
				mViewHolder.mImageView.setImageResource(R.drawable.hc_background_music);
			} else if ("红外DVD".equals(property)) {
				mViewHolder.mImageView.setImageResource(R.drawable.hc_dvd);
			} else if ("红外电视".equals(property)) {
				mViewHolder.mImageView.setImageResource(R.drawable.hc_tv);
			} else {
				mViewHolder.mImageView.setImageResource(R.drawable.hc_other);
			}
		}	
		return convertView;
	}	
	
	/**
	 * Static, so each holder keeps no reference to the adapter.
	 */
	public static class OtherDeivceViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}	
}
