/*
 * Supplies monitor names to an AdapterView. The list comes from the monitor service when the
 * adapter is built and again on each refsh call. getView binds each monitor's name into a recycled
 * monitor_home_item row, whose TextView is cached in a ViewHoder tag.
 */
package com.smarthome.phone.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.model.Monitor;
import com.smarthome.phone.R;
import com.smarthome.services.IMonitorService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class MonitorGridAdapter extends BaseAdapter {
	protected Context context;
	private IMonitorService mMonitorService = null; 
	private List<Monitor> mMonitors = null;
	
	public MonitorGridAdapter(Context context){
		this.context = context;
		mMonitorService = ServiceManager.getMonitorService();
		mMonitors = mMonitorService.getMonitor();
	}
	
	/**
	 * Replaces the list with a fresh service query and calls notifyDataSetChanged so that attached
	 * views rebind to the new items.
	 */
	public void refsh(){

		mMonitors = mMonitorService.getMonitor();
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// A null list from the service is shown as an empty grid.
		return mMonitors == null ? 0 : mMonitors.size();
	}

	@Override
	public Monitor getItem(int position) {
		return mMonitors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder = null;
		if(convertView == null){
			mViewHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.monitor_home_item, null);
			mViewHoder.mTextView = (TextView)convertView.findViewById(R.id.mt_name);
			convertView.setTag(mViewHoder);
		}else{
			mViewHoder = (ViewHoder)convertView.getTag();
		}
		
		Monitor monitor = getItem(position);
		mViewHoder.mTextView.setText(monitor.getName());
		
		return convertView;
	}
	
	public static class ViewHoder{
		TextView mTextView = null;
	}
	

}
