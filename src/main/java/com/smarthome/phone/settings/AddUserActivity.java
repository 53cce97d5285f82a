/*
 * Lets an admin create a user. The OK button validates the three fields, fills mUser and sends it
 * through AuthenticationManager.addUser, and a local broadcast receiver waits for the reply. An
 * auth reply of type 2 with a true result adds mUser to UserCache, sets RESULT_OK and closes the
 * screen; a false result leaves the screen open and shows a toast. Jurisdiction is never set here,
 * so mUser carries whatever a new User holds.
 */
package com.smarthome.phone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.smarthome.core.authentication.User;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.services.AuthenticationManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserActivity extends Phonev2BaseActivity {

	private EditText mEditUsername;
	private EditText mEditPasswd;
	private EditText mEditPasswdAgain;
	private Button mBtnOk;
	/**
	 * One User object is reused across taps; each valid tap overwrites its name and password
	 * before sending.
	 */
	private User mUser = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_add_user_activity);
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.settings_add_user));
		setupView();

	}

	private void setupView() {

		mEditUsername = (EditText) findViewById(R.id.edit_username);
		mEditPasswd = (EditText) findViewById(R.id.edit_passwd);
		mEditPasswdAgain = (EditText) findViewById(R.id.edit_passwd_again);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is cleared first so that checkInput can move it to whichever field fails.
				mEditUsername.clearFocus();
				mEditPasswd.clearFocus();
				mEditPasswdAgain.clearFocus();
				if (checkInput()) {
					mUser.setUserName(mEditUsername.getText().toString());
					mUser.setPassWord(mEditPasswd.getText().toString());
					AuthenticationManager authManager = AuthenticationManager.getManager();
					authManager.addUser(mUser);
				}
			}

		});

		IntentFilter filter = new IntentFilter("com.smarthome.broadcast.ACTION.auth");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.smarthome.broadcast.ACTION.auth".equals(intent.getAction())) {
					int authType = intent.getIntExtra("auth.type", -1);
					// Only type 2 replies matter here, and a missing result extra counts as
					// failure.
					if (2 == authType) {
						if (intent.getBooleanExtra("auth.result", false)) {
							Log.d("DIGITALHOME_AUTH", "增加用户成功");
							UserCache.getInstance().addUser(mUser);
							// RESULT_OK makes the calling account screen query the user list
							// again.
							AddUserActivity.this.setResult(RESULT_OK);
							finish();
						} else {
							Log.d("DIGITALHOME_AUTH", "增加用户失败");
							ToastUtil.showToast(AddUserActivity.this, "用户名已存在，请重新设置用户名!");
						}
					}
				}
			}
		};

		// Registered once from onCreate and unregistered in onDestroy; the mReceiver field is
		// declared further down.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
	}

	/**
	 * Checks the fields in order, stopping at the first failure with a toast and focus on that
	 * field, and returns true only if every check passes. An empty field gets its own message
	 * before the pattern check. For example, bob_1 fails the username pattern because of the
	 * underscore, and a 17-character password fails the 1 to 16 limit.
	 */
	private boolean checkInput() {
		boolean result = false;
		Pattern pattern = null;
		Matcher matcher = null;
		String str = mEditUsername.getText().toString();
		if (str.equals("")) {
			ToastUtil.showToast(this, getString(R.string.settings_tip_input_username));
			mEditUsername.requestFocus();
		} else {

			pattern = Pattern.compile("[a-zA-Z0-9]{1,12}");
			matcher = pattern.matcher(str);
			if (!matcher.matches()) {
				ToastUtil.showToast(this, getString(R.string.settings_tip_username_error));
				mEditUsername.requestFocus();
			} else {
				String passwd = mEditPasswd.getText().toString();
				String temp = "";
				if (passwd.equals("")) {
					ToastUtil.showToast(this, getString(R.string.settings_tip_input_passwd));
					mEditPasswd.requestFocus();
				} else {
					pattern = Pattern.compile("[a-zA-Z0-9]{1,16}");
					matcher = pattern.matcher(passwd);
					if (!matcher.matches()) {
						ToastUtil.showToast(this, getString(R.string.settings_tip_passwd_format_error));
						mEditPasswd.requestFocus();
					} else {
						temp = mEditPasswdAgain.getText().toString();
						// The confirmation must equal the password exactly, including case.
						if (!temp.equals(passwd)) {
							ToastUtil.showToast(this, getString(R.string.settings_tip_input_passwd_again));
							mEditPasswdAgain.requestFocus();
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	private BroadcastReceiver mReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mReceiver) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		}
	}

}
