/*
 * Shows a TV-style control panel titled with the device name passed in the "DEVICE_NAME" extra. A
 * click on the view with id tv_input opens DemoPanelTPDInputActivity and passes the same name on,
 * so the input screen carries the same title. Every click is then handed to the base activity's
 * onClick.
 */
package com.smarthome.phone.demonstrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;

import java.util.Map;

public class DemoPanelTPDActivity extends Phonev2BaseActivity implements View.OnClickListener {
	private IDeviceService mDeviceService;
	private Map<String, Instruct> mInstructs;
	private SmartControlDevice mCommonDevice;
	private String mCommonDeviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.panel_tpd);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.tv_control);
		Intent mIntent = getIntent();
		mCommonDeviceName = mIntent.getStringExtra("DEVICE_NAME");
		// The device name replaces the string-resource title set just above; with no extra,
		// getStringExtra yields null.
		mTheme.setText(mCommonDeviceName);
	}

	/**
	 * Sends the view's clicks to onClick; when a command map exists but has no entry for cmd, the
	 * button is disabled and dimmed to 30% opacity, while a null map leaves it enabled.
	 */
	private void setBtunState(String cmd, int ViewId) {
		View v = findViewById(ViewId);
		v.setClickable(true);
		v.setFocusable(true);
		v.setOnClickListener(this);
		if (mInstructs != null) {
			Instruct instruct = mInstructs.get(cmd);
			if (instruct == null) {
				v.setEnabled(false);
				ViewHelper.setAlpha(v, 0.3f);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_input:
			Intent mIntent = new Intent(this, DemoPanelTPDInputActivity.class);
			mIntent.putExtra("DEVICE_NAME", mCommonDeviceName);
			startActivity(mIntent);
			break;
		default:
			break;
		}
		// The base handling runs after the input screen has been started, for every view id.
		super.onClick(view);
	}

}
