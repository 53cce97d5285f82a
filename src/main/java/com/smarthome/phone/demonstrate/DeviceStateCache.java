/*
 * Process-wide static map from a device number to its last DeviceState. addCache replaces any
 * earlier entry for that number, getCache returns null for unknown numbers, and init empties the
 * map.
 */
package com.smarthome.phone.demonstrate;

import com.smarthome.core.db.DeviceState;

import java.util.HashMap;
import java.util.Map;

public class DeviceStateCache {
	
	private static final Map<String, DeviceState> deviceStates = new HashMap<String, DeviceState>();
	
	
	public static void addCache(String devNumber,DeviceState deviceState){
		deviceStates.put(devNumber, deviceState);
	}
	
	public static DeviceState getCache(String devNumber){
		return deviceStates.get(devNumber);
	}
	
	public static void init(){
		deviceStates.clear();
	}
}
