/*
 * Replaces all stored monitors with those in a JSON array, saving each one through the monitor
 * service and returning the same objects as a list.
 */
package com.smarthome.core.synchronization;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.Monitor;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析监控配置信息JSON
 */
public class ParseMonitorInfo {
	public synchronized static List<Monitor> parseMonitorInfo(String content){
		List<Monitor> monitorList = new ArrayList<Monitor>();
		if(content == null){
			return monitorList;
		}
		try {
			// Parsing happens before the delete, so malformed text or a missing DAO session
			// returns an empty list and leaves the stored monitors in place. A missing key partway
			// through the loop returns the monitors saved up to that point.
			JSONArray array = new JSONArray(content);
			DaoSession daoSession=GreenDaoManager.getDaoSession();
			if(daoSession!=null){
				daoSession.getMonitorDao().deleteAll();
				int length = array.length();
				for(int j=0;j<length;j++){
					JSONObject obj = (JSONObject) array.opt(j);
					Monitor monitor = new Monitor();
					monitor.setName(obj.getString("name"));
					monitor.setAndroidUrl(obj.getString("android"));
					monitor.setIosUrl(obj.getString("IOS"));
					monitor.setApkPackage(obj.getString("package"));
					ServiceManager.getMonitorService().save(monitor);
					monitorList.add(monitor);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monitorList;
	}
}
