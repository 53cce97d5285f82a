/*
 * Edits one security zone. The zone is looked up by the name given in the launching intent. Each
 * resume loads every sensor and the zone's sensor mappings on a background task, then lists the
 * mappings; a row's check sets that sensor's alarm flag. A dialog lets the user tick sensors from
 * the full list into mHoldSensorList, and its save button rebuilds mZoneDeviceMappingList from
 * those names. Save checks the delay and hands the zone and mappings to the security service,
 * while delete asks first. Service callbacks post messages to mHandler, which shows progress and,
 * on success, returns the zone and operation type with result code 101.
 */
package com.smarthome.phone.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity registers itself as the sync listener for both update and delete calls, so one set
 * of callbacks handles either outcome.
 */
public class SecuritySettingsEditActivity extends Phonev2BaseActivity implements ISecurityService.OnSyncListener
{
	private ListView mListViewSensor;
	private EditText mEditTextDelay;
	/**
	 * Message codes for mHandler, one per sync callback; each callback posts only its code and the
	 * handler does the UI work.
	 */
	private final int MSG_SYNCING = 1;
	private final int MSG_SYNC_SUCCESS = 2;
	private final int MSG_SYNC_FAIL = 3;
	private List<SecurityDevice> mAllSensorList;
	private List<SecurityZoneDeviceMapping> mZoneDeviceMappingList;
	/**
	 * Besides the zone's names, this list records the ticks made in the add-sensor dialog and is
	 * consumed when that dialog is saved, so it is rebuilt from the mappings before each use.
	 */
	List<String> mHoldSensorList;// 已经加在防区里的 需要打勾的传感器名字 name
	private SecurityZone mZone;
	/** 添加传感器到防区的对话框 */
	private AlertDialog mDialogAddSensor;
	/** 删除防区的对话框 */
	private AlertDialog mDialogDeleteZone;
	private TextView mTextViewDeleteZoneDialogMsg;
	private ZoneDeviceListViewAdapter mZoneDeviceListViewAdapter;
	private ISecurityService mSecurityService;
	private ISecurityService.OnSyncListener mSyncListener;
	/**
	 * Sent back as the "type" extra on success: the intent's value after a save, "delete" after a
	 * confirmed delete, or null if the intent gave none.
	 */
	private String mOperationType = null;

