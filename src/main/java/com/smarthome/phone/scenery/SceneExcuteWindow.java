/*
 * Shows a scene's execution progress in a popup, adding one row per scene-execute broadcast until
 * the expected count is reached. The constructor registers a receiver built on mHandler with the
 * local broadcast manager for that action. mHandler turns each matching message into a row of
 * ExcuteAdapter and scrolls to it. Once the number of rows equals the scene's device count, or at
 * once if that count is zero, a close message is posted for 2 seconds later. The overridden
 * dismiss unregisters the receiver before closing.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.broadcast.SimpleHandlerReceiver;

import java.util.LinkedList;
import java.util.List;

public class SceneExcuteWindow extends PopupWindow {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private View mView = null;
	private ListView mMsgList;
	private ExcuteAdapter adapter;
	private SimpleHandlerReceiver mReceiver = null;
	/**
	 * Number of rows expected before the window closes itself. It stays 0 when the scene or its
	 * device list is null.
	 */
	private int mInstructCount = 0;
	/**
	 * The what code of the self-posted close message, handled in mHandler.
	 */
	private final int HANDLER_MSG_CLOSE_WINDOW = 928273;

	public SceneExcuteWindow(Context context, View layout, View clickView, int width, int height, Scene scene) {
		super(layout, width, height);
		mContext = context;
		// 获得LayoutInflater对象
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.scene_excute, null);
		setContentView(mView);
		mMsgList = (ListView) mView.findViewById(R.id.scene_excute_listview);
		adapter = new ExcuteAdapter();
		mMsgList.setAdapter(adapter);

		// mHandler is a field initializer, so it has already been assigned when this constructor
		// body runs and the receiver gets a non-null handler.
		mReceiver = new SimpleHandlerReceiver(mHandler);
		IntentFilter mReflushUIFilter = new IntentFilter();
		mReflushUIFilter.addAction("com.smarthome.SCENCE_EXCUTE");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, mReflushUIFilter);

		if (scene != null) {
			TextView title = (TextView) mView.findViewById(R.id.scene_name);
			title.setText(scene.getName() + context.getString(R.string.scenery_excute));
			List<SceneDevice> devices = scene.getDevices();
			if (devices != null) {
				mInstructCount = devices.size();
			}
		}
		// With nothing to wait for, no incoming row can ever reach the count, so the window closes
		// after 2000 ms.
		if (mInstructCount == 0) {
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 2000);
		}
	}

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_CLOSE_WINDOW:
				dismiss();
				break;
			// broadcast forwarded by SimpleHandlerReceiver
			case 43233:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String action = bundle.getString("action");
					if (action != null && action.equals("com.smarthome.SCENCE_EXCUTE")) {
						// 场景执行的消息
						String dev = bundle.getString("dev");
						String operation = bundle.getString("operation");
						String delay = bundle.getString("delay");
						adapter.addData(dev, operation, delay);
						adapter.notifyDataSetChanged();
						// Selecting at the row count keeps the newest row in view as rows
						// accumulate.
						mMsgList.setSelection(adapter.getCount());
						// The check is equality, so the close is posted once, on the row that
						// reaches the count. For example, with 3 devices the window closes 2 s
						// after the third message.
						if (mInstructCount == adapter.getCount()) {
							mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 2000);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unregisters first so that no further broadcast is delivered to this window's handler once it
	 * has closed.
	 */
	public void dismiss() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		}
		super.dismiss();
	}

	class ExcuteAdapter extends BaseAdapter {
		/**
		 * Each entry is {dev, operation, delay}, and getView reads them by index 0, 1 and 2 in
		 * that order.
		 */
		private List<String[]> data = new LinkedList<String[]>();

		public void addData(String dev, String operation, String duration) {
			String[] msg = new String[] { dev, operation, duration };
			data.add(msg);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String[] getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder mViewHoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_excute_item, null);
				mViewHoder = new ViewHoder();
				mViewHoder.no = (TextView) convertView.findViewById(R.id.scene_excute_no);
				mViewHoder.dev = (TextView) convertView.findViewById(R.id.scene_excute_dev);
				mViewHoder.operation = (TextView) convertView.findViewById(R.id.scene_excute_operation);
				mViewHoder.delay = (TextView) convertView.findViewById(R.id.scene_excute_delay);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}

			// Row numbers are 1-based, and the delay gets an "s" suffix, so "5" shows as "5s".
			mViewHoder.no.setText(position + 1 + "");
			mViewHoder.dev.setText(getItem(position)[0]);
			mViewHoder.operation.setText(getItem(position)[1]);
			mViewHoder.delay.setText(getItem(position)[2] + "s");

			// The holder is tagged on every bind, which is what lets the getTag call above find it
			// on recycled rows.
			convertView.setTag(mViewHoder);
			return convertView;
		}
	}

	public static class ViewHoder {
		TextView no = null;
		TextView dev = null;
		TextView operation = null;
		TextView delay = null;
	}
}
