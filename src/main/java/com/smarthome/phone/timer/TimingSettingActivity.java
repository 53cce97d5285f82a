/*
 * Lists the timers held by the timer service and lets the user add, edit or delete them. The
 * adapter reads the service's count and timer list on every redraw, so the screen only needs
 * notifyDataSetChanged to catch up after any change. Adding and editing open TimingEditActivity
 * for a result. Deleting removes the timer and then syncs to the gateway, with this activity as
 * the sync listener. The sync and timing-manager callbacks only post messages to mHandler, which
 * shows the dialog and toast and refreshes the list.
 */
package com.smarthome.phone.timer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.Timer;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

/**
 * 定时设置页面
 */
public class TimingSettingActivity extends Phonev2BaseActivity implements View.OnClickListener,
		ITimingObserver, ITimerService.OnSyncListener {

	/**
	 * Request codes are picked by startEditActivity from its title argument; onActivityResult does
	 * not tell them apart.
	 */
	private static final int REQUEST_CODE_ADD = 0;

	private static final int REQUEST_CODE_EDIT = 1;

	/**
	 * Adding is refused once the service holds this many timers or more; with 50 timers the count
	 * check fails and the limit toast shows instead.
	 */
	private static final int MAX_TIMING_COUNT = 50;

	private static final int MSG_SYNC_ING = 10;

	private static final int MSG_SYNC_SUCCESS = 11;

	private static final int MSG_SYNC_FAIL = 12;

	/** 定时管理有更新 */
	private static final int MSG_TIMING_MANAGER_UPDATED = 13;

	/**
	 * Kept so the anonymous listeners and the handler can use the activity as a Context.
	 */
	private TimingSettingActivity mContext = this;
	private LayoutInflater mInflater;
	private ListView mTimgListView = null;
	private TimingListAdapter mTimingListAdapter = null;

	private ITimerService mTimerService = ServiceManager.getTimerService();

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there even when sync callbacks arrive on another thread. MSG_SYNC_ING shows a progress
	 * dialog. Success and fail both dismiss it, show the delete result toast and redraw the list.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SYNC_ING: {
					DialogFactory.creatDefaultDialog(mContext, 2, null,
							getString(R.string.timing_toast_sync_to_gateway), false, null, null);
					break;
				}
				case MSG_SYNC_SUCCESS: {
					DialogFactory.dismissDialog();
					ToastUtil.showToast(mContext, getString(R.string.timing_toast_delete_success));
					mTimingListAdapter.notifyDataSetChanged();
					break;
				}
				case MSG_SYNC_FAIL: {
					DialogFactory.dismissDialog();
					ToastUtil.showToast(mContext, getString(R.string.timing_toast_delete_fail));
					mTimingListAdapter.notifyDataSetChanged();
					break;
				}
				case MSG_TIMING_MANAGER_UPDATED: {
					mTimingListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and mTheme, inherited from the base class, is
		// only touched after that call.
		setContentView(R.layout.timing_setting);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.timing_settings);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mTimgListView = (ListView) findViewById(R.id.timing_listview);
		mTimingListAdapter = new TimingListAdapter(this, mInflater);
		mTimgListView.setAdapter(mTimingListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onAddClick(View view) {
		if (view.getId() == R.id.add_timing) {
			// The count is read live from the service, so it includes timers added from elsewhere.
			if (mTimerService.getCount() < MAX_TIMING_COUNT)
				startEditActivity(1, null);
			else
				ToastUtil.showToast(mContext, getString(R.string.timing_toast_count_is_50));
		}
	}

	// title: 1 表示新增定时，2 表示编辑定时
	private void startEditActivity(int title, String timingId) {
		// The edit screen gets the title (1 for add, 2 for edit) and the timer number through
		// these extras; for an add the id extra is null.
		Intent intent = new Intent("timing.action");
		intent.setClass(this, TimingEditActivity.class);
		intent.putExtra("timing.data.title", title);
		intent.putExtra("timing.data.id", timingId);

		// Any title value other than 1 or 2 starts nothing.
		if (title == 1) {
			startActivityForResult(intent, REQUEST_CODE_ADD);
		} else if (title == 2) {
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		}
	}

	/**
	 * The adapter holds no copy of the timers: count and rows come straight from the service, so
	 * each row position must index the list returned by getAllTimers.
	 */
	private class TimingListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public TimingListAdapter(Context ctx, LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mTimerService.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Item objects and ids are not used by this screen; each row fetches its timer in
			// getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the view tag; child views are inflated and looked
			// up only when convertView is null.
			ViewHoder mViewHoder = null;
			if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = mInflater.inflate(R.layout.timing_setting_item, null);
				mViewHoder.mTitle = (TextView) convertView.findViewById(R.id.timing_title);
				mViewHoder.mTime = (TextView) convertView.findViewById(R.id.timing_time);
				mViewHoder.mDay = (TextView) convertView.findViewById(R.id.timing_day);
				mViewHoder.mEditBtn = (TextView) convertView.findViewById(R.id.edit_btn);
				mViewHoder.mDeleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}

			// The timer is final so the click listeners below keep the timer shown in this row.
			final Timer timing = (Timer) mTimerService.getAllTimers().get(position);
			String date = timing.getDate();
			String time = timing.getTime();
			String repeat = timing.getRepeat();
			// A one-off timer, whose repeat is empty, shows its date; a repeating timer shows its
			// repeat text in the same field.
			if (repeat.equals("")) {
				mViewHoder.mTime.setText(time);
				mViewHoder.mDay.setText(date);
			} else {
				mViewHoder.mTime.setText(time);
				mViewHoder.mDay.setText(repeat);
			}
			mViewHoder.mTitle.setText(timing.getName());
			// Listeners are set again on every bind because a recycled row may have shown another
			// timer.
			mViewHoder.mEditBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startEditActivity(2, timing.getNumber());
				}
			});
			mViewHoder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView mTVDialogMsg = (TextView) mInflater.inflate(
							R.layout.dialog_content_msg, null);
					AlertDialog mDialog = DialogFactory.showDialog(mContext, null, mTVDialogMsg,
							mContext.getString(R.string.yes), new DialogFactory.OnButtonClickListener() {
								@Override
								public boolean onClick(AlertDialog dialog) {
									// The timer is removed locally first; syncToGateway then
									// reports back through this activity's onSyncing, onSuccess or
									// onFail.
									mTimerService.removeTimer(timing);
									mTimerService.syncToGateway(mContext);
									return true;
								}
							}, mContext.getString(R.string.no), new DialogFactory.OnButtonClickListener() {
								@Override
								public boolean onClick(AlertDialog dialog) {
									return true;
								}
							});
					mTVDialogMsg.setText(mContext.getString(R.string.timing_tip_sure_delete)
							+ timing.getName() + " 定时器?");
					mDialog.show();
				}
			});
			// Rows for timers the user has no permission for are dimmed and their buttons made
			// unclickable. Permitted rows are set back to full alpha, since a recycled view may
			// have been dimmed.
			if (!AuthTool.isHasPermission(timing)) {
				mViewHoder.mEditBtn.setClickable(false);
				mViewHoder.mDeleteBtn.setClickable(false);
				ViewTool.setAlphaInvalid(convertView);
			} else {
				ViewTool.setAlphaValid(convertView);
			}
			return convertView;
		}

		class ViewHoder {
			TextView mTitle = null;
			TextView mTime = null;
			TextView mDay = null;
			TextView mEditBtn = null;
			TextView mDeleteBtn = null;
		}

	}

	@Override
	public void onSyncing() {
		// The callbacks only post messages, so the UI work runs in mHandler on the main thread.
		Message msg = mHandler.obtainMessage(MSG_SYNC_ING);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess() {
		Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);

		mHandler.sendMessage(msg);
	}

	@Override
	public void onFail() {
		Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onTimingManagerChanged() {
		Log.d("DIGITALHOME_TIMER", "定时设置检测到timing manager已经更新，即将刷新UI");
		// Only a refresh is needed, because the adapter re-reads the service on each redraw.
		mHandler.sendEmptyMessage(MSG_TIMING_MANAGER_UPDATED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code and result are ignored and the list is always redrawn, since the edit
		// screen may have changed timers in the service.
		mTimingListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