	public SecuritySettingsEditActivity()
	{
		super();
		mAllSensorList = new ArrayList<SecurityDevice>();
		mZoneDeviceMappingList = new ArrayList<SecurityZoneDeviceMapping>();
		mHoldSensorList = new ArrayList<String>();
		mDialogAddSensor = null;
		mDialogDeleteZone = null;
		mSyncListener = this;
		mOperationType = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.security_settings_edit_activity);
		super.onCreate(savedInstanceState);
		mOperationType = getIntent().getStringExtra("type");
		mSecurityService = ServiceManager.getSecurityService();
		String zoneName = getIntent().getStringExtra("zoneName");
		// If no zone has that name, the screen closes and setupView is skipped, so the views and
		// the adapter exist only when mZone does.
		mZone = mSecurityService.getSecurityZoneByName(zoneName);
		if (mZone != null)
		{
			setTitle(mZone.getName());
			setupView();
		}
		else
		{// 防区为空
			finish();
		}

	}

	private void setupView()
	{
		// 设置防区的延时时间
		mEditTextDelay = (EditText) findViewById(R.id.edittext_delay_time);
		// The delay is kept on the zone as a string, the same form saveDelay writes back.
		mEditTextDelay.setText(mZone.getDelay());

		// 显示防区里的传感器
		mListViewSensor = (ListView) findViewById(R.id.listview_security);
		mZoneDeviceListViewAdapter = new ZoneDeviceListViewAdapter();
		mListViewSensor.setAdapter(mZoneDeviceListViewAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mZone != null)
		{
			// Both service reads run off the main thread. The lists are swapped in only in
			// onPostExecute, on the main thread, where the adapters read them.
			new AsyncTask<Object, Integer, Boolean>()
			{
				private List<SecurityDevice> tempSensorList;
				private List<SecurityZoneDeviceMapping> tempList;

				@Override
				protected Boolean doInBackground(Object... params)
				{
					tempSensorList = mSecurityService.getAllSecurityDevices();
					tempList = mSecurityService.getSecurityDevicesInZone(mZone);
					Boolean hasData = tempList != null && tempList.size() > 0;

					return hasData;

				}

				@Override
				protected void onPostExecute(Boolean result)
				{
					// A null or empty result keeps the previous list. So a zone with no sensors
					// goes on showing whatever the list held before, which at first is nothing.
					if (tempSensorList != null && tempSensorList.size() > 0)
					{
						mAllSensorList = tempSensorList;
					}
					if (result)
					{
						// When the service returns mappings, they replace the in-memory list,
						// including any edits made to it before this resume.
						mZoneDeviceMappingList = tempList;
						// The names must be refreshed before the redraw, because the add-sensor
						// dialog ticks its boxes from mHoldSensorList.
						refreshSensorNamesInZone();
						mZoneDeviceListViewAdapter.updateData();
					}
				}

			}.execute();
		}

	}

	/**
	 * 将防区中包含的传感器的名字 放到 集合中保存<br>
	 * 界面显示相关
	 */
	private void refreshSensorNamesInZone()
	{
		// Clearing first means ticks left by an earlier dialog session do not carry over;
		// duplicate names in the mappings are copied as they are.
		mHoldSensorList.clear();
		for (int i = 0; i < mZoneDeviceMappingList.size(); i++)
		{
			mHoldSensorList.add(mZoneDeviceMappingList.get(i).getName());
		}
	}

	private void addSensor2Zone()
	{
		// This resets the ticks to the zone's current sensors whether the dialog is new or reused,
		// so a cancelled session leaves no stale ticks.
		refreshSensorNamesInZone();
		// The dialog and its adapter are built once and reused until onStop clears them.
		if (mDialogAddSensor == null)
		{
			ListView listView = (ListView) getLayoutInflater().inflate(R.layout.security_settings_edit_add_sensor_dialog_content, null);
			AllSensorAdapter allSensorAdapter = new AllSensorAdapter();
			listView.setAdapter(allSensorAdapter);
			mDialogAddSensor = DialogFactory.showDialog(this, mZone.getName(), listView, getString(R.string.save),
					new DialogFactory.OnButtonClickListener()
					{

						@Override
						public boolean onClick(AlertDialog dialog)
						{
							// 删除一些传感器
							Iterator<SecurityZoneDeviceMapping> mappingIterator = mZoneDeviceMappingList.iterator();
							// Reconciles the mappings with the ticked names. A mapping whose name
							// is ticked is kept and its name struck from mHoldSensorList; any
							// other mapping is dropped. Afterwards the list holds only names that
							// have no mapping yet. For example, mappings A and B with ticks B and
							// C keep B, drop A, and leave C to be added below.
							while (mappingIterator.hasNext())
							{
								SecurityZoneDeviceMapping mapping = mappingIterator.next();
								if (mHoldSensorList.contains(mapping.getName()))
								{
									mHoldSensorList.remove(mapping.getName());
								}
								else
								{
									mappingIterator.remove();
								}
							}

							// 增加一些传感器
							for (int j = 0, holdSensorSize = mHoldSensorList.size(); j < holdSensorSize; j++)
							{
								// Each remaining name becomes a new mapping. Its MAC and type come
								// from the service's device of that name, and its alarm flag stays
								// off until the user checks it in the zone list.
								String sensorName = mHoldSensorList.get(j);
								SecurityDevice sensor = mSecurityService.getSecurityDeviceByName(sensorName);

								SecurityZoneDeviceMapping newMapping = new SecurityZoneDeviceMapping();
								newMapping.setName(sensorName);
								newMapping.setMac(sensor.getSensorMac());
								newMapping.setType(sensor.getSensorType());
								newMapping.setIsAlarm(false);
								newMapping.setSecurityZone(mZone);
								mZoneDeviceMappingList.add(newMapping);// 添加新的防区传感器
							}
							// These changes stay in memory until the Save button sends them
							// through saveZone.
							mZoneDeviceListViewAdapter.updateData();

							return true;
						}
					}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener()
					{

						@Override
						public boolean onClick(AlertDialog dialog)
						{

							return true;
						}
					});
		}
		else
		{
			mDialogAddSensor.show();
		}

	}

	/**
	 * Accepts only one to four digits, then only a value from 0 to 180; both failures show the
	 * same error dialog. A valid value is normalised through Long, so "0090" is stored as "90".
	 * Returns true only when mZone's delay was updated.
	 */
	private boolean saveDelay()
	{
		boolean saved = false;
		String delayString = mEditTextDelay.getText().toString().trim();
		// The pattern also rejects signs, spaces and an empty field, and four digits fit easily in
		// a Long, so Long.valueOf below cannot throw.
		String regex = "[0-9]{1,4}";
		if (!Pattern.matches(regex, delayString))
		{
			DialogFactory.creatDefaultDialog(SecuritySettingsEditActivity.this, 9, 0,
					R.string.security_error_tip_delay_0_180, false, null, null);

		}
		else
		{
			Long delayNum = Long.valueOf(delayString);
			if (delayNum >= 0 && delayNum <= 180)
			{
				delayString = String.valueOf(delayNum);
				mZone.setDelay(delayString);
				saved = true;
			}
			else
			{
				DialogFactory.creatDefaultDialog(SecuritySettingsEditActivity.this, 9, 0,
						R.string.security_error_tip_delay_0_180, false, null, null);
			}
		}

		return saved;
	}

	private void saveZone()
	{
		// Nothing is sent unless the delay passes; the service reports progress through the
		// OnSyncListener callbacks below.
		if (saveDelay())
		{
			mOperationType = getIntent().getStringExtra("type");
			mSecurityService.exeUpdateSecurityZone(mZone, mZoneDeviceMappingList, mSyncListener);
		}
	}

	private void deleteZone()
	{
		if (mDialogDeleteZone == null)
		{
			mTextViewDeleteZoneDialogMsg = (TextView) getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
			mTextViewDeleteZoneDialogMsg.setText("确定删除" + mZone.getName() + "吗？");
			// The "no" listener does nothing but return true; the "yes" listener starts the
			// delete.
			mDialogDeleteZone = DialogFactory.showDialog(this, null, mTextViewDeleteZoneDialogMsg, getString(R.string.no), new DialogFactory.OnButtonClickListener()
			{

				@Override
				public boolean onClick(AlertDialog dialog)
				{

					return true;
				}
			}, getString(R.string.yes), new DialogFactory.OnButtonClickListener()
			{

				@Override
				public boolean onClick(AlertDialog dialog)
				{
					// Marks the result as a delete so the caller can tell it apart from an update.
					// Saving the zone restores the type passed in.
					mOperationType = "delete";
					mSecurityService.exeDeleteSecurityZone(mZone, mSyncListener);
					return true;
				}
			});
		}
		else
		{
			// On reuse the message is set again, so it names the zone as it is now.
			mTextViewDeleteZoneDialogMsg.setText("确定删除" + mZone.getName() + "吗？");
			mDialogDeleteZone.show();
		}

	}

	public void onBtnClick(View view)
	{
		// Dispatches the screen's buttons by view id; any other id does nothing.
		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.btn_delete:
			deleteZone();
			break;
		case R.id.btn_save:
			saveZone();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.imagebtn_add:
			addSensor2Zone();
			break;
		default:
			break;
		}
	}

	/**
	 * Created without a Looper argument, so messages are handled on the thread that created the
	 * activity, whichever thread the sync callbacks arrive on.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case MSG_SYNCING:
				DialogFactory.creatDefaultDialog(SecuritySettingsEditActivity.this, 2, null,
						getString(R.string.security_tip_uploading), false, null, null);
				break;
			case MSG_SYNC_SUCCESS:
				// 同步成功
				DialogFactory.dismissDialog();
				ToastUtil.showToast(SecuritySettingsEditActivity.this, getString(R.string.security_toast_uploading_success));
				// Result code 101 carries the operation type and the zone. The screen finishes
				// only on success, so after a failure it stays open for another try.
				Intent intent = new Intent();
				intent.putExtra("type", mOperationType);
				intent.putExtra("zone", mZone);
				setResult(101, intent);
				finish();
				break;
			case MSG_SYNC_FAIL:
				// 同步失败
				DialogFactory.dismissDialog();
				// The progress dialog is dismissed before the error shows, and the edits stay in
				// memory so Save can be pressed again.
				DialogFactory.creatDefaultDialog(SecuritySettingsEditActivity.this, 9, null,
						getString(R.string.security_toast_uploading_fail), false, null, null);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reads mZoneDeviceMappingList directly, with no copy of its own, so updateData must follow
	 * any change to that list.
	 */
	private class ZoneDeviceListViewAdapter extends BaseAdapter
	{

		public void updateData()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{

			return mZoneDeviceMappingList.size();
		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.security_settings_edit_listview_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_sensor_name);
				viewHolder.mChkTextViewState = (CheckedTextView) convertView.findViewById(R.id.checkedtextview_sensor_state);
				convertView.setTag(viewHolder);

			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final SecurityZoneDeviceMapping mapping = mZoneDeviceMappingList.get(position);

			viewHolder.mTextViewName.setText(mapping.getName());
			viewHolder.mChkTextViewState.setChecked(mapping.getIsAlarm());
			// The listener is replaced on every bind because rows are recycled. It toggles the
			// view itself and writes the new state into this position's mapping, which is sent
			// with the zone on the next save.
			viewHolder.mChkTextViewState.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CheckedTextView chkTV = (CheckedTextView) v;
					chkTV.toggle();
					mapping.setIsAlarm(chkTV.isChecked());

				}
			});

			return convertView;
		}

		class ViewHolder
		{
			TextView mTextViewName;
			CheckedTextView mChkTextViewState;
		}

	}

	/**
	 * Lists every device in mAllSensorList and keeps each checkbox in step with mHoldSensorList by
	 * sensor name.
	 */
	private class AllSensorAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{

			return mAllSensorList.size();
		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.security_settings_edit_add_sensor_dialog_content_item, null);
				viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_add_sensor_name);
				viewHolder.mChkboxAdd = (CheckBox) convertView.findViewById(R.id.chkbox_add_sensor);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final SecurityDevice sensor = mAllSensorList.get(position);
			viewHolder.mTextViewName.setText(sensor.getSensorName());

			// The new listener is attached before setChecked below. So on a recycled row, any
			// callback that setChecked triggers reaches this sensor's listener rather than the
			// previous row's, finds the list already matching, and changes nothing.
			viewHolder.mChkboxAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					String sensorName = sensor.getSensorName();
					if (isChecked)
					{
						// 如果选中，次传感器不在集合中，添加到集合中
						if (!mHoldSensorList.contains(sensorName))
						{
							mHoldSensorList.add(sensorName);
						}
					}
					else
					{
						// 如果没选中，次传感器在集合中，从集合中移除
						if (mHoldSensorList.contains(sensorName))
						{
							mHoldSensorList.remove(sensorName);
						}

					}

				}
			});
			if (mHoldSensorList.contains(sensor.getSensorName()))
			{
				viewHolder.mChkboxAdd.setChecked(true);
			}
			else
			{
				viewHolder.mChkboxAdd.setChecked(false);
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView mTextViewName;
			CheckBox mChkboxAdd;
		}

	}

	@Override
	public void onSyncIng()
	{
		// Each of the three callbacks only posts its message code; the dialogs, toast and result
		// are handled in mHandler.
		Message msg = mHandler.obtainMessage(MSG_SYNCING);
		msg.sendToTarget();
	}

	@Override
	public void onSyncSuccess()
	{
		Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
		msg.sendToTarget();
	}

	@Override
	public void onSyncFail()
	{
		Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
		msg.sendToTarget();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Dismissing and nulling both dialogs makes the next add or delete build new ones, with
		// the current zone name and a new adapter.
		if (mDialogAddSensor != null)
		{
			mDialogAddSensor.dismiss();
			mDialogAddSensor = null;
		}
		if (mDialogDeleteZone != null)
		{
			mDialogDeleteZone.dismiss();
			mDialogDeleteZone = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

}
