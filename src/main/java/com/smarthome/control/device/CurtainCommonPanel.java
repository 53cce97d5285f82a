/*
 * Gives the curtain panel's key list, built once on the first call, holding only ON (开) then OFF,
 * whose label here is 合 rather than 关.
 */
package com.smarthome.control.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘遥控面板类
 */
public class CurtainCommonPanel {

	public static final String OFF = "合";
	public static final String ON = "开";
	
	public static final String UP = "升";
	public static final String DOWN = "降";

	protected static List<String> keys;

	public static List<String> getKeys() {
		if (null == keys) {
			keys = new ArrayList<String>();
			keys.add(ON);
			keys.add(OFF);
		}
		return keys;
	}
}
