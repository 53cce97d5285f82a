/*
 * Lists the devices with one property in a ListView and lets the user turn on or off the scene
 * that has each device's name, or open an edit screen for that device. Each toggle writes to the
 * scene service at once. The adapter keeps, per row, the status seen when the row was first bound
 * and the latest status, and a back press compares the two to decide whether to ask. Confirming
 * builds the scene JSON through SceneJsonTool and waits for its upload callback, which posts to a
 * main-thread Handler. Cancelling writes the first-bind statuses back to the scenes.
 */
package com.smarthome.phone.di;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.scenery.utils.SceneJsonTool;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.timer.SwitchButton;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class ActivityDiList extends Phonev2BaseActivity {
	private ListView mDiListView;
	private List<SmartControlDevice> mDIList;
	private DiAdapter mAdapter = null;
	private ISceneService mSceneService;
	private AlertDialog mDialog = null;
	/**
	 * Message code whose only effect is to refresh the list.
	 */
	private static final int MSG_TIMING_MANAGER_UPDATED = 4;

	private static final int JSON_UPLOAD_SUCCESS = 0;
	private static final int JSON_UPLOAD_FAILED = 1;
	/**
	 * The no-argument Handler runs on the thread that builds the activity, so the upload callbacks
	 * post here to dismiss the dialog, show toasts and finish from that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JSON_UPLOAD_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ActivityDiList.this, getString(R.string.timing_toast_sync_success));
				ActivityDiList.this.finish();
				break;
			case JSON_UPLOAD_FAILED:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(ActivityDiList.this, getString(R.string.timing_toast_sync_fail));
				// update() clears both status arrays, so the next binds take the current scene
				// statuses as the new baseline, and a later back press asks again only after
				// another toggle.
				mAdapter.update();
				break;
			case MSG_TIMING_MANAGER_UPDATED:
				mAdapter.update();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Holds a row's views and is kept in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHoder {
		SwitchButton mStatus;
		Button mButton = null;
		TextView mTextView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.di_list_activity);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.io_activity_name);
		mDiListView = (ListView) findViewById(R.id.di_listview);
		// The device list is read here into mDIList, which the adapter uses for its count and
		// items.
		mDIList = (List<SmartControlDevice>) ServiceManager.getDeviceService().queryDevicesByRoomAndProperty(-1L,
				"I/O输入");
		// The adapter must be built after mDIList is set, because its constructor sizes the status
		// arrays from getCount().
		mAdapter = new DiAdapter();
		mDiListView.setAdapter(mAdapter);
		mSceneService = ServiceManager.getSceneService();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			onBackPressed();
			break;
		}

	}

	/**
	 * Leaves at once unless a toggle changed a scene since its row was first bound; otherwise asks
	 * whether to sync or undo.
	 */
	public void onBackPressed() {
		if (mAdapter.statusIsChanged()) {
			showHintDialog();
		} else {
			this.finish();
		}
	}

	/**
	 * reset() must run before update(), because update() wipes the arrays that reset() reads the
	 * first-bind statuses from.
	 */
	private void abortSettings() {
		mAdapter.reset();
		mAdapter.update();
	}

	private void saveSettings() {
		// Clears the arrays first, so the statuses now in the scenes become the baseline once the
		// rows rebind.
		mAdapter.update();
		DialogFactory.creatDefaultDialog(this, 2, null,
				getString(R.string.timing_toast_sync_to_gateway), false, null, null);
		// The callback may run off the main thread, so it only posts a message code to mHandler.
		SceneJsonTool.creatSceneJsonFile(new UploadNoticeCallback() {
			@Override
			public void onUploadSuccess(String fileName, int state) {
				mHandler.sendEmptyMessage(JSON_UPLOAD_SUCCESS);
			}

			@Override
			public void onUploadFail(String fileName) {
				mHandler.sendEmptyMessage(JSON_UPLOAD_FAILED);
			}
		});
	}

	private void showHintDialog() {
		TextView contentView = (TextView) getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
		contentView.setText(getString(R.string.di_tip_changed));
		// Any earlier hint dialog is closed first, so repeated back presses leave only one on
		// screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.showDialog(this, null, contentView, getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						saveSettings();
						return true;
					}
				}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						abortSettings();
						return true;
					}
				});
	}

	/**
	 * Row i keeps mOldStatus[i] and mNewStatus[i]. A null entry means the row hasn't been bound
	 * since the last update(), and "default" marks a device with no scene of the same name.
	 */
	public class DiAdapter extends BaseAdapter {

		private String mOldStatus[];
		private String mNewStatus[];

		/**
		 * Both arrays take the list size at the time of the call, and getView and the loops index
		 * them by list position.
		 */
		private void initTimingStatus() {
			mOldStatus = new String[this.getCount()];
			mNewStatus = new String[this.getCount()];

		}

		public void update() {
			initTimingStatus();
			this.notifyDataSetChanged();
		}

		/**
		 * Restores a row only when its latest status differs from a first-bind status that isn't
		 * "default". Example: row 2 bound as "on" and then toggled to "off" gives new "off"
		 * against old "on", so its scene is set back to "on" and saved.
		 */
		private void reset() {

			for (int i = 0; i < mAdapter.getCount(); i++) {
				// rows that were never shown have no recorded status
				if (mNewStatus[i] != null && !mNewStatus[i].equals(mOldStatus[i])) {
					if (mOldStatus[i] != null && !"default".equals(mOldStatus[i])) {
						SmartControlDevice device = mAdapter.getItem(i);
						if (device == null) {
							return;
						}
						Scene scene = mSceneService.querySceneByName(device.getName());
						if (scene == null) {
							return;
						}
						scene.setStatus(mOldStatus[i]);
						mSceneService.updateScene(scene);
					}

				}
			}
		}

		/**
		 * Rows never bound are skipped. A row toggled from on to off and back to on counts as
		 * unchanged, because the new status equals the old one again.
		 */
		public boolean statusIsChanged() {
			for (int i = 0; i < this.getCount(); i++) {
				if (mNewStatus[i] != null && !mNewStatus[i].equals(mOldStatus[i])) {
					return true;
				}
			}
			return false;
		}

		public DiAdapter() {
			initTimingStatus();
		}

		@Override
		public int getCount() {
			return mDIList == null ? 0 : mDIList.size();
		}

		@Override
		public SmartControlDevice getItem(int position) {
			return (SmartControlDevice) mDIList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoder mViewHoder;

			if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = getLayoutInflater().inflate(R.layout.di_listview_item, null);
				mViewHoder.mButton = (Button) convertView.findViewById(R.id.edit_btn);
				mViewHoder.mTextView = (TextView) convertView.findViewById(R.id.device_name);
				mViewHoder.mStatus = (SwitchButton) convertView.findViewById(R.id.togglebtn_onoff);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}

			final SmartControlDevice device = getItem(position);
			if (device != null) {
				// The scene is looked up by device name on every bind, so the switch shows the
				// stored status.
				final Scene scene = mSceneService.querySceneByName(device.getName());
				if (scene != null) {
					// The first bind records the old status; every bind records the current one as new.
					if (mOldStatus[position] == null) {
						mOldStatus[position] = scene.getStatus();
					}
					mNewStatus[position] = scene.getStatus();
					// Only the exact status "on" shows the switch as on; any other value shows it
					// as off.
					mViewHoder.mStatus.setOn(scene.getStatus().equals("on"));
				} else {
					// Setting both to "default" makes reset() and statusIsChanged() treat this row
					// as unchanged.
					mOldStatus[position] = "default";
					mNewStatus[position] = "default";
					mViewHoder.mStatus.setOn(false);
				}

				// The listener is set again on each bind because rows are recycled. The captured
				// scene and position belong to the row being bound now.
				mViewHoder.mStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (scene != null) {
							SwitchButton sbtn = (SwitchButton) v;
							scene.setStatus(sbtn.isOn() ? "on" : "off");
							mSceneService.updateScene(scene);
							// Records the latest status so that onBackPressed() sees the change.
							mNewStatus[position] = scene.getStatus();
						} else {
							// With no scene, a toast is shown and nothing is stored.
							Toast.makeText(ActivityDiList.this, R.string.di_msg_edit, Toast.LENGTH_SHORT).show();
						}
					}
				});

				// set device name text
				mViewHoder.mTextView.setText(device.getName());

				mViewHoder.mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityDiList.this, ActivityDiEdit.class);
						// The edit screen gets the device name under the "DEVICE_NAME" extra.
						intent.putExtra("DEVICE_NAME", device.getName());
						startActivity(intent);
					}
				});
			}

			return convertView;
		}
	}
}
