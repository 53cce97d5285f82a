/*
 * Holds the central air conditioning panel's key labels and builds, on the first call, one shared
 * list of 41: power, 15 cooling and 15 heating set points, two modes, four further modes and three
 * fan speeds. The same list object is returned every time, so a caller's change to it reaches all
 * other callers.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 中央空调遥控面板类
 */
public class CentralAirConditioningPanel {
	public static final String ON = "开";
	public static final String OFF = "关";

	/**
	 * Cooling labels are declared from 30℃ down to 16℃, but getKeys adds them from 16 up, so the
	 * list order comes from getKeys alone.
	 */
	public static final String COOL_30 = "制冷30℃";
	public static final String COOL_29 = "制冷29℃";
	public static final String COOL_28 = "制冷28℃";
	public static final String COOL_27 = "制冷27℃";
	public static final String COOL_26 = "制冷26℃";
	public static final String COOL_25 = "制冷25℃";
	public static final String COOL_24 = "制冷24℃";
	public static final String COOL_23 = "制冷23℃";
	public static final String COOL_22 = "制冷22℃";
	public static final String COOL_21 = "制冷21℃";
	public static final String COOL_20 = "制冷20℃";
	public static final String COOL_19 = "制冷19℃";
	public static final String COOL_18 = "制冷18℃";
	public static final String COOL_17 = "制冷17℃";
	public static final String COOL_16 = "制冷16℃";

	/**
	 * Heating labels span the same 16 to 30℃ range as cooling, 15 labels each.
	 */
	public static final String WARM_16 = "制热16℃";
	public static final String WARM_17 = "制热17℃";
	public static final String WARM_18 = "制热18℃";
	public static final String WARM_19 = "制热19℃";
	public static final String WARM_20 = "制热20℃";
	public static final String WARM_21 = "制热21℃";
	public static final String WARM_22 = "制热22℃";
	public static final String WARM_23 = "制热23℃";
	public static final String WARM_24 = "制热24℃";
	public static final String WARM_25 = "制热25℃";
	public static final String WARM_26 = "制热26℃";
	public static final String WARM_27 = "制热27℃";
	public static final String WARM_28 = "制热28℃";
	public static final String WARM_29 = "制热29℃";
	public static final String WARM_30 = "制热30℃";

	/**
	 * Mode labels are the same text as the prefixes of the set-point labels, for example 制冷 begins
	 * 制冷26℃.
	 */
	public static final String MODE_COOL = "制冷";
	public static final String MODE_WARM = "制热";

	public final static String SUPPLY = "送风";
	public final static String DEHUMIDIFY = "除湿";
	public final static String AUTO = "自动";
	public final static String SLEEP = "睡眠";

	public static final String LOW = "低速";
	public static final String MEDIUM = "中速";
	public static final String HIGH = "高速";

	protected static List<String> keys;

	public static List<String> getKeys() {
		if (null == keys) {
			keys = new LinkedList<String>();
			
			keys.add(ON);
			keys.add(OFF);
			
			// Cooling set points 16 to 30 come right after power, followed by heating 16 to 30.
			keys.add(COOL_16);
			keys.add(COOL_17);
			keys.add(COOL_18);
			keys.add(COOL_19);
			keys.add(COOL_20);
			keys.add(COOL_21);
			keys.add(COOL_22);
			keys.add(COOL_23);
			keys.add(COOL_24);
			keys.add(COOL_25);
			keys.add(COOL_26);
			keys.add(COOL_27);
			keys.add(COOL_28);
			keys.add(COOL_29);
			keys.add(COOL_30);
			
			keys.add(WARM_16);
			keys.add(WARM_17);
			keys.add(WARM_18);
			keys.add(WARM_19);
			keys.add(WARM_20);
			keys.add(WARM_21);
			keys.add(WARM_22);
			keys.add(WARM_23);
			keys.add(WARM_24);
			keys.add(WARM_25);
			keys.add(WARM_26);
			keys.add(WARM_27);
			keys.add(WARM_28);
			keys.add(WARM_29);
			keys.add(WARM_30);

			keys.add(MODE_COOL);
			keys.add(MODE_WARM);

			// These four go in as dehumidify, auto, sleep, supply, which differs from their
			// declaration order.
			keys.add(DEHUMIDIFY);
			keys.add(AUTO);
			keys.add(SLEEP);
			keys.add(SUPPLY);
			
			// Fan speeds end the list, from low to high.
			keys.add(LOW);
			keys.add(MEDIUM);
			keys.add(HIGH);
		}
		return keys;
	}
}
