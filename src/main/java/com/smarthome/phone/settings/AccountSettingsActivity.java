/*
 * Shows account settings in one of two modes chosen from the logged-in user: the user named admin
 * gets a list of all users with add and edit buttons, and anyone else sees their own username and
 * password. In admin mode a local broadcast receiver waits for the auth reply to queryUsers,
 * rebuilds UserCache from it and then refreshes the list adapter, which copies only the usernames
 * into mUsernameList. Adding and editing happen in AddUserActivity and EditUserActivity. A
 * RESULT_OK from either one sends a fresh query, so the list is reloaded from a new reply rather
 * than patched locally.
 */
package com.smarthome.phone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.services.AuthenticationManager;

import java.util.ArrayList;

public class AccountSettingsActivity extends Phonev2BaseActivity {

	/**
	 * Upper bound checked before opening AddUserActivity: with 49 cached users the add screen
	 * opens, but with 50 only a toast is shown.
	 */
	private static final int MAX_USER_COUNT = 50;
	/**
	 * Usernames shown by the adapter, in UserCache order; a row's position is also the index sent
	 * to EditUserActivity.
	 */
	private ArrayList<String> mUsernameList = new ArrayList<String>();
	private UserListAdapter mListAdapter;
	private View mAreaAdmin;
	private View mAreaCommon;
	private ListView mListviewUsers;
	private Button mBtnAdd;
	private BroadcastReceiver mReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_account_setttings_activity);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.account_settings));

		mAreaAdmin = findViewById(R.id.llayout_admin_user);
		mAreaCommon = findViewById(R.id.llayout_common_user);

		// Views are wired only for the branch chosen here, so mReceiver stays null for non-admin
		// users.
		checkUserType();
	}

	private void checkUserType() {
		// The match is exact and case-sensitive against the logged-in user's name.
		if ("admin".equals(Configuration.getConfiguration().getUser().getUserName())) {
			mAreaCommon.setVisibility(View.GONE);
			mAreaAdmin.setVisibility(View.VISIBLE);
			setupViewAdmin();
		} else {
			mAreaAdmin.setVisibility(View.GONE);
			mAreaCommon.setVisibility(View.VISIBLE);
			setupViewCommon();
		}
	}

	private void setupViewCommon() {
		User userLogined = Configuration.getConfiguration().getUser();
		TextView textviewUsername = (TextView) findViewById(R.id.textview_username);
		TextView textviewPasswd = (TextView) findViewById(R.id.textview_passwd);
		textviewUsername.setText(userLogined.getUserName());
		textviewPasswd.setText(userLogined.getPassWord());
	}

	private void setupViewAdmin() {
		mListviewUsers = (ListView) findViewById(R.id.listview_users);
		mListAdapter = new UserListAdapter();
		mListviewUsers.setAdapter(mListAdapter);

		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// UserCache is filled by the query reply, so the count reflects the last
				// successful reply plus any user AddUserActivity cached since.
				if (UserCache.getInstance().getCount() < MAX_USER_COUNT) {
					startAdduserActivity();
				} else {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.settings_toast_user_count_is_50));
				}
			}
		});
		IntentFilter filter = new IntentFilter("com.smarthome.broadcast.ACTION.auth");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.smarthome.broadcast.ACTION.auth".equals(intent.getAction())) {
					// Only replies of type 6 are handled; other types, or a missing extra read as
					// -1, are ignored. A missing result flag counts as failure.
					int authType = intent.getIntExtra("auth.type", -1);
					if (6 == authType) {
						if (intent.getBooleanExtra("auth.result", false)) {
							Log.d("DIGITALHOME_AUTH", "查询所有user成功");
							ArrayList<String> usernameList = (ArrayList<String>) intent
									.getStringArrayListExtra("auth.data");
							// The cache is cleared first so that it mirrors exactly the users in
							// this reply, not a merge with older data.
							UserCache.getInstance().clear();
							// each entry: "<username> <password> <jurisdiction>"
							for (String name : usernameList) {
								User user = new User();

								Log.d("DIGITALHOME_AUTH", "name: " + name.split(" ")[0]);

								// For an entry "alice pw1 1" the parts are alice, pw1 and 1,
								// giving username alice, password pw1 and jurisdiction 1.
								String[] array = name.split(" ");
								user.setUserName(array[0]);

								user.setPassWord(array.length > 0 ? array[1] : "");
								user.setJurisdiction(Integer.parseInt(array[2]));

								UserCache.getInstance().addUser(user);
							}

							// The adapter reads from UserCache, so it is refreshed only after
							// every entry has been added.
							mListAdapter.updateData();
						} else {
							Log.d("DIGITALHOME_AUTH", "查询所有user失败");
						}
					}
				}
			}
		};

		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);

		// The receiver is registered before the query is sent, so the reply cannot arrive unheard.
		queryAllUser();

	}

	private void queryAllUser() {
		AuthenticationManager authManager = AuthenticationManager.getManager();
		authManager.queryUsers(Configuration.getConfiguration().getUser());
	}

	private void startAdduserActivity() {
		Intent intent = new Intent(this, AddUserActivity.class);
		startActivityForResult(intent, 1);
	}

	private void startEdituserActivity(int userIndex) {

		Log.d("DIGITALHOME_AUTH", "编辑user [ " + userIndex + " ]");
		Intent intent = new Intent(this, EditUserActivity.class);
		intent.putExtra("accountsettings.data", userIndex);
		startActivityForResult(intent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are not checked: RESULT_OK from the add screen (1) or the edit screen (2)
		// reloads the list. A cancel or any other code leaves the list as is.
		if (resultCode != RESULT_CANCELED) {
			switch (resultCode) {
			case RESULT_OK:
				queryAllUser();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the admin path creates the receiver, so for other users the null check skips
		// unregistering.
		if (null != mReceiver) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		}
	}

	private class UserListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public UserListAdapter() {
			mInflater = getLayoutInflater();
		}

		public void updateData() {

			// The list is rebuilt from scratch each time, keeping the cache's order so that
			// positions line up with the index EditUserActivity receives.
			mUsernameList.clear();
			ArrayList<User> userList = UserCache.getInstance().getAllUser();

			for (User user : userList) {
				mUsernameList.add(user.getUserName());
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mUsernameList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored in their tag instead of inflating and
			// looking up views again.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.settings_account_setttings_listview_item, null);
				viewHolder.imgview = (ImageView) convertView.findViewById(R.id.imgview_icon);
				viewHolder.txtview = (TextView) convertView.findViewById(R.id.textview_user_name);
				viewHolder.btn = (Button) convertView.findViewById(R.id.btn_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.txtview.setText(mUsernameList.get(position));
			// A new listener is set on every bind, so a recycled row's button edits its current
			// position, not the one it was first created for.
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startEdituserActivity(position);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView imgview;
			TextView txtview;
			Button btn;
		}

	}

}
