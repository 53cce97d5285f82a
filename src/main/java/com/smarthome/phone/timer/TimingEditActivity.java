/*
 * Screen for creating or editing one appliance timer: a name, a device name, and either a one-off
 * date and time or a time with repeat weekdays. onCreate picks add or edit mode from the launching
 * intent. In add mode it registers a blank Timer with the timer service at once, so the
 * device-selection screen can find it by number and cancel() must remove it. save() checks the
 * widgets, copies their text into the held Timer, stores it and starts a gateway sync with this
 * activity as listener. The sync callbacks are relayed through mHandler, and the screen closes
 * with RESULT_OK only when the sync succeeds.
 */
package com.smarthome.phone.timer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.smarthome.model.Timer;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.util.Date;

/**
 * 电器定时编辑界面
 * 
 */
public class TimingEditActivity extends Phonev2BaseActivity implements ITimerService.OnSyncListener {

	/**
	 * 启动电器定时编辑activity intentFilterAction
	 */
	public final static String ACTION = "timing.action";

	/**
	 * title intentFilterExtra
	 */
	public final static String EXTRA_TITLE = "timing.data.title";

	/**
	 * timer intent filter extra
	 */
	public final static String EXTRA_ID = "timing.data.id";

	/**
	 * Values expected in EXTRA_TITLE; mCurTitle holds one of them and picks the add or edit path
	 * in onCreate, checkInput, cancel and save.
	 */
	public final static int TITLE_ADD = 1;
	public final static int TITLE_EDIT = 2;
	/**
	 * Tells showTimeDialog which button receives the picked time.
	 */
	private static final int MODE_SINGLE = 0;
	private static final int MODE_REPEAT = 1;

	/**
	 * Message codes that the sync listener callbacks post to mHandler.
	 */
	private static final int MSG_SYNC_ING = 10;
	private static final int MSG_SYNC_SUCCESS = 11;
	private static final int MSG_SYNC_FAIL = 12;

	private int mCurTitle;

	/**
	 * Same object as this; it is passed both as the Context for dialogs and toasts and as the sync
	 * listener.
	 */
	private TimingEditActivity mContext = this;
	private Timer mCurEditTimer = null;

	private ITimerService mTimerService = ServiceManager.getTimerService();

	private View mViewSingle, mViewRepeat;
	private EditText mEditName;
	private EditText mEditDeviceName;
	private CheckedTextView mChkTextviewSingle;
	private CheckedTextView mChkTextviewRepeat;
	private Button mBtnDate, mBtnTimeSingle, mBtnTimeRepeat, mBtnWeekday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base class's onCreate runs, and setupView depends on
		// this layout being inflated.
		setContentView(R.layout.timing_setting_edit);
		super.onCreate(savedInstanceState);

		setupView();

