/*
 * Static, process-wide map from device number to its latest DeviceState; adding under an existing
 * number replaces that state but keeps its place in insertion order.
 */
package com.smarthome.core.db;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceStateCache {

	// 存放设备和状态的缓存区
	private static final Map<String, DeviceState> deviceStates = new LinkedHashMap<String, DeviceState>();
	
	// 添加缓存
	public static void addCache(String devNumber, DeviceState deviceState) {
		deviceStates.put(devNumber, deviceState);
	}
	
	// 获取缓存
	public static DeviceState getCache(String devNumber) {
		return deviceStates.get(devNumber);
	}
	
	
	/**
	 * 清除和初使化内存中的缓存
	 */
	public static void init() {
		deviceStates.clear();
	}
}
