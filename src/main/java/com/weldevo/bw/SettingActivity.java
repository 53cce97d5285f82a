/*
 * Shows two setting rows for the camera passed in the starting intent under the key camera.
 * Tapping the Wi-Fi row or the password row opens the matching settings activity with a slide-in
 * animation. Both pass the camera's UID, user name and password under the same three extra keys.
 */
package com.weldevo.bw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

public class SettingActivity extends Phonev2BaseActivity implements View.OnClickListener{
	
	private String strDID;
	private String cameraName;
	private String cameraPwd;
	private IPCamera camera;
	
	private RelativeLayout wifi_Relat;
	private RelativeLayout pwd_Relat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.setting));
		
		// The camera extra must be present, because getDataFromOther and both click cases
		// dereference it without a null check.
		camera = (IPCamera) getIntent().getSerializableExtra("camera");
		
		getDataFromOther();
		initView();
	}
	
	private void getDataFromOther(){
		strDID = camera.getUID();
		cameraName = camera.getUserName();
		cameraPwd = camera.getUserPwd();
	}
	
	private void initView(){
		wifi_Relat = (RelativeLayout)findViewById(R.id.wifi_setting);
		pwd_Relat = (RelativeLayout)findViewById(R.id.pwd_setting);
		
		wifi_Relat.setOnClickListener(this);
		pwd_Relat.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		// Both cases send identical extras, so only the target activity differs. camera_name
		// carries the user name, not the display name.
		switch (v.getId()) {
		case R.id.wifi_setting:
			Intent intent1 = new Intent(this,SettingWifiActivity.class);
			intent1.putExtra("cameraid", camera.getUID());
			intent1.putExtra("camera_name", camera.getUserName());
			intent1.putExtra("camera_pwd", camera.getUserPwd());
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.pwd_setting:
			Intent intent2 = new Intent(this,SettingUserActivity.class);
			intent2.putExtra("cameraid", camera.getUID());
			intent2.putExtra("camera_name", camera.getUserName());
			intent2.putExtra("camera_pwd", camera.getUserPwd());
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
