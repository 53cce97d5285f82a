/*
 * Parses a JSON object whose "doorlocks" array lists door locks. For each lock it stores devID and
 * current_state in DeviceStateCache, keyed by devID and tagged with a fixed door lock device type.
 * The DoorLockControl list built alongside is used only for the logged count. Missing keys become
 * empty strings through optString.
 */
package com.smarthome.core.synchronization;

import android.util.Log;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.model.DoorLockControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************
*@description 解析门锁状态JSON
********************************************/
public class DoorLockControlJsonUtil {
	
	public static final long ALARM_COUNT_MAX = 100;

	/**
	 * content must parse as a JSON object containing a "doorlocks" array, or a JSONException is
	 * thrown. Entries before a non-object element are already cached when that happens.
	 */
	public synchronized static void DoorlockStateInit(String content) throws JSONException{
		
		List<DoorLockControl> doorLockControlList = new ArrayList<DoorLockControl>();
		JSONObject deviceJO = new JSONObject(content);
		JSONArray doorLockControlLists = deviceJO.getJSONArray("doorlocks");
	    
		for(int i = 0; i < doorLockControlLists.length(); i++)
        {
			JSONObject doorLockControlJAJO = doorLockControlLists.getJSONObject(i);
		    DoorLockControl doorLockControl = new DoorLockControl();
		    doorLockControl.setDevID(doorLockControlJAJO.optString("devID"));
		    doorLockControl.setCurrent_state(doorLockControlJAJO.optString("current_state"));
		    doorLockControlList.add(doorLockControl);
		    //添加设备号与门锁状态到缓存
		    DeviceState deviceState = new DeviceState(doorLockControlJAJO.optString("devID"), "智能门锁", doorLockControlJAJO.optString("current_state"));
		    DeviceStateCache.addCache(doorLockControlJAJO.optString("devID"), deviceState);
        }
		Log.d("DIGITALHOME_DOORLOCK", "解析到 [ " + doorLockControlList.size() + " ] 个 doorLockControl");
		
	}
}
