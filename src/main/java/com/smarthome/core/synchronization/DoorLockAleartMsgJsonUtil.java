/*
 * Replaces every stored door lock alert with the entries of a JSON array string. Each alert keeps
 * the isNew flag of a previously stored alert with the same alarm time; otherwise it is marked
 * new. Each insert is followed by a row-count check that trims the table back to ALARM_COUNT_MAX.
 */
package com.smarthome.core.synchronization;

import android.text.TextUtils;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.model.DoorLockAleartMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************
*@description 解析门锁告警信息JSON
********************************************/
public class DoorLockAleartMsgJsonUtil {
	
	public static final long ALARM_COUNT_MAX = 100;

	/**
	 * Each array element must contain all six keys, or getString throws a JSONException. By then
	 * the table has already been cleared and may be partly refilled. A null or empty string
	 * returns before anything is touched.
	 */
	public synchronized static void readAlarm(String content) throws JSONException{
		if(content == null || TextUtils.isEmpty(content)){
			return;
		}
		DoorLockAleartMsgDao alarmDao = GreenDaoManager.getDaoSession().getDoorLockAleartMsgDao();
		
		// This snapshot is taken before deleteAll so that the old isNew flags can still be looked
		// up while rows are reinserted.
		List<DoorLockAleartMsg> allAlarmList = alarmDao.queryBuilder().orderDesc(DoorLockAleartMsgDao.Properties.AlarmTime).list();
		
		alarmDao.deleteAll();
		
		JSONArray msgJA = new JSONArray(content);
		for(int i=0; i<msgJA.length(); i++){
			JSONObject msgJO = msgJA.getJSONObject(i);
			
			String alarmTime = msgJO.getString("alarmTime");
			String devID = msgJO.getString("devID");
			String operateNum = msgJO.getString("operateNum");
			String partNum = msgJO.getString("partNum");
			String powerMsg = msgJO.getString("powerMsg");
			String alarmMsg = msgJO.getString("alarmMsg");
		
			DoorLockAleartMsg newAlarm = new DoorLockAleartMsg();
			newAlarm.setIsNew(true);
			
			if(allAlarmList != null){
				for(int j=0; j<allAlarmList.size(); j++){
					DoorLockAleartMsg exsitAlarm = allAlarmList.get(j);
					// The first stored alert with an equal alarmTime string decides the flag;
					// later duplicates are not consulted.
					if(exsitAlarm.getAlarmTime().equals(alarmTime)){
						newAlarm.setIsNew(exsitAlarm.getIsNew());
						break;
					}
				}
			}
			
			newAlarm.setAlarmTime(alarmTime);
			newAlarm.setDevID(devID);
			newAlarm.setOperateNum(operateNum);
			newAlarm.setPartNum(partNum);
			newAlarm.setPowerMsg(powerMsg);
			newAlarm.setAlarmMsg(alarmMsg);
			
			alarmDao.insert(newAlarm);
			
			// Trims after every insert. With 105 elements, the 101st insert gives 101 rows, so the
			// row that sorts first by AlarmTime is deleted, and the run ends at 100 rows. That
			// deleted row can be the one just inserted.
			if(alarmDao.count() > ALARM_COUNT_MAX){
				DoorLockAleartMsg needDeleteAlarm = alarmDao.queryBuilder().orderAsc(DoorLockAleartMsgDao.Properties.AlarmTime).list().get(0);
				alarmDao.delete(needDeleteAlarm);
			}
		}
	}
}
