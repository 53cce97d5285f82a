/*
 * Shows the device categories of the current room in a drag-sortable list and opens the matching
 * control screen when a row is tapped. The list stays empty until a local
 * "com.smarthome.reflush.ui" broadcast supplies a room name and id. The receiver then reloads the
 * adapter for that room and switches between the list and a background image. Dragging a row calls
 * the adapter's save to store the new order. Horizontal swipes send
 * "com.smarthome.CONTROL_SWITCH_ROOM" with a direction. onCreateView must run before
 * onActivityCreated, which registers the receiver and attaches the adapter.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.scenery.SceneActivity;
import com.smarthome.phone.widget.SwipeSwitchDragSortListView;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

/**
 * 中間控制主界面Fragment视图层
 * @Description:显示已具有控制权限的设备类型。
 */
public class HomeControlFragment extends SherlockFragment implements AdapterView.OnItemClickListener{

	private View mView = null;// 主界面Fragment的视图
	private SwipeSwitchDragSortListView mHomeControlListView = null;// 设备类型列表
	private HomeControlListAdapter mHomeControlGridAdapter = null;// 具有权限设备类型Adapter
	private boolean isNeedRecreateView = true;// 是否需要重新初始化视图
	private ReflushUIReceiver mReflushUIReceiver = null;// 房间切换广播接收器对象
	/**
	 * Stays null until the first refresh broadcast; onItemClick ignores taps while it is null.
	 */
	private String recordCurRoom = null;// 当前正在控制的房间名称
	/**
	 * Set from the same broadcast; a broadcast without a roomId extra gives 0.
	 */
	private Long recordCurRoomID;

