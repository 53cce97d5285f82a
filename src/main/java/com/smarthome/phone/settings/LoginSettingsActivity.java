/*
 * Lets the user edit the username, password, remember flag and SN, and fill in the gateway
 * address, for LoginActivity. Launched with action "action.login.data", it starts from the values
 * LoginActivity sends; otherwise every field starts empty and the port starts at -1. Gateway
 * search (request 16) sets IP, port and SN, while QR scanning (request 17) sets only the SN. Save
 * returns every value to LoginActivity as an OK result and closes the screen.
 */
package com.smarthome.phone.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.client.android.QRCodeScanActivity;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.SharedPreferenceHelper;
import com.smarthome.phone.util.ToastUtil;

public class LoginSettingsActivity extends Phonev2BaseActivity
{

	private String mUsername;

	private String mPasswd;

	private boolean mRemember;

	private String mIp;

	private String mSn;

	private EditText mEditUsername;

	private EditText mEditPasswd;

	private EditText mEditSn;

	private CheckBox mChkboxRemember;

	private int mPort = -1;

	private SharedPreferenceHelper mSpHelper;

	private Resources mResoure;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.login_setttings_activity);
		super.onCreate(savedInstanceState);

		mResoure = getResources();
		setupView();
	}

	private void setupView()
	{

		Intent data = getIntent();
		// Only LoginActivity's action fills in the extras; any other launch shows empty fields.
		if (data != null && "action.login.data".equals(data.getAction()))
		{
			mUsername = data.getStringExtra("username");
			mPasswd = data.getStringExtra("password");
			mSn = data.getStringExtra("sn_number");
			mIp = data.getStringExtra("ip");
			mPort = data.getIntExtra("port", -1);
			mRemember = data.getBooleanExtra("remember_passwd", false);
		}
		else
		{
			mUsername = "";
			mPasswd = "";
			mSn = "";
			mIp = "";
			mPort = -1;
			mRemember = false;
		}
		mEditUsername = (EditText) findViewById(R.id.edit_username);
		mEditPasswd = (EditText) findViewById(R.id.edit_passwd);
		mEditSn = (EditText) findViewById(R.id.edit_sn_number);
		mChkboxRemember = (CheckBox) findViewById(R.id.chkbox_remeber_passwd);

		mEditUsername.setText(mUsername);
		mEditPasswd.setText(mPasswd);
		mEditSn.setText(mSn);
		mChkboxRemember.setChecked(mRemember);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each result and cancel gets its own toast. A cancel leaves the current values as they
		// are.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 16)
			{

				ToastUtil.showToast(LoginSettingsActivity.this, mResoure.getString(R.string.login_tip_search_gateway_suc));
				// A gateway search returns the address and port along with the SN, so a local
				// login becomes possible after it.
				mIp = data.getStringExtra("ip");
				mPort = data.getIntExtra("port", -1);
				mSn = data.getStringExtra("SCAN_RESULT");
				mEditSn.setText(mSn);
			}
			else if (requestCode == 17)
			{

				mSn = data.getStringExtra("SCAN_RESULT");
				mEditSn.setText(mSn);
				ToastUtil.showToast(LoginSettingsActivity.this, mResoure.getString(R.string.login_tip_scan_sn_success));
			}
		}
		else if (resultCode == RESULT_CANCELED)
		{

			if (requestCode == 16)
			{

				ToastUtil.showToast(LoginSettingsActivity.this, mResoure.getString(R.string.login_tip_search_gateway_fail));
			}
			else if (requestCode == 17)
			{

				ToastUtil.showToast(LoginSettingsActivity.this, mResoure.getString(R.string.login_tip_scan_sn_fail));
			}
		}
	}

	private void searchGateway()
	{
		Intent intent = new Intent();
		intent.setClass(LoginSettingsActivity.this, SearchGatewayActivity.class);
		startActivityForResult(intent, 16);
	}

	private void scanSn()
	{
		Intent intent = new Intent();
		intent.setClass(LoginSettingsActivity.this, QRCodeScanActivity.class);
		intent.setAction("com.smarthome.SCAN");
		intent.putExtra("PROMPT_MESSAGE", getResources().getString(R.string.login_scan_prompt_msg));
		intent.putExtra("SCAN_WIDTH", 240);
		intent.putExtra("SCAN_HEIGHT", 240);
		startActivityForResult(intent, 17);
	}

	/**
	 * Text typed into the fields replaces username, password and SN. IP and port are sent back
	 * unchanged unless a gateway search set them. LoginActivity handles request code 18 and only
	 * then copies the values into its fields.
	 */
	private void saveData()
	{
		mUsername = mEditUsername.getText().toString();
		mPasswd = mEditPasswd.getText().toString();
		mSn = mEditSn.getText().toString();

		Intent result = new Intent();
		result.putExtra("username", mUsername);
		result.putExtra("password", mPasswd);
		result.putExtra("remember_passwd", mChkboxRemember.isChecked());
		result.putExtra("sn_number", mSn);
		result.putExtra("ip", mIp);
		result.putExtra("port", mPort);
		setResult(RESULT_OK, result);

		ToastUtil.showToast(LoginSettingsActivity.this, mResoure.getString(R.string.login_tip_save_complete));
		finish();
	}

	public void onBtnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_save:
			saveData();
			break;

		case R.id.btn_search_gateway:
			searchGateway();
			break;

		case R.id.btn_scan_sn:
			scanSn();
			break;
		}
	}
}
