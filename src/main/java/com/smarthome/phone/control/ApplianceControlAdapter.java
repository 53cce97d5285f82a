/*
 * Supplies the grid cells for a room's devices whose property is "电源控制", each showing the device
 * name and an on or off icon. Cell views are recycled through an ApplianceViewHolder stored as the
 * view's tag, which the activity reads back to check the auth flag before acting on a tap. The
 * state is queried from the device service on every bind, so redrawing the grid reflects the
 * latest stored state.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class ApplianceControlAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<SmartControlDevice> mApplianceList = null;
	private String mElectricName = null;
	private IDeviceService mDeviceService;
	
	public ApplianceControlAdapter(Context context, long roomId)
	{
		mContext = context;
		mDeviceService = ServiceManager.getDeviceService();
		// The query result may be null; getCount then reports 0, so getItem is never reached.
		mApplianceList = mDeviceService.queryDevicesByRoomAndProperty(roomId, "电源控制");
	}
	
	@Override
	public int getCount() 
	{
		return mApplianceList == null ? 0 : mApplianceList.size();
	}

	@Override
	public SmartControlDevice getItem(int position) 
	{
		// No bounds check: callers pass only positions below getCount.
		return mApplianceList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ApplianceViewHolder mViewHolder = null;
		if (convertView == null)
		{	
			mViewHolder = new ApplianceViewHolder();
			
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.appliance_control_item, null);
			mViewHolder.mImageView = (ImageView)convertView.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView)convertView.findViewById(R.id.hc_item_txt);
			
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ApplianceViewHolder)convertView.getTag();
		}

		SmartControlDevice device = getItem(position);
		mElectricName = getItem(position).getName();
		mViewHolder.mTextView.setText(mElectricName);
		
		DeviceState deviceState = mDeviceService.queryDeviceState(device);
		// The off icon is set first so a recycled cell never keeps the previous device's icon when
		// no state exists.
		mViewHolder.mImageView.setImageResource(R.drawable.appliance_off);
		if (deviceState != null)
		{
			String keyState = ParserManager.getDeviceStateKey(device, deviceState.getState());
			if ("关".equals(keyState))
			{
				mViewHolder.mImageView.setImageResource(R.drawable.appliance_off);
			}
			else
			{
				mViewHolder.mImageView.setImageResource(R.drawable.appliance_on);
			}
		}
		// Alpha and auth are reset on every bind because a recycled holder still carries the last
		// device's values; permission denial then dims the cell and blocks taps.
		ViewTool.setAlphaValid(convertView);
		mViewHolder.auth=true;
		if(!AuthTool.isHasPermission(device)){
			ViewTool.setAlphaInvalid(convertView);
			mViewHolder.auth=false;
		}
		return convertView;
	}
	
	/**
	 * Kept as the view tag; auth is read by the activity's click handler.
	 */
	public static class ApplianceViewHolder
	{
		ImageView mImageView = null;
		TextView mTextView = null;
		boolean auth=true;//权限布尔值		
	}
}
