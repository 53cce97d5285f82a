/*
 * Gives the two button labels of a lift curtain, raise then lower, as one shared list that getKeys
 * builds on its first call and returns afterwards.
 */
package com.smarthome.control.device;

import java.util.ArrayList;
import java.util.List;

/**
 * 升降窗帘
 * 
 * 
 */
public class LiftCurtainPanel {
	public static final String ON = "升";
	public static final String OFF = "降";
	protected static List<String> keys;

	public static List<String> getKeys() {
		if (keys == null) {
			keys = new ArrayList<String>();
			keys.add(ON);
			keys.add(OFF);
		}
		return keys;
	}
}
