/*
 * Gives the alarm device's on and off labels, on first, in one LinkedList built on the first
 * getKeys call and shared afterwards.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 报警设备遥控面板类
 */
public class AlarmPanel {

	public static final String OFF = "关";
	public static final String ON = "开";

	protected static List<String> keys;

	public static List<String> getKeys() {
		if (null == keys) {
			keys = new LinkedList<String>();
			keys.add(ON);
			keys.add(OFF);
		}
		return keys;
	}
}
