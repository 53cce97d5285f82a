/*
 * Shows house layouts in a DragWidgetFrameLayout, with a title and previous/next buttons that
 * cycle through the layout's house names. On resume it registers a local receiver for room changes
 * and loads scene and device configs in an AsyncTask. onPostExecute, on the main thread, hands
 * them to the layout, initialises or updates it, and then switches to the house named like the
 * current room. The layout sends title changes back through HouseFragmentHandler.
 */
package com.smarthome.phone.house;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class HouseFragment extends SherlockFragment implements View.OnClickListener {

	private final float customeIconScale = 0.5f;

	private View mView = null;
	private Context mContext = null;

	private TextView mRoomTitle;
	private ImageView mPreBtn;
	private ImageView mAfterBtn;
	private DragWidgetFrameLayout mDragLayout;
	private HouseFragmentHandler mHouseFragmentHandler;
	private List<HouseDeviceConfig> mHouseDeviceConfigList = new ArrayList<HouseDeviceConfig>();
	private List<HouseSceneConfig> mHouseSceneConfigList = new ArrayList<HouseSceneConfig>();
	private String mRoom = null;// 首页当前房间
	/**
	 * Active only between onResume and onPause. It takes the room from the "roomName" extra.
	 */
	private final BroadcastReceiver mRoomReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mRoom = intent.getStringExtra("roomName");
			followRoom();
		}
	};

	class ViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}

	public HouseFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.house, container, false);
		mContext = mView.getContext();
		mRoomTitle = (TextView) mView.findViewById(R.id.roomTitle);
		// Placeholder title, shown until a message 3 sets the house title.
		mRoomTitle.setText("无房型请添加");

		mPreBtn = (ImageView) mView.findViewById(R.id.prevoius);
		mPreBtn.setClickable(true);
		mPreBtn.setFocusable(true);
		mPreBtn.setOnClickListener(this);

		mAfterBtn = (ImageView) mView.findViewById(R.id.after);
		mAfterBtn.setOnClickListener(this);
		mAfterBtn.setClickable(true);
		mAfterBtn.setFocusable(true);
		mHouseFragmentHandler = new HouseFragmentHandler();
		mDragLayout = (DragWidgetFrameLayout) mView.findViewById(R.id.drag_layout);
		// Gives the layout the handler it uses to post title updates.
		mDragLayout.setHouseHandler(mHouseFragmentHandler);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onPause, so the two calls stay paired.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mRoomReceiver, new IntentFilter("com.smarthome.ACTION_CHANGE_ROOM_UI"));
		loadData();
	}

	/** 有与首页当前房间同名的房型时显示该房型 */
	private void followRoom() {
		// A null or unknown room, or a layout not yet initialised, leaves the shown house as it
		// is. The index comes from mAllHouse's iteration order, the same order that onClick walks.
		if (mDragLayout.isInited() && mDragLayout.mAllHouse.contains(mRoom)) {
			mDragLayout.mCurrentHouseIdx = new ArrayList<String>(mDragLayout.mAllHouse).indexOf(mRoom);
			mDragLayout.switchHouse(mRoom);
		}
	}

	private void loadData() {
		new AsyncTask<Object, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				// Scene configs are stored exactly as returned. Device configs replace the old
				// list only when the new one is non-empty.
				List<HouseSceneConfig> sceneList = (List<HouseSceneConfig>) ServiceManager.getHouseService()
						.getAllSceneConfigs();
				mHouseSceneConfigList = sceneList;

				List<HouseDeviceConfig> deviceList = (List<HouseDeviceConfig>) ServiceManager.getHouseService()
						.getAllDeviceConfigs();
				// With no devices, onPostExecute does nothing, so the layout is neither set up nor
				// registered.
				boolean flag = (deviceList == null || deviceList.size() == 0) ? false : true;
				if (flag) {
					mHouseDeviceConfigList = deviceList;
				}
				return flag;
			}

			@Override
			protected void onPostExecute(Boolean flag) {
				if (flag) {
					mDragLayout.setHouseDeviceConfigData(mHouseDeviceConfigList, mHouseSceneConfigList);
					// The first load that finds devices calls init(); later ones call update().
					if (!mDragLayout.isInited()) {
						mDragLayout.init(false, true, null);
					} else {
						mDragLayout.update();
					}
					mDragLayout.registerElectricStatusRx();
					mDragLayout.registerDevPosRefresh();
					// Runs after setup, so a room received before the data loaded is applied now.
					followRoom();
				}
			}
		}.execute();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRoomReceiver);
		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevoius:
			// An empty or null house list leaves the index unchanged, so the wrap below never runs
			// against a size of zero.
			if (mDragLayout.mAllHouse == null || mDragLayout.mAllHouse.size() == 0)
				break;
			int i = 0;
			// Wraps backwards. Example: with 3 houses, index 0 becomes -1 and then 2, the last
			// house.
			mDragLayout.mCurrentHouseIdx--;
			if (mDragLayout.mCurrentHouseIdx < 0) {
				// 房型列表应该循环显示，而不是显示到最后一个就停住
				mDragLayout.mCurrentHouseIdx += mDragLayout.mAllHouse.size();
			}

			// mAllHouse is walked in iteration order to find the name at the new index.
			for (String houseName : mDragLayout.mAllHouse) {
				if (i == mDragLayout.mCurrentHouseIdx) {
					mDragLayout.mCurrentHouse = houseName;
					break;
				}
				i++;
			}
			mDragLayout.switchHouse(mDragLayout.mCurrentHouse);
			break;
		case R.id.after:
			if (mDragLayout.mAllHouse == null || mDragLayout.mAllHouse.size() == 0)
				break;
			int j = 0;
			// Wraps forwards. Example: with 3 houses, index 2 becomes 3 and then 0.
			mDragLayout.mCurrentHouseIdx++;
			if (mDragLayout.mCurrentHouseIdx >= mDragLayout.mAllHouse.size()) {
				// 房型列表应该循环显示，而不是显示到最后一个就停住
				mDragLayout.mCurrentHouseIdx -= mDragLayout.mAllHouse.size();
			}

			for (String houseName : mDragLayout.mAllHouse) {

				if (j == mDragLayout.mCurrentHouseIdx) {
					mDragLayout.mCurrentHouse = houseName;
					break;
				}
				j++;
			}
			mDragLayout.switchHouse(mDragLayout.mCurrentHouse);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private class HouseFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 3 carries the new title under "title".
			case 3:
				mRoomTitle.setText(msg.getData().getString("title"));
				break;
			default:
				Log.e("DIGITALHOME_HOUSE", "Unkown handler message!");
				break;
			}
		}
	}
}
