/*
 * Lists the lighting devices of one room, one row per device showing its name and an on/off icon.
 * The constructor fetches the devices in category "灯光" for the given room id from the room service
 * once. getView asks the device service for each row's state every time the row is bound, so the
 * icon shows the state at bind time rather than at construction. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class DemoLightControlAdapter extends BaseAdapter {
	private Context mContext = null;

	public DemoLightControlAdapter(Context context, int roomId) {
		mContext = context;
		mRoomService = ServiceManager.getRoomService();
		mDeviceService = ServiceManager.getDeviceService();
		// The list is loaded only here, so devices added to or removed from the room later are not
		// seen until a new adapter is built.
		mLightList = mRoomService.getDeviceByRoomidAndCategory(roomId, "灯光");
	}

	private IRoomService mRoomService;
	private IDeviceService mDeviceService;
	private List<RoomDevice> mLightList = null;
	/**
	 * mState and mElectricName are overwritten on every getView call and only ever hold the values
	 * of the last row bound.
	 */
	private DeviceState mState = null;
	private int mIndex = -1;

	@Override
	public int getCount() {
		return mLightList.size();
	}

	@Override
	public SmartControlDevice getItem(int position) {
		return mLightList.get(position).getSmartControlDevice();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String mElectricName = null;

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		LightViewHolder mViewHolder;
		if (contentView == null) {
			mViewHolder = new LightViewHolder();
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = mLayoutInflater.inflate(R.layout.light_control_item, null);
			mViewHolder.mImageView = (ImageView) contentView.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) contentView.findViewById(R.id.hc_item_txt);
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (LightViewHolder) contentView.getTag();
		}
		mElectricName = getItem(position).getName();
		mViewHolder.mTextView.setText(mElectricName);
		// A state of null is drawn with the off icon, the same as state "00".
		mState = mDeviceService.queryDeviceState(getItem(position));
		// "00" means the light is off
		if (mState != null && !"00".equals(mState.getState())) {
			mViewHolder.mImageView.setImageResource(R.drawable.light_on);
		} else {
			mViewHolder.mImageView.setImageResource(R.drawable.light_off);
		}
		contentView.setTag(mViewHolder);
		return contentView;
	}

	public static class LightViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}

}
