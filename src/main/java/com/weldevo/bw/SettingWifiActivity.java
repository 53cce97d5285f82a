/*
 * Shows the camera ID from the "cameraid" extra and, when the save button is clicked, passes that
 * ID with the typed SSID and password to the native Wi-Fi setting call, then closes the screen.
 */
package com.weldevo.bw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

import vstc2.nativecaller.NativeCaller;

/**
 * Sends the camera whose UID SettingActivity passes the name and password of the Wi-Fi network to join.
 */
public class SettingWifiActivity extends Phonev2BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_setting_wifi);
		super.onCreate(savedInstanceState);
		setTitle("Wi-Fi设置");
		((TextView) findViewById(R.id.txt_udid)).setText(getIntent().getStringExtra("cameraid"));
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			// The fields are read at click time, so empty fields are sent as empty strings.
			NativeCaller.PPPPWifiSetting(getIntent().getStringExtra("cameraid"), ((EditText) findViewById(R.id.edit_ssid)).getText().toString(), ((EditText) findViewById(R.id.editPwd)).getText().toString());
			finish();
		}
		// Runs for every click, after finish(), so the base activity still handles its own views.
		super.onClick(v);
	}
}
