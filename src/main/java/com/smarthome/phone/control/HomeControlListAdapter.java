/*
 * Backs the home list with the RoomDeviceSort rows of one room. Each row shows an icon and a
 * title; devices outside the five fixed categories are also dimmed when the user lacks permission.
 * setDevType replaces the data from the room service, and callers must call notifyDataSetChanged
 * afterwards. save reorders the rows after a drag and writes every row's sort index back through
 * the room service. getPicId maps a category name, or a device's property, to a drawable.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.List;

/**
 * 主界面设备类型列表适配器
 */
public class HomeControlListAdapter extends BaseAdapter {

	private Context mContext = null;// 上下文环境
	private LayoutInflater mInflater = null;// 视图容器
	/**
	 * Null until setDevType runs; getCount reports zero while it is null.
	 */
	private List<RoomDeviceSort> mDevType = null;// 当前房间具有权限设备类型数据集
	private boolean flag = false;
	private IRoomService mRoomService = null;// 房间服务接口
	private IDeviceService mDeviceService;

	private String SCENE_MODE;
	private String APPLIANCE;
	private String DOORLOCK;

	/**
	 * 设备类型适配器构造函数
	 * @param inflater 视图容器
	 * @param context 上下文环境
	 */
	public HomeControlListAdapter(LayoutInflater inflater,Context context) {
		mInflater = inflater;
		mContext = context;
		mRoomService = ServiceManager.getRoomService();
		mDeviceService = ServiceManager.getDeviceService();
		// Display titles for three fixed categories are read from resources once; getView shows
		// them in place of the raw category names.
		SCENE_MODE = context.getString(R.string.scene_mode);
		APPLIANCE = context.getString(R.string.appliance_name);
		DOORLOCK = context.getString(R.string.doorlock_control);
	}

	/**
	 * 设置房间（设置数据源）
	 * @param roomId 房间id
	 */
	public void setDevType(long roomId) {
		// Only replaces the list; observers are not notified here.
		mDevType = mRoomService.queryRoomDeviceSortByRoom(roomId);
	}
	
	/**
	 * 获取当前Adapter中总共数据集合中总数据个数
	 * @return int数据总的大小
	 */
	@Override
	public int getCount() {
		return (mDevType == null) ? 0 : mDevType.size();
	}

	/**
	 * 根据索引值获取RoomDeviceSort对象
	 * @param position 数据集合下标
	 * @return RoomDeviceSort对象
	 */
	@Override
	public RoomDeviceSort getItem(int position){
		return mDevType.get(position);
	}

	/**
	 * 获取当前数据项的Id
	 * @param position 数据集合下标
	 * @return long类型值，当前项的Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Moves the item at from to index to, then renumbers every row from 0 and saves each one.
	 * Example: [A,B,C] with from 0 and to 2 becomes [B,C] after the removal, then [B,C,A] with
	 * sorts 0,1,2. Saving all rows keeps the sort values unique and contiguous.
	 */
	public void save(int from, int to){
		RoomDeviceSort fromItem = getItem(from);
		mDevType.remove(from);
		mDevType.add(to, fromItem);
		notifyDataSetChanged();
		int i=0;
		for(RoomDeviceSort rd : mDevType){
			Log.d("DIGITALHOME_CONTROL" , "mDevType："+ rd.getDeviceName());
			rd.setSort(i);
			mRoomService.saveRoomDeviceSort(rd);
			i++;
		}
	}

	/**
	 * 比对当前Item返回Item视图
	 * @param position 数据集合下标
	 * @param convertView Item视图
	 * @param parent 视图容器
	 * @return 当前Item视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder;
		// The holder is stored in the tag at the end of getView for both new and recycled rows.
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.home_control_item, null);
			mViewHoder.mImageView = (ImageView) convertView.findViewById(R.id.drag_handle);
			mViewHoder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_theme);
		}else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}

		// 绑定设备类型图片ID
		mViewHoder.mImageView.setImageResource(getPicId(getItem(position).getDeviceName()));

		// 绑定设备类型文字
		if ("场景控制器".equals(mDevType.get(position).getDeviceName())) {
			mViewHoder.mTextView.setText(SCENE_MODE);
		} else if ("智能插座".equals(mDevType.get(position).getDeviceName())) {
			mViewHoder.mTextView.setText(APPLIANCE);
		} else if ("智能门锁".equals(mDevType.get(position).getDeviceName())) {
			mViewHoder.mTextView.setText(DOORLOCK);
		} else {
			mViewHoder.mTextView.setText(mDevType.get(position).getDeviceName());
		}

		// 固定分类以外的设备无控制权限时置灰
		ViewTool.setAlphaValid(convertView);
		mViewHoder.auth = true;
		// Only names outside the fixed five are checked, by looking the name up as a device; a
		// name that finds no device leaves the row fully visible.
		if (!"灯光".equals(getItem(position).getDeviceName())
				&& !"智能门锁".equals(getItem(position).getDeviceName())
				&& !"窗帘".equals(getItem(position).getDeviceName())
				&& !"智能插座".equals(getItem(position).getDeviceName())
				&& !"场景控制器".equals(getItem(position).getDeviceName())) {

			SmartControlDevice device = mDeviceService.getDevice(getItem(position).getDeviceName());

			if(device != null && !AuthTool.isHasPermission(device)){
				ViewTool.setAlphaInvalid(convertView);
				mViewHoder.auth = false;
			}
		}



		convertView.setTag(mViewHoder);
		return convertView;
	}
	
	/**
	 * 设备类型索引获取图片索引
	 * @param appType 设备类型索引
	 * @return 设备图片索引
	 */
	public int getPicId(String appType) {
		// hc_other is returned for a null name, and for a non-fixed name whose device is not found
		// or whose property matches no branch.
		int i = R.drawable.hc_other;
		if (appType != null) {
			if("灯光".equals(appType)) {
				i = R.drawable.hc_light;
			}else if ("窗帘".equals(appType)) {
				i = R.drawable.hc_curtain;
			}else if ("智能插座".equals(appType)) {
				i = R.drawable.hc_smart_plug;
			}else if ("场景控制器".equals(appType)) {
				i = R.drawable.hc_sence;
			}else if ("场景控制器".equals(appType)) {
				i = R.drawable.hc_sence;
			}else if ("智能门锁".equals(appType)) {
				i = R.drawable.hc_doorlock;
			}else {
				// Non-fixed names are looked up as device names and mapped by property; the three
				// air-conditioner properties share one icon.
				SmartControlDevice device = mDeviceService.getDevice(appType);
				if (device != null) {
					String category = device.getCategory();// 控制设备类型
					String property = device.getProperty();// 设备分类类型
					if ("红外空调".equals(property)) {
						i = R.drawable.hc_air_condition;
					} else if ("单体空调".equals(property)) {
						i = R.drawable.hc_air_condition;
					} else if ("中央空调".equals(property)) {
						i = R.drawable.hc_air_condition;
					} else if ("电视/播放器/DVD".equals(property)) {
						i = R.drawable.hc_tv;
					} else if ("红外DVD".equals(property)) {
						i = R.drawable.hc_dvd;
					} else if ("红外功放".equals(property)) {
						i = R.drawable.hc_two_ine_one;
					} else if ("背景音乐".equals(property)) {
						i = R.drawable.hc_background_music;
					}
				}
			} 
		}
		return i;
	}

	/**
	 * 设备类型项的ViewHolder
	 */
	public static class ViewHoder {
		/**
		 * auth matches whether the row was dimmed in getView.
		 */
		ImageView mImageView = null;
		TextView  mTextView = null;
		boolean auth = true;
	}
}
