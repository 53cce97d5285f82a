package com.weldevo.bw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weldevo.bw.utils.DatabaseUtil;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

/**
 * Stores a new camera and returns it to CameraListFragment with result code 102 and extra "addCam".
 */
public class AddCameraActivity extends Phonev2BaseActivity implements View.OnClickListener{
	private EditText mEditUID;
	private EditText mEditName;
	private EditText mEditUser;
	private EditText mEditPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera_add);
		super.onCreate(savedInstanceState);
		setTitle("添加摄像机");
		mEditUID = (EditText) findViewById(R.id.editDID);
		mEditName = (EditText) findViewById(R.id.edit_dev_name);
		mEditUser = (EditText) findViewById(R.id.editUser);
		mEditPwd = (EditText) findViewById(R.id.editPwd);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			clickSave();
		}
		super.onClick(v);
	}

	private void clickSave() {
		String uid = mEditUID.getText().toString().trim();
		if (uid.length() == 0) {
			Toast.makeText(this, "请输入摄像机UID", Toast.LENGTH_SHORT).show();
			return;
		}
		IPCamera camera = new IPCamera(mEditName.getText().toString(), uid, mEditUser.getText().toString(), mEditPwd.getText().toString());
		DatabaseUtil db = new DatabaseUtil(this);
		db.open();
		boolean ret = db.addCamera(camera.getName(), camera.getUID(), camera.getUserName(), camera.getUserPwd());
		db.close();
		if (ret) {
			Intent intent = new Intent();
			intent.putExtra("addCam", camera);
			setResult(102, intent);
			finish();
		}
	}
}
