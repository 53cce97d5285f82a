package com.weldevo.bw;

import android.os.Bundle;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

/**
 * Reads the camera's UID and credentials from the extras SettingActivity passes and shows them.
 */
public class SettingWifiActivity extends Phonev2BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_setting_detail);
		super.onCreate(savedInstanceState);
		setTitle("Wi-Fi设置");
		((TextView) findViewById(R.id.txt_udid)).setText(getIntent().getStringExtra("cameraid"));
		((TextView) findViewById(R.id.txt_user)).setText(getIntent().getStringExtra("camera_name"));
		((TextView) findViewById(R.id.txt_pwd)).setText(getIntent().getStringExtra("camera_pwd"));
	}
}
