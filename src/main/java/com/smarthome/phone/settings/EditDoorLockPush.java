/*
 * Lets the user pick a door-lock member role for one user and sends the role list to the gateway.
 * onCreate loads all roles from the door-lock service, builds eight fixed role labels, reads the
 * user id from the "id" extra and copies the shared temporary authorization map of
 * EditUserActivity. setupView then preselects the spinner from the user's stored role. Each
 * spinner selection writes into mMemberroleList through the adapter's setRole, changing that list
 * in place. OK syncs the list to the gateway and returns RESULT_OK, while back or cancel restores
 * the copied map and returns RESULT_CANCELED.
 */
package com.smarthome.phone.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarthome.core.authentication.User;
import com.smarthome.model.DoorLockRole;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IDoorlockService;
import com.smarthome.services.ServiceManager;
import com.smarthome.services.impl.DoorlockService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditDoorLockPush extends Phonev2BaseActivity{
	private static final String ROOM_ALL_DEVICE_NAME = "全部";
	private Button mBtnOK, mBtnCancel;
	private ListView mListviewDevices;
	/**
	 * Stays -1 when no "id" extra was passed; it is the lookup key in UserCache and also the id
	 * written into roles.
	 */
	private int mCurUserId = -1;
	
	private IDoorlockService mDoorlockService;
	/**
	 * Roles from the service; after onCreate it is never null, because a null result is replaced
	 * with an empty list.
	 */
	List<DoorLockRole> mMemberroleList;
	private MemberroleSpinnerAdapter mMemberroleSpinnerAdapter;
	private Spinner mSpinnerMemberrole;
	
	/**
	 * Spinner labels; adapter positions are indexes into this list, so its order decides which
	 * index setSelection receives.
	 */
	List<String> mRoles = new ArrayList<String>();
	// temporal map to save the authorization
	private HashMap<String, String> mAuthMapCopy = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_edit_user_doorlockpush);
		super.onCreate(savedInstanceState);
		
		mDoorlockService = ServiceManager.getDoorlockService();
		mMemberroleList = mDoorlockService.getAll();
		Log.d("DIGITALHOME_DOORLOCK", "**>>>>>>>>>" + mMemberroleList);
		if (mMemberroleList == null) {
			mMemberroleList = new ArrayList<DoorLockRole>();
		}
		mRoles.add("男主人");
		mRoles.add("女主人");
		mRoles.add("小孩");
		mRoles.add("保姆");
		mRoles.add("朋友");
		mRoles.add("亲戚");
		mRoles.add("老人");
		mRoles.add("其他");
		
		mCurUserId = getIntent().getIntExtra("id", -1);
		// Copied before any edits so abortSetting can put the shared map back as it was on entry.
		mAuthMapCopy.putAll(EditUserActivity.mTempDeviceAuthMap);
		
		User curUser = UserCache.getInstance().getUserByID(mCurUserId);		
		
		setTitle(curUser.getUserName() + getString(R.string.settings_set_doorlock_push_title));
		
		Log.d("DIGITALHOME_DOORLOCK", curUser.getUserName() + getString(R.string.settings_set_doorlock_push_title));
		setupView();
	}

	private void setupView() {
		mSpinnerMemberrole = (Spinner) findViewById(R.id.spinner_select_memeberroles);
		mMemberroleSpinnerAdapter = new MemberroleSpinnerAdapter();
		mSpinnerMemberrole.setAdapter(mMemberroleSpinnerAdapter);		
		User curUser = UserCache.getInstance().getUserByID(mCurUserId);
				
		// Matches by user name, not id. For the first entry with the current user's name, the
		// label equal to its stored role is selected; a stored role equal to the third label gives
		// setSelection(2). If no label matches, the spinner keeps its default position.
		if (null != mMemberroleList){
			for (int i=0;i<mMemberroleList.size();i++){
				if (curUser.getUserName().equals(mMemberroleList.get(i).getUser_name())){
					for (int j = 0; j < mRoles.size(); j++){
						if (mRoles.get(j).equals(mMemberroleList.get(i).getMember_role())){
								mSpinnerMemberrole.setSelection(j);
							}
						}		
						break;
					}
				}	
			}
		mSpinnerMemberrole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a fresh role from the selected label, with id set to the current user id;
				// setRole merges it into mMemberroleList, so nothing is sent until OK.
				DoorLockRole currentRole = new DoorLockRole();
				User curUser = UserCache.getInstance().getUserByID(mCurUserId);
				currentRole.setId((long)mCurUserId);
				currentRole.setUser_name(curUser.getUserName());
				currentRole.setMember_role(mMemberroleSpinnerAdapter.getItem(position));
				
				Log.d("DIGITALHOME_DOORLOCK","CurrentRole name & role = " + currentRole.getUser_name() + " " + currentRole.getMember_role());
				mMemberroleSpinnerAdapter.setRole(currentRole);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {								
			}
		});
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(this);		
	}
	
	/**
	 * Refills the existing shared map instead of assigning a new one, so anything holding the
	 * EditUserActivity map sees the restored entries.
	 */
	private void abortSetting() {
		EditUserActivity.mTempDeviceAuthMap.clear();
		EditUserActivity.mTempDeviceAuthMap.putAll(mAuthMapCopy);
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed to abortSetting instead of the default finish, so the copied map is
		// restored.
		abortSetting();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
		case R.id.btn_cancel:
			abortSetting();
			break;
		case R.id.btn_ok:
			Log.d("DIGITALHOME_DOORLOCK", "doorlock.json update to gateway");
			DoorlockService doorlockserver = new DoorlockService();
			// Sends the whole in-memory list, including roles of other users loaded in onCreate;
			// the first argument passed is null.
			doorlockserver.syncToGateway(null, mMemberroleList);
			setResult(RESULT_OK);
			finish();
			break;		
		}
	}
	
	private class MemberroleSpinnerAdapter extends BaseAdapter {		
		private class ViewHolder {
			TextView mTextviewRole;
		}

		public MemberroleSpinnerAdapter(){
		}

		private boolean isSetRole = false;
		/**
		 * Every entry whose user name equals the given role's name gets its role and id
		 * overwritten and sets isSetRole; otherwise, while isSetRole is still false, the role is
		 * appended with its id reset to mCurUserId.
		 */
		public void setRole(DoorLockRole Role){
			if(mMemberroleList != null){
				for (int i = 0; i < mMemberroleList.size(); i++){
					if (Role.getUser_name().equals(mMemberroleList.get(i).getUser_name())) { // already setted the role for the user
						mMemberroleList.get(i).setMember_role(Role.getMember_role());
						mMemberroleList.get(i).setId(Role.getId());
						isSetRole = true;
						Log.d("DIGITALHOME_DOORLOCK", "setRole before update");
						Log.d("DIGITALHOME_DOORLOCK", "Role.getId()  "+ Role.getId());
						Log.d("DIGITALHOME_DOORLOCK", "Role.getUser_name()  "+ Role.getUser_name());
						Log.d("DIGITALHOME_DOORLOCK", "Role.getMember_role()  "+ Role.getMember_role());
					}
				}
				// Appends with id set to the current user's id.
				if (!isSetRole) {
					Role.setId((long)mCurUserId);
					mMemberroleList.add(Role);
					isSetRole = false;
				}
			}
		}

		@Override
		public int getCount() {
			// The count comes from the fixed labels, not from mMemberroleList, so the spinner
			// shows the eight labels whatever roles were loaded.
			return mRoles.size();
		}

		@Override
		public String getItem(int position) {
			return mRoles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.settings_edit_doorlockrole_item, null);
				viewholder.mTextviewRole = (TextView) convertView
						.findViewById(R.id.textview_memberrole);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.mTextviewRole.setText(mRoles.get(position));
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.settings_edit_doorlockrole_item, null);
				viewholder.mTextviewRole = (TextView) convertView
						.findViewById(R.id.textview_memberrole);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.mTextviewRole.setText(mRoles.get(position));
			return convertView;
		}
		
	}
}
