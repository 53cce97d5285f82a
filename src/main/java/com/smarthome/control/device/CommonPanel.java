/*
 * Gives the common panel's on and off labels in an ArrayList built on the first getKeys call and
 * returned to every later caller.
 */
package com.smarthome.control.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用遥控面板类
 */
public class CommonPanel {

	public static final String OFF = "关";
	public static final String ON = "开";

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
