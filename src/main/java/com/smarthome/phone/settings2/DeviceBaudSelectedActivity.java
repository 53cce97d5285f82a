/*
 * Lets the user pick a serial baud rate for a data-transport device passed in the "device" extra.
 * A tap encodes the row index as a hex byte, wraps it in a control instruction and a proxy
 * instruction, and queues it on the central server while a sync dialog shows. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, checks config replies for this
 * device's number and passes the outcome to mHandler. On success, mHandler returns the chosen rate
 * under "baud" with result code 301; on failure it stays open.
 */
package com.smarthome.phone.settings2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;

import java.util.Arrays;

public class DeviceBaudSelectedActivity extends Phonev2BaseActivity {
	private static final int BAUD_SET_SUCCESS = 100;
	private static final int BAUD_SET_FAILED = 101;
	private SettingDevice mDevice;
	private ListView mListViewBaud;
	private MyListAdapter mAdapter;
	/**
	 * The position in this array is the code sent to the device, and a reply's baud value is
	 * turned back into an index here, so reordering entries changes what is sent and shown.
	 */
	public static String mBaudArray[] = { "300", "600", "900", "1200", "2400",
			"4800", "9600", "14400", "19200", "28800", "38400", "50000",
			"57600", "76800", "100000", "115200" };
	private DatatransportConfigBrodcastReceiver mDatatransportConfigBrodcastReceiver = null;
	private IntentFilter mDatatransportConfigFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_baud_selected);
		super.onCreate(savedInstanceState);
        mTheme.setText(R.string.title_activity_device_baud_selected);
        mDevice = (SettingDevice) getIntent().getSerializableExtra("device");
        mDatatransportConfigBrodcastReceiver = new DatatransportConfigBrodcastReceiver();
		mDatatransportConfigFilter = new IntentFilter();
		mDatatransportConfigFilter
				.addAction("com.smarthome.device.datatransport.config");
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(mDatatransportConfigBrodcastReceiver,
						mDatatransportConfigFilter);
        init();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no reply reaches a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mDatatransportConfigBrodcastReceiver);
		super.onDestroy();
	}

	private void init() {
		mListViewBaud = (ListView) findViewById(R.id.list_baud);
		mAdapter = new MyListAdapter(this);
		mAdapter.addAll(Arrays.asList(mBaudArray));
		mListViewBaud.setAdapter(mAdapter);
		mListViewBaud.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				setDeviceBaud(pos);
			}
		});
	}

	private void setDeviceBaud(int pos) {
		String deviceID = "00";
		// The index becomes two upper-case hex digits: position 11 gives "b", then "B", then "0B".
		// The 16 entries keep it within "00" to "0F".
		String ret = Integer.toHexString(pos).toUpperCase();
		if (ret.length() == 1) {
			ret = "0" + ret;
		}
		// The payload is the device number, then "00", the rate byte, and two more "00" bytes; the
		// type code comes from the device's category.
		String zigbeeCmd = InstructionUtil.createControlInstruction("7E",
				DeviceUtils.getDeviceHexType(mDevice.getSmartControlDevice().getCategory()),
				mDevice.getSmartControlDevice().getNumber() + deviceID + ret
						+ "00" + "00");
		
		String cmd = ProxyInstructionUtil.createIns("00", "01", zigbeeCmd);
		CentralAdministration.getServer().addDeviceControlTask(cmd, 250);
		// The sync dialog stays up until mHandler dismisses it on a matching reply.
		DialogFactory.creatDefaultDialog(DeviceBaudSelectedActivity.this, 2,
				null, getString(R.string.setting_sync), false, null, null);
	}

	private class DatatransportConfigBrodcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			String devId = intent.getStringExtra("devId");
			String devType = intent.getStringExtra("devType");
			String status = intent.getStringExtra("status");
			String baud = intent.getStringExtra("baud");
			String verify = intent.getStringExtra("verify");
			String stop = intent.getStringExtra("stop");
			Message mMessage = null;
			// Replies for other device numbers are ignored, so the dialog stays up for them.
			if (devId.equals(mDevice.getSmartControlDevice().getNumber())) {
				if (status.equals("00")) {
					mMessage = mHandler.obtainMessage(BAUD_SET_SUCCESS);
					// The reply's baud hex string is parsed as an index into mBaudArray; for
					// example "0B" becomes 11, which mHandler shows as "50000".
					mMessage.arg1 = (int)HexUtil.hexString2long(baud);
					mHandler.sendMessage(mMessage);
				} else {
					mMessage = mHandler.obtainMessage(BAUD_SET_FAILED);
					mHandler.sendMessage(mMessage);
				}
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can safely touch dialogs,
	 * toasts and the activity result.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BAUD_SET_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(DeviceBaudSelectedActivity.this,
						getString(R.string.baud_setting_success));
				Intent intent =new Intent();
				// arg1 must be 0 to 15 to index mBaudArray.
				intent.putExtra("baud",mBaudArray[(int)msg.arg1]);
				setResult(301,intent);
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				break;
			// On failure the activity stays open so another rate can be tried.
			case BAUD_SET_FAILED:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(DeviceBaudSelectedActivity.this,
						getString(R.string.baud_setting_failed));
				break;
			default:
				break;
			}
		}
	};
}
