/*
 * Shows a TV input panel that inflates the same panel_tpd layout as DemoPanelTPDActivity and is
 * titled with the "DEVICE_NAME" extra. That activity fills in the extra with its own device name.
 * A helper wires buttons and dims any whose command is missing from the instruct map.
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

public class DemoPanelTPDInputActivity extends Phonev2BaseActivity implements View.OnClickListener {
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
		// Comes from DemoPanelTPDActivity, which forwards the name it was started with.
		mCommonDeviceName = mIntent.getStringExtra("DEVICE_NAME");
		mTheme.setText(mCommonDeviceName);
	}

	/**
	 * A button whose cmd key is absent from mInstructs is disabled and drawn at 0.3 alpha; with a
	 * null map all buttons stay enabled.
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
	public void onClick(View view) {

	}

}
