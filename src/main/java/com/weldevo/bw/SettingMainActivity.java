/*
 * Edits one camera passed in the intent, whose UID, user name, password and display name fill the
 * form. Delete removes its database row, stops its native connection and returns flag delete. Save
 * writes changed fields, stops the connection and returns flag save. Both return the camera with
 * result 202, the code CameraListFragment expects for request 201.
 */
package com.weldevo.bw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldevo.bw.utils.DatabaseUtil;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

import vstc2.nativecaller.NativeCaller;

public class SettingMainActivity extends Phonev2BaseActivity implements View.OnClickListener{

	private IPCamera camera = null;
	private EditText mEditUID;
	private EditText mEditUser;
	private EditText mEditPwd;
	private EditText mEditName;
	private Button mbtnSave;
	private Button mbtnDelete;
	private Button mbtnParamSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_main);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.base_info));
		camera = (IPCamera) getIntent().getSerializableExtra("camera");
		init();
	}
	
	private void init() {
		mEditUID = (EditText)findViewById(R.id.editDID);
		mEditUser = (EditText)findViewById(R.id.editUser);
		mEditPwd = (EditText)findViewById(R.id.editPwd);
		mEditName = (EditText) findViewById(R.id.edit_dev_name);
		mbtnSave = (Button) findViewById(R.id.btn_save);
		mbtnDelete = (Button) findViewById(R.id.btn_delete);
		mbtnParamSetting = (Button) findViewById(R.id.btn_param_setting);
		// The UID is shown, but clickSave never reads it back, so edits to it are discarded.
		mEditUID.setText(camera.getUID());
		mEditUser.setText(camera.getUserName());
		mEditPwd.setText(camera.getUserPwd());
		mEditName.setText(camera.getName());
		mbtnDelete.setOnClickListener(this);
		mbtnSave.setOnClickListener(this);
		mbtnParamSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			clickDelete();
			break;
		case R.id.btn_save:
			clickSave();
			break;
		case R.id.btn_param_setting:
			clickParamSetting();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	private void clickDelete() {
		DatabaseUtil db = new DatabaseUtil(SettingMainActivity.this);
		db.open();
		boolean ret = db.deleteCamera(camera.getUID());
		db.close();
		System.out.println("delete ret =" + ret +" , uid = "+camera.getUID());
		// If the database delete fails, the connection stays up, no result is set and this screen
		// stays open.
		if(ret) {
			NativeCaller.StopPPPP(camera.getUID());
			Intent intent = new Intent();
			intent.putExtra("flag", "delete");
			intent.putExtra("camera", camera);
			setResult(202, intent);
			finish();
		}
	}
	
	private void clickSave() {
		// flag turns true if user, password or name differs. Changing only the name from Door to
		// Gate sets it, and all four values are then passed to updateCamera. With no change no
		// result is set, so the caller receives RESULT_CANCELED.
		boolean flag = false;
		String user = mEditUser.getText().toString();
		String pwd = mEditPwd.getText().toString();
		String name = mEditName.getText().toString();
		if(user != null && !user.equals(camera.getUserName())) {
			flag = true;
			camera.setUserName(user);
		}
		if(pwd != null && !pwd.equals(camera.getUserPwd())) {
			flag = true;
			camera.setUserPwd(pwd);
		}
		if(name != null && !name.equals(camera.getName())) {
			flag = true;
			camera.setName(name);
		}
		if(flag) {
			DatabaseUtil db = new DatabaseUtil(SettingMainActivity.this);
			db.open();
			db.updateCamera(camera.getName(), camera.getUID(), camera.getUserName(), camera.getUserPwd());
			db.close();
			// The connection is stopped so the caller's save handling can reconnect with the new
			// credentials.
			NativeCaller.StopPPPP(camera.getUID());
			Intent intent = new Intent();
			intent.putExtra("flag", "save");
			intent.putExtra("camera", camera);
			setResult(202, intent);
		}
		finish();
	}
	
	private void clickParamSetting() {
		// Status 2 is the only value treated as online. Any other value, or a null camera, shows a
		// long toast saying the camera is offline and settings cannot open.
		if(camera != null && camera.getStatus() == 2) {
			Intent intent = new Intent(SettingMainActivity.this, SettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("camera", camera);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		}else {
			Toast.makeText(this, "该摄像机不在线,无法进入设置界面", Toast.LENGTH_LONG).show();
		}
	}
	
	
}
