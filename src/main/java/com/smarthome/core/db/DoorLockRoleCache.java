/*
 * Caches door lock roles in one shared instance, loaded from a doorlock.json file under the system
 * files path. reload empties the list before parsing, so a parse failure leaves the cache empty
 * and not stale. Roles are matched by id for removal and replacement, and user name or member role
 * lookups return the first match. destory clears the list and drops the instance, so a later
 * getInstance starts empty until reload runs again.
 */
package com.smarthome.core.db;

import android.util.Log;

import com.smarthome.core.config.SystemConst;
import com.smarthome.doorlockrole.DoorLockRoleJsonUtil;
import com.smarthome.model.DoorLockRole;
import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class DoorLockRoleCache {

	private static DoorLockRoleCache mInstance = null;
	private CopyOnWriteArrayList<DoorLockRole> mDoorLockRoleList = null;
	
	private DoorLockRoleCache() {
		mDoorLockRoleList = new CopyOnWriteArrayList<DoorLockRole>();
	}
	
	public static synchronized  DoorLockRoleCache getInstance() {
		if(mInstance == null) {
			mInstance = new DoorLockRoleCache();
		}
		return mInstance;
	}
	
	public void reload() {
		removeAllDoorLockRoles();
		
		try {
			DoorLockRoleJsonUtil util = new DoorLockRoleJsonUtil();
			// All roles are parsed before any is added, so a JSONException from read leaves the
			// list empty, with no partial data.
			String jsonStr = FileUtil.readFile(SystemConst.SYSTEM_FILES_PATH + File.separator + "doorlock.json");
			List<DoorLockRole> doorLockRoleList = util.read(jsonStr);
			for(int i = 0; i < doorLockRoleList.size(); i++) {
				addDoorLockRole(doorLockRoleList.get(i));
			}
			
			Log.d("DIGITALHOME_DOORLOCK", "reload 门锁角色数据完成！");
		} catch (JSONException e) {
			Log.d("DIGITALHOME_DOORLOCK", "reload 门锁角色数据出错！");
			e.printStackTrace();
		}
	}
	
	public void destory() {
		// Clearing comes before dropping the instance, so code still holding the old reference
		// sees an empty list.
		mDoorLockRoleList.clear();
		
		if(mInstance != null) {
			mInstance = null;
		}
	}
	
	public void addDoorLockRole(DoorLockRole doorLockRole) {
		mDoorLockRoleList.add(doorLockRole);
	}
	
	/**
	 * Only the first role whose id equals the given role's id is removed; a null argument or no
	 * match changes nothing.
	 */
	public void removeDoorLockRole(DoorLockRole doorLockRole) {
		if(doorLockRole != null) {
			for(int i = 0; i < mDoorLockRoleList.size(); i++) {
				if( mDoorLockRoleList.get(i).getId().equals(doorLockRole.getId()) ) {
					mDoorLockRoleList.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * The new role takes the slot of the first one with the same id; when no id matches, the role
	 * is not added.
	 */
	public void updateDoorLockRole(DoorLockRole doorLockRole) {
		if(doorLockRole != null) {
			for(int i = 0; i < mDoorLockRoleList.size(); i++) {
				if( mDoorLockRoleList.get(i).getId().equals(doorLockRole.getId()) ) {
					mDoorLockRoleList.set(i, doorLockRole);
					return;
				}
			}
		}
	}
	
	public int getCount() {
		return mDoorLockRoleList.size();
	}
	
	/**
	 * Returns the live role list, not a copy.
	 */
	public List<DoorLockRole> getAllTimers() {
		return mDoorLockRoleList;
	}
	
	public void removeAllDoorLockRoles() {
		mDoorLockRoleList.clear();
	}
	
	public DoorLockRole getDoorLockRoleById(String id) {
		if( id == null)
		{
			return null;
		}
		for(int i = 0; i < mDoorLockRoleList.size(); i++) {
			// The stored id is converted with toString before comparing, so ids of other types can
			// match their string form.
			if( mDoorLockRoleList.get(i).getId().toString().equals(id) ) {
				return mDoorLockRoleList.get(i);
			}
		}
		return null;
	}	
	public DoorLockRole getTimerByUserName(String user_name) {
		if( user_name == null)
		{
			return null;
		}
		for(int i = 0; i < mDoorLockRoleList.size(); i++) {
			if( mDoorLockRoleList.get(i).getUser_name().equals(user_name) ) {
				return mDoorLockRoleList.get(i);
			}
		}
		return null;
	}	
	public DoorLockRole getTimerByMemberRole(String member_role) {
		if( member_role == null)
		{
			return null;
		}
		for(int i = 0; i < mDoorLockRoleList.size(); i++) {
			if( mDoorLockRoleList.get(i).getMember_role().equals(member_role) ) {
				return mDoorLockRoleList.get(i);
			}
		}
		return null;
	}
	
}
