/*
 * Feeds a list view with door-lock devices. Each row shows the lock's name, an on or off icon
 * taken from its stored state, an alert badge when an unread alert message matches the lock, and a
 * dimmed look when the user lacks permission. Both constructors load the device list and the
 * new-alert messages once. Later database changes therefore appear only after a new adapter is
 * built. getView takes the device through getItem, asks the device service for its state on every
 * bind, and scans the cached alert list by device number.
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
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

/**
 * 门锁设备适配器
 */
public class DoorlockControlAdapter extends BaseAdapter {

	private Context mContext = null;// 上下文环境
	private List<SmartControlDevice> mDoorlockList = null;// 门锁设备列表
	private IDeviceService mDeviceService;
	private String mElectricName = null;
	private List<DoorLockAleartMsg> doorLockAleartMsgList;

	/**
	 * 门锁Adapter构造函数
	 * @param ctx 上下文环境
	 * @param roomId 房间id
	 */
	public DoorlockControlAdapter(Context ctx, long roomId) {
		mContext = ctx;
		mDeviceService = ServiceManager.getDeviceService();

		// Only devices in this room whose property is "智能门锁" are listed.
		mDoorlockList = mDeviceService.queryDevicesByRoomAndProperty(roomId,"智能门锁"); 

		// Only messages whose IsNew flag is true are loaded, and the result is kept for the
		// adapter's lifetime for getView to scan.
		doorLockAleartMsgList = GreenDaoManager
				.getDaoSession()
				.getDoorLockAleartMsgDao()
				.queryBuilder()
				.where(DoorLockAleartMsgDao.Properties.IsNew.eq(true))
				.list();
	}

	/**
	 * 门锁Adapter构造函数
	 * @param ctx 上下文环境
	 * 根据字段name获取对应类型的device集合;
	 */
	public DoorlockControlAdapter(Context ctx, String name) {
		mContext = ctx;
		mDeviceService = ServiceManager.getDeviceService();

		// Devices are chosen by name here instead of by room and property; the alert list is
		// loaded the same way as in the other constructor.
		mDoorlockList = mDeviceService.getDeviceListByName(name);

		doorLockAleartMsgList = GreenDaoManager
				.getDaoSession()
				.getDoorLockAleartMsgDao()
				.queryBuilder()
				.where(DoorLockAleartMsgDao.Properties.IsNew.eq(true))
				.list();
	}

	/**
	 * 获取当前Adapter的Item的大小返回数目
	 */
	@Override
	public int getCount() {
		GreenDaoManager
				.getDaoSession()
				.getDoorLockAleartMsgDao();

		// A null device list counts as empty, so the list view shows no rows.
		return (mDoorlockList == null) ? 0 : mDoorlockList.size();
	}

	/**
	 * 根据position下标获取对应的SmartDevice对象
	 * @param position 数据集下标
	 */
	@Override
	public SmartControlDevice getItem(int position) {
		return mDoorlockList.get(position);
	}

	/**
	 * 获取当前项Item的Id值
	 */
	@Override
	public long getItemId(int position) {
		// Row ids are positions, not device ids.
		return position;
	}

	/**
	 * 重写BaseAdapter的getView方法
	 * @param position 获取当前项PO的下标
	 * @param convertView 获取当前项的视图
	 * @param parent 获取当前项的父容器
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoorlockViewHolder mViewHolder = null;
		// A recycled row already carries its holder in the tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			mViewHolder = new DoorlockViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.doorlock_control_item, null);
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.hc_item_img);
			mViewHolder.mImageViewAlarm = (ImageView) convertView.findViewById(R.id.imageview_alarm);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_txt);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (DoorlockViewHolder) convertView.getTag();
		}

		SmartControlDevice device = getItem(position);

		mElectricName = getItem(position).getName();
		mViewHolder.mTextView.setText(mElectricName);
		DeviceState deviceState = mDeviceService.queryDeviceState(device);
		// A null state and the state string "80" both show doorlock_off; any other non-null state
		// shows doorlock_on.
		if (deviceState != null && !"80".equals(deviceState.getState())) {
			mViewHolder.mImageView.setImageResource(R.drawable.doorlock_on);
		} else {
			mViewHolder.mImageView.setImageResource(R.drawable.doorlock_off);
		}

		//锁新增报警信息显示
		mViewHolder.mImageViewAlarm.setVisibility(View.INVISIBLE);
		// Because a recycled row keeps the badge of its previous item, the badge is hidden first;
		// the loop shows it for the first message whose DevID equals this device's number and then
		// stops.
		for(DoorLockAleartMsg doorLockAleartMsg : doorLockAleartMsgList){
			if (doorLockAleartMsg.getDevID().equals(device.getNumber())) {
				mViewHolder.mImageViewAlarm.setVisibility(View.VISIBLE);
				break;
			}
		}

		// Alpha and auth are reset before the permission check for the same recycling reason, so
		// auth ends up matching whether the row is dimmed.
		ViewTool.setAlphaValid(convertView);
		mViewHolder.auth = true;
		if(!AuthTool.isHasPermission(device)){
			ViewTool.setAlphaInvalid(convertView);
			mViewHolder.auth = false;
		}
		return convertView;
	}

	/**
	 * 门锁ViewHolder类
	 */
	public static class DoorlockViewHolder {
		/**
		 * Views cached per inflated row; auth records whether the bound device passed the
		 * permission check.
		 */
		ImageView mImageView = null;
		ImageView mImageViewAlarm = null;
		TextView  mTextView = null;

		boolean auth = true;
	}

}
