/*
 * Gives the door lock's unlock and lock labels, unlock first, in an ArrayList built on the first
 * getKeys call and shared afterwards.
 */
package com.smarthome.control.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁遥控面板类
 */
public class DoorLockPanel {

	public static final String OFF = "锁关";
	public static final String ON = "开锁";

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