		Intent extraIntent = getIntent();
		mCurTitle = TITLE_ADD;
		if (extraIntent != null && ACTION.equals(extraIntent.getAction())) {
			String id = extraIntent.getStringExtra(EXTRA_ID);
			// The title extra counts only when a timer id is present. With an id and EXTRA_TITLE =
			// 2 the screen edits; without an id it is always add mode, whatever the extra holds.
			mCurTitle = id != null ? extraIntent.getIntExtra(EXTRA_TITLE, TITLE_ADD) : TITLE_ADD;
			if (id != null) {
				mCurEditTimer = mTimerService.getTimerByNumber(id);
				// An id the service no longer knows closes the screen before any field is filled
				// or any title is set.
				if (mCurEditTimer == null) {
					ToastUtil.showToast(this, "该定时可能不存在！");
					finish();
					return;
				}
				Log.d("DIGITALHOME_TIMER", "cur timing: " + mCurEditTimer.toString());
				mEditName.setText(mCurEditTimer.getName());
				mEditDeviceName.setText(mCurEditTimer.getDeviceName());

				String time = mCurEditTimer.getTime();
				String date = mCurEditTimer.getDate();
				String repeat = mCurEditTimer.getRepeat();
				// An empty repeat string marks a one-off timer; save writes "" into repeat for
				// one-off timers and "" into date for repeating ones.
				if (repeat.equals("")) {
					mBtnDate.setText(date);
					mBtnTimeSingle.setText(time);
					showSingle();
				} else {
					mBtnTimeRepeat.setText(time);
					mBtnWeekday.setText(repeat);
					showRepeat();
				}
			}
		}
		// The new Timer is added to the service before the user has entered anything. This lets
		// startEditDeviceActivity and onActivityResult look it up by number, and makes cancel
		// responsible for removing it.
		if (mCurTitle == TITLE_ADD) {
			mCurEditTimer = new Timer();
			mCurEditTimer.setNumber(mTimerService.genNewTimerNumber());
			mTimerService.addTimer(mCurEditTimer);
			setTitle(getString(R.string.timing_title_add));
		} else if (mCurTitle == TITLE_EDIT) {
			setTitle(getString(R.string.timing_title_edit));
		}
	}

	private void setupView() {
		mEditName = (EditText) findViewById(R.id.edit_timing_name);
		mEditDeviceName = (EditText) findViewById(R.id.edittext_select_scene);
		mChkTextviewSingle = (CheckedTextView) findViewById(R.id.btn_single);
		mChkTextviewRepeat = (CheckedTextView) findViewById(R.id.btn_repeat);

		mViewSingle = findViewById(R.id.llayout_single);
		mViewRepeat = findViewById(R.id.llayout_repeat);
		mBtnDate = (Button) findViewById(R.id.btn_select_date_single);
		mBtnTimeSingle = (Button) findViewById(R.id.btn_select_time_single);
		mBtnTimeRepeat = (Button) findViewById(R.id.btn_select_time_repeat);
		mBtnWeekday = (Button) findViewById(R.id.btn_select_weekday_repeat);
	}

	private void showSingle() {
		mChkTextviewSingle.setChecked(true);
		mChkTextviewRepeat.setChecked(false);
		mViewSingle.setVisibility(View.VISIBLE);
		mViewRepeat.setVisibility(View.INVISIBLE);
	}

	private void showRepeat() {
		mChkTextviewSingle.setChecked(false);
		mChkTextviewRepeat.setChecked(true);
		mViewSingle.setVisibility(View.INVISIBLE);
		mViewRepeat.setVisibility(View.VISIBLE);
	}

	/**
	 * The picker opens on today's date. Date.getYear counts years from 1900 and getMonth is
	 * zero-based, so the callback adds 1 to the month. Month index 2 with day 5 is shown as "-3-5"
	 * after the year, with no zero padding.
	 */
	private void showDateDialog() {
		Date date = new Date(System.currentTimeMillis());
		int year = date.getYear() + 1900;
		int month = date.getMonth();
		int day = date.getDate();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				mBtnDate.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
			}
		}, year, month, day);
		dialog.show();
	}

	/**
	 * The picker opens at the current time in 24-hour mode. Single digits are padded, so hour 7
	 * and minute 5 become "07:05". The mode argument decides which button shows the result.
	 */
	private void showTimeDialog(final int mode) {
		Date date = new Date(System.currentTimeMillis());

		int hour = date.getHours();
		int minute = date.getMinutes();

		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				String h = String.valueOf(hour);
				String m = String.valueOf(minute);
				if (h.length() == 1)
					h = "0" + h;
				if (m.length() == 1)
					m = "0" + m;

				if (mode == MODE_SINGLE) {
					mBtnTimeSingle.setText(new StringBuilder().append(h).append(":").append(m));
				} else if (mode == MODE_REPEAT) {
					mBtnTimeRepeat.setText(new StringBuilder().append(h).append(":").append(m));
				}
			}
		}, hour, minute, true);
		dialog.show();
	}

	/**
	 * The dialog content is inflated anew on every call. On confirm, one character is appended for
	 * each checked box in fixed order from day1 to day7, so checking day1 and day3 yields two
	 * characters. If nothing is checked the result is "", which checkInput rejects.
	 */
	private void showWeekdayDialog() {
		View content = getLayoutInflater().inflate(R.layout.timing_setting_weekday_dialog_content, null);

		final CheckBox chkBox1 = (CheckBox) content.findViewById(R.id.chkbox_day1);
		final CheckBox chkBox2 = (CheckBox) content.findViewById(R.id.chkbox_day2);
		final CheckBox chkBox3 = (CheckBox) content.findViewById(R.id.chkbox_day3);
		final CheckBox chkBox4 = (CheckBox) content.findViewById(R.id.chkbox_day4);
		final CheckBox chkBox5 = (CheckBox) content.findViewById(R.id.chkbox_day5);
		final CheckBox chkBox6 = (CheckBox) content.findViewById(R.id.chkbox_day6);
		final CheckBox chkBox7 = (CheckBox) content.findViewById(R.id.chkbox_day7);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.timing_set_weekday);
		builder.setView(content);
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				String weekdays = "";
				if (chkBox1.isChecked()) {
					weekdays += "一";
				}
				if (chkBox2.isChecked()) {
					weekdays += "二";
				}
				if (chkBox3.isChecked()) {
					weekdays += "三";
				}
				if (chkBox4.isChecked()) {
					weekdays += "四";
				}
				if (chkBox5.isChecked()) {
					weekdays += "五";
				}
				if (chkBox6.isChecked()) {
					weekdays += "六";
				}
				if (chkBox7.isChecked()) {
					weekdays += "日";
				}
				mBtnWeekday.setText(weekdays);
			}
		});
		builder.create().show();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Checks run in order and stop at the first failure, showing its own toast. The name is
	 * checked first, then the device, then the date and time fields of the mode currently
	 * selected.
	 */
	private boolean checkInput() {
		String name = mEditName.getText().toString().trim();

		// check name
		if (name.equals("")) {
			ToastUtil.showToast(this, getString(R.string.timming_err_mast_bee_title));
			return false;
		}
		// In add mode any existing name is refused.
		if (mCurTitle == TITLE_ADD) {
			Log.d("DIGITALHOME_TIMER", "title = 1, name = " + name + ", timingName = " + mCurEditTimer.getName());
			if (mTimerService.nameExsit(name)) {
				ToastUtil.showToast(this, getString(R.string.timming_err_title_has_exist));
				return false;
			}
		} else if (mCurTitle == TITLE_EDIT) {
			Log.d("DIGITALHOME_TIMER", "title = 2, name = " + name + ", timingName = " + mCurEditTimer.getName());
			// In edit mode the duplicate check runs only when the name changed, so keeping the
			// timer's own name passes.
			if (!name.equals(mCurEditTimer.getName())) {
				if (mTimerService.nameExsit(name)) {
					ToastUtil.showToast(this, getString(R.string.timming_err_title_has_exist));
					return false;
				}
			}
		}

		// check action
		if (mEditDeviceName.getText().toString().equals("")) {
			ToastUtil.showToast(this, getString(R.string.timing_err_select_device_instruct));
			return false;
		}

		// check date and time
		if (mChkTextviewSingle.isChecked()) {
			if (mBtnDate.getText().toString().equals("")) {
				ToastUtil.showToast(this, getString(R.string.timing_err_date_is_null));
				return false;
			}
			if (mBtnTimeSingle.getText().toString().equals("")) {
				ToastUtil.showToast(this, getString(R.string.timing_err_time_is_null));
				return false;
			}
		} else {
			if (mBtnTimeRepeat.getText().toString().equals("")) {
				ToastUtil.showToast(this, getString(R.string.timing_err_time_is_null));
				return false;
			}
			if (mBtnWeekday.getText().toString().equals("")) {
				ToastUtil.showToast(this, getString(R.string.timming_err_repeat_times_mast_bee_choose));
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the placeholder Timer created in add mode is removed; edit mode leaves the stored timer
	 * as it is.
	 */
	private void cancel() {
		if (mCurTitle == TITLE_ADD) {
			mTimerService.removeTimer(mCurEditTimer);
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Both branches take the values from the widgets, not from the Timer. Add mode also trims the
	 * one-off time and sets the state to "off"; edit mode leaves the state alone. The screen stays
	 * open after syncToGateway and waits for the listener callbacks.
	 */
	private void save() {
		if (checkInput()) {
			if (mCurTitle == TITLE_ADD) {
				mCurEditTimer.setName(mEditName.getText().toString().trim());
				mCurEditTimer.setDeviceName(mEditDeviceName.getText().toString());
				if (mChkTextviewSingle.isChecked()) {
					mCurEditTimer.setDate(mBtnDate.getText().toString().trim());
					mCurEditTimer.setTime(mBtnTimeSingle.getText().toString().trim());
					mCurEditTimer.setRepeat("");
				} else {
					mCurEditTimer.setDate("");
					mCurEditTimer.setTime(mBtnTimeRepeat.getText().toString());
					mCurEditTimer.setRepeat(mBtnWeekday.getText().toString());
				}
				mCurEditTimer.setState("off");
				mTimerService.updateTimer(mCurEditTimer);
			} else {
				mCurEditTimer.setName(mEditName.getText().toString().trim());
				mCurEditTimer.setDeviceName(mEditDeviceName.getText().toString());
				if (mChkTextviewSingle.isChecked()) {
					mCurEditTimer.setDate(mBtnDate.getText().toString().trim());
					mCurEditTimer.setTime(mBtnTimeSingle.getText().toString());
					mCurEditTimer.setRepeat("");
				} else {
					mCurEditTimer.setDate("");
					mCurEditTimer.setTime(mBtnTimeRepeat.getText().toString());
					mCurEditTimer.setRepeat(mBtnWeekday.getText().toString());
				}
				mTimerService.updateTimer(mCurEditTimer);
			}
			mTimerService.syncToGateway(mContext);
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity.
	 * The listener callbacks only post messages here, so dialog, toast and finish calls run on
	 * that thread whichever thread reports the sync.
	 */
	private Handler mHandler = new Handler() {
		// 为主窗口提供更新数据的接口
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SYNC_ING:
				DialogFactory.creatDefaultDialog(mContext, 2, null,
						getString(R.string.timing_toast_sync_to_gateway), false, null, null);
				break;
			case MSG_SYNC_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(mContext, getString(R.string.timing_toast_sync_success));
				// The result is set and the screen closed only after a successful sync.
				TimingEditActivity.this.setResult(RESULT_OK);
				TimingEditActivity.this.finish();
				break;
			// On failure the progress dialog closes but the screen stays, so the user can save
			// again or cancel.
			case MSG_SYNC_FAIL:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(mContext, getString(R.string.timing_toast_sync_fail));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSyncing() {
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

	/**
	 * Back is routed through cancel so the add-mode placeholder is removed and RESULT_CANCELED is
	 * returned.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * This overrides a click handler from the base class. The back arrow and the cancel button
	 * share cancel().
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
		case R.id.btn_cancel:
			cancel();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.btn_edit:
			startEditDeviceActivity();
			break;
		case R.id.btn_single:
			showSingle();
			break;
		case R.id.btn_repeat:
			showRepeat();
			break;
		case R.id.btn_select_date_single:
			showDateDialog();
			break;
		case R.id.btn_select_time_single:
			showTimeDialog(MODE_SINGLE);
			break;
		case R.id.btn_select_time_repeat:
			showTimeDialog(MODE_REPEAT);
			break;
		case R.id.btn_select_weekday_repeat:
			showWeekdayDialog();
			break;
		}
	}

	private static final int REQUEST_CODE_EDIT_DEVICE = 0x1000;

	/**
	 * The child screen receives only the timer number, which is why add mode registers the Timer
	 * with the service first.
	 */
	private void startEditDeviceActivity() {
		Intent intent = new Intent(mContext, TimingEditDeviceActivity2.class);
		intent.putExtra("timing_id", mCurEditTimer.getNumber());
		this.startActivityForResult(intent, REQUEST_CODE_EDIT_DEVICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any RESULT_OK reloads the timer by number and shows its
		// device name. Unsaved edits in the other fields are not lost, because save reads them
		// from the widgets rather than from the replaced Timer object.
		if (resultCode == RESULT_OK) {
			mCurEditTimer = mTimerService.getTimerByNumber(mCurEditTimer.getNumber());
			mEditDeviceName.setText(mCurEditTimer.getDeviceName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
