package com.weldevo.bw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.weldevo.bw.utils.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;

/**
 * Changes the user name and password of the camera whose UID, user name and password SettingActivity
 * passes: on the camera, in the store and in the list's camera, so that the next connection uses them.
 */
public class SettingUserActivity extends Phonev2BaseActivity {
	private String strDID;
	private EditText mEditUser;
	private EditText mEditPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_setting_detail);
		super.onCreate(savedInstanceState);
		setTitle("用户设置");
		strDID = getIntent().getStringExtra("cameraid");
		((TextView) findViewById(R.id.txt_udid)).setText(strDID);
		mEditUser = (EditText) findViewById(R.id.editUser);
		mEditPwd = (EditText) findViewById(R.id.editPwd);
		mEditUser.setText(getIntent().getStringExtra("camera_name"));
		mEditPwd.setText(getIntent().getStringExtra("camera_pwd"));
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			String user = mEditUser.getText().toString();
			String pwd = mEditPwd.getText().toString();
			NativeCaller.PPPPUserSetting(strDID, user, pwd);
			for (IPCamera camera : CameraListFragment.mCameraList) {
				if (camera.getUID().equalsIgnoreCase(strDID)) {
					camera.setUserName(user);
					camera.setUserPwd(pwd);
					DatabaseUtil db = new DatabaseUtil(this);
					db.open();
					db.updateCamera(camera.getName(), camera.getUID(), user, pwd);
					db.close();
				}
			}
			finish();
		}
		super.onClick(v);
	}
}
