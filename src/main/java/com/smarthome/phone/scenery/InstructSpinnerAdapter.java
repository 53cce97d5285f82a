/*
 * Lists the instructs of one device for picking in the scene editor and remembers which row is
 * chosen. setDataResource loads the device's instruct map from the device service. The chosen row
 * is kept as a list position that getView highlights and getSelectedItem returns.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstructSpinnerAdapter extends BaseAdapter {
	private List<Instruct> instruts = new ArrayList<Instruct>();
	private Context mContext = null;
	private IDeviceService mDeviceService = null;
	/**
	 * Holds a list position rather than an instruct id; -1 means nothing is chosen.
	 */
	private int mSelctedInstructId = -1;
	
	private final String mFilteInstruct = "bw"; //指令名称过滤掉 布防和撤防指令

	public InstructSpinnerAdapter(Context context) {
		mContext = context;
		mDeviceService = ServiceManager.getDeviceService();
	}

	public void setDataResource(String deviceName) {
		SmartControlDevice device = mDeviceService.getDevice(deviceName);
		Map<String, Instruct> mInstructMap = mDeviceService.getInstructsOnDevice(device);

		// Rows follow the iteration order of the returned map's key set, so callers find an
		// instruct by name through getPosition rather than assuming a fixed position.
		instruts.clear();
		Set<String> instructKeySet = mInstructMap.keySet();
		for (String key : instructKeySet) {
			Instruct instruct = mInstructMap.get(key);
			//过滤掉布防和撤防的指令
			if(instruct.getName()!= null && instruct.getName().toLowerCase().startsWith(mFilteInstruct)){
				continue;
			}
			instruts.add(instruct);
		}
		// The selected position is not reset here; callers set it afterwards with setSelectedItem.
		notifyDataSetChanged();
	}
	public void setSelectedItem(int position){
		mSelctedInstructId = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return instruts == null ? 0 : instruts.size();
	}

	@Override
	public Instruct getItem(int position) {
		return instruts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Instruct> getInstruts() {
		return instruts;
	}

	public int getSelectedItem(){
		return mSelctedInstructId;
	}
	
	public int getPosition(String instructName) {
		int count = 0;
		for (Instruct instruct : instruts) {
			// Returns the first instruct with this exact name, or -1 for a null name or no match.
			if (instructName != null && instructName.equals(instruct.getName())) {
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
		int bgColor;
		// The chosen row gets the light_blue background and every other row gets the trans colour.
		// The background is set on each bind because recycled rows keep their old colour.
		if(mSelctedInstructId == position){
			bgColor = mContext.getResources().getColor(R.color.light_blue);
		}else{
			bgColor = mContext.getResources().getColor(R.color.trans);
		}
		convertView.setBackgroundColor(bgColor);
		mViewHoder.name.setText(getItem(position).getName());
		return convertView;
	}

	static class ViewHoder {
		TextView name = null;
	}
}
