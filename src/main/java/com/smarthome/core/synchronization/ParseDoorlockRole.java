/*
 * Replaces all stored door-lock roles with the roles that DoorLockRoleJsonUtil reads from JSON
 * content, saving each one through the door-lock service. The method is synchronized so that two
 * rebuilds do not overlap.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;
import android.util.Log;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.doorlockrole.DoorLockRoleJsonUtil;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.DoorLockRole;
import com.smarthome.services.IDoorlockService;
import com.smarthome.services.ServiceManager;

import java.util.List;

import org.json.JSONException;

/**
 * 解析门锁所有用户和临时用户的JSON，将解析出的用户信息存储，家中只有一把门锁
 */
public class ParseDoorlockRole {
	/**
	 * 解析JSON数据
	 * 
	 * @param content
	 */
	public synchronized static void  parseDoorlockRole(String content) {
		DaoSession daoSession=GreenDaoManager.getDaoSession();
		if(daoSession!=null){
			// The table is cleared before the content is checked or parsed, so empty or malformed
			// content leaves no roles at all, and a JSONException keeps only the roles saved
			// before it.
			daoSession.getDoorLockRoleDao().deleteAll();
			IDoorlockService doorLockService=ServiceManager.getDoorlockService();//得到服务
			
			if (!TextUtils.isEmpty(content)) {
				try {
					Log.d("DIGITALHOME_DOORLOCK", "parseDoorlockRole return content ==== " + content);
					DoorLockRoleJsonUtil DoorLockRoleUtil=new DoorLockRoleJsonUtil();
					
					List<DoorLockRole> RoleList = DoorLockRoleUtil.read(content);
					
					Log.d("DIGITALHOME_DOORLOCK", "parseDoorlockRole==== 1");

					for (DoorLockRole Role : RoleList){
						doorLockService.save(Role);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			} 
	
		}
	}	
}