	private DragSortController mController;
	/**
	 * Settings passed to DragSortController by buildController: removal is off, while sorting and
	 * dragging are on.
	 */
	private final int mDragStartMode = 1;
	private final boolean mRemoveEnabled = false;
	private final int mRemoveMode = 1;
	private final boolean mSortEnabled = true;
	private final boolean mDragEnabled = true;
	private IDeviceService mDeviceService;
	/**
	 * Dropping a row back where it started does nothing; otherwise the adapter moves the item and
	 * rewrites the sort index of every category.
	 */
	private final DragSortListView.DropListener onDrop =
			new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				mHomeControlGridAdapter.save(from, to);
			}
		}
	};
	private ImageView mControlBGView = null;// 空白界面背景

	/**
	 * 创建主界面Fragment视图
	 * @param inflater 视图容器
	 * @param container 视图组件容器
	 * @param savedInstanceState 保存实例状态对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_control, container, false);
		mHomeControlListView = (SwipeSwitchDragSortListView) mView.findViewById(R.id.home_control_listview);
		mHomeControlGridAdapter = new HomeControlListAdapter(inflater, getActivity());
		mControlBGView = (ImageView) mView.findViewById(R.id.view_home_control);
		mController = buildController(mHomeControlListView);

		mHomeControlListView.setFloatViewManager(mController);
		mHomeControlListView.setDragEnabled(mDragEnabled);
		mHomeControlListView.setDropListener(onDrop);
		mHomeControlListView.setSwitchEnabled(true);
		// Swipes only announce a direction; the fragment does not change rooms itself but waits
		// for the refresh broadcast that carries the new room.
		mHomeControlListView.setOnSwitchListener(new SwipeSwitchDragSortListView.OnSwitchListener() {

			@Override
			public void onSwitchToRight() {
				Intent intent = new Intent("com.smarthome.CONTROL_SWITCH_ROOM");
				Bundle b = new Bundle();
				b.putString("direction", "right");
				intent.putExtras(b);
				LocalBroadcastManager.getInstance(getActivity())
				.sendBroadcast(intent);
			}

			@Override
			public void onSwitchToLeft() {
				Intent intent = new Intent("com.smarthome.CONTROL_SWITCH_ROOM");
				Bundle b = new Bundle();
				b.putString("direction", "left");
				intent.putExtras(b);
				LocalBroadcastManager.getInstance(getActivity())
				.sendBroadcast(intent);
			}

		});
		// onItemClick uses this service to look up devices outside the fixed categories.
		mDeviceService = ServiceManager.getDeviceService();
		return mView;
	}


	/**
	 * The returned controller starts drags only from the view with id drag_handle, and
	 * onActivityCreated also installs it as the list's touch listener.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(mRemoveEnabled);
		controller.setSortEnabled(mSortEnabled);
		controller.setDragInitMode(mDragStartMode);
		controller.setRemoveMode(mRemoveMode);
		return controller;
	}

	/**
	 * 在主界面Fragment视图创建完成后的事件触发
	 * @param savedInstanceState 保存实例状态对象
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 注册广播接收器
		if (mReflushUIReceiver != null) {
			// A receiver from an earlier call is unregistered first, so a repeated
			// onActivityCreated does not leave two receivers handling the same broadcast.
			LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(
					mReflushUIReceiver);
		}
		mReflushUIReceiver = new ReflushUIReceiver();
		IntentFilter mReflushUIFilter = new IntentFilter();
		mReflushUIFilter.addAction("com.smarthome.reflush.ui");
		LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(
				mReflushUIReceiver, mReflushUIFilter);
		//dslv
		mHomeControlListView.setOnTouchListener(mController);
		// The adapter has no room yet, so the list shows nothing until the first refresh
		// broadcast.
		mHomeControlListView.setAdapter(mHomeControlGridAdapter);
		mHomeControlListView.setOnItemClickListener(this);

	}

	/**
	 * 点击具有权限的设备进入为其进行控制
	 * @param parent 父容器组件
	 * @param view 视图
	 * @param position 数据集合下标
	 * @param id Item编号
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that arrive before any room has been received are ignored.
		if (recordCurRoom == null) {
			return;
		}
		// For rows outside the fixed categories, the title text is the raw category name, which is
		// then used below as a device name.
		TextView mTextView = (TextView) view.findViewById(R.id.hc_item_theme);
		String name = mTextView.getText().toString(); 
		Intent mIntent = null;
		// The five fixed categories ("灯光", "窗帘", "智能插座", "智能门锁", "场景控制器") each open their own
		// activity; any other category name is treated as the name of one device.
		if ("灯光".equals(mHomeControlGridAdapter.getItem(position).getDeviceName())) {// 灯光控制
			mIntent = new Intent(mView.getContext(), LightControlActivity.class);
		} else if ("窗帘".equals(mHomeControlGridAdapter.getItem(position).getDeviceName())) {
			mIntent = new Intent(mView.getContext(), CurtainControlActivity.class);
		} else if ("智能插座".equals(mHomeControlGridAdapter.getItem(position).getDeviceName())) {
			mIntent = new Intent(mView.getContext(), ApplianceControlActivity.class);
		} else if ("智能门锁".equals(mHomeControlGridAdapter.getItem(position).getDeviceName())) {
			mIntent = new Intent(mView.getContext(), DoorlockControlActivity.class);
		} else if ("场景控制器".equals(mHomeControlGridAdapter.getItem(position).getDeviceName())) {
			mIntent = new Intent(mView.getContext(), SceneActivity.class);
		} else {
			SmartControlDevice device = mDeviceService.getDevice(name);

			// 无控制权限直接返回，不做处理
			if (!AuthTool.isHasPermission(device)) {
				return;
			}

			if (device == null) {
				Log.d("DIGITALHOME_CONTROL", "未知的设备名称：" + name);
				return;
			}

			// 不同设备跳转到相应控制面板
			if ("红外空调".equals(device.getProperty()) || "中央空调".equals(device.getProperty())) {
				mIntent = new Intent(mView.getContext(), PanelAirConditionActivity.class);
			} else if ("单体空调".equals(device.getProperty())) {
				mIntent = new Intent(mView.getContext(), PanelIndependentAirConditionActivity.class);
			} else if ("电视/播放器/DVD".equals(device.getProperty()) || "红外DVD".equals(device.getProperty()) || "红外功放".equals(device.getProperty())) {
				mIntent = new Intent(mView.getContext(), PanelTPDActivity.class);
			} else if ("背景音乐".equals(device.getProperty())) {
				mIntent =  new Intent(mView.getContext(), PanelBackgroundActivity.class);
			} else {
				// 默认跳转为通用控制面板
				mIntent = new Intent(mView.getContext(), PanelDefaultActivity.class);
			}
		}
		if (mIntent != null) {
			// Every target screen receives the category name, the room name and the room id.
			mIntent.putExtra("DEVICE_NAME", mHomeControlGridAdapter.getItem(position).getDeviceName());
			mIntent.putExtra("roomName", recordCurRoom);
			mIntent.putExtra("roomId", recordCurRoomID);
			startActivity(mIntent);
		}
	}

	/**
	 * Fragment视图销毁时注销广播接收器
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated; nulling the field stops a second call
		// from unregistering again.
		if (mReflushUIReceiver != null) {
			LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(
					mReflushUIReceiver);
			mReflushUIReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 房间切换广播接收器类
	 */
	private class ReflushUIReceiver extends BroadcastReceiver {

		/**
		 * 在房间切换广播接收器收收到广播后触发的事件
		 * @param context 上下文环境
		 * @param intent 意图
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到界面刷新广播且适配器已创建时触发
			if (intent.getAction().equals("com.smarthome.reflush.ui") && mHomeControlGridAdapter != null) {
				// The room name and id arrive as extras. The adapter is reloaded before getCount
				// is checked, so the empty-or-not decision uses the new room's data.
				isNeedRecreateView = false;
				Log.d("DIGITALHOME_CONTROL", "reflush ui success");
				recordCurRoom = intent.getStringExtra("roomName");// 当前房间名称
				recordCurRoomID = intent.getLongExtra("roomId", 0);
				Log.d("DIGITALHOME_CONTROL", "record current room:" + recordCurRoom + ",id:" + String.valueOf(recordCurRoomID));
				mHomeControlGridAdapter.setDevType(recordCurRoomID);// 设置房间
				// With no categories the list is hidden and control_bg is shown; otherwise the
				// image is hidden and the list is shown.
				if (mHomeControlGridAdapter.getCount() == 0) {// 当前无具有设备而显示背景图片
					mControlBGView.setBackgroundResource(R.drawable.control_bg);
					mControlBGView.setVisibility(View.VISIBLE);
					mHomeControlListView.setVisibility(View.GONE);
				} else {
					mControlBGView.setVisibility(View.GONE);
					mHomeControlListView.setVisibility(View.VISIBLE);
				}
				// Needed because setDevType only replaces the data and does not notify the list.
				mHomeControlGridAdapter.notifyDataSetChanged();
			}
		}
	}
}
