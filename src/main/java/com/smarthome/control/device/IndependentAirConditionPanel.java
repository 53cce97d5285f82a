/*
 * Declares the button labels of a standalone air-conditioner panel as string constants and hands
 * them out in a fixed display order through one shared list. getKeys fills that list on its first
 * call and returns the same instance after that. Because every caller gets the same list, a change
 * one caller makes to it is seen by all later callers.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 独立空调面板
 * 
 * 
 */
public class IndependentAirConditionPanel {
	public static final String ON = "开";
	public static final String OFF = "关";
	/**
	 * Cooling set points run from 16 to 30 degrees in steps of one, fifteen labels in all; the
	 * heating labels below cover the same range.
	 */
	public static final String COOL_16 = "制冷16℃";
	public static final String COOL_17 = "制冷17℃";
	public static final String COOL_18 = "制冷18℃";
	public static final String COOL_19 = "制冷19℃";
	public static final String COOL_20 = "制冷20℃";
	public static final String COOL_21 = "制冷21℃";
	public static final String COOL_22 = "制冷22℃";
	public static final String COOL_23 = "制冷23℃";
	public static final String COOL_24 = "制冷24℃";
	public static final String COOL_25 = "制冷25℃";
	public static final String COOL_26 = "制冷26℃";
	public static final String COOL_27 = "制冷27℃";
	public static final String COOL_28 = "制冷28℃";
	public static final String COOL_29 = "制冷29℃";
	public static final String COOL_30 = "制冷30℃";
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
	 * Mode labels hold only the mode text, so COOL_24 differs from MODE_COOL only by its
	 * temperature suffix.
	 */
	public static final String MODE_COOL = "制冷";
	public static final String MODE_WARM = "制热";
	public static final String WIND_ADD = "风速加";
	public static final String WIND_SUB = "风速减";
	public static final String WET = "除湿";
	public static final String WIND_UD = "上下排风";
	public static final String WIND_LR = "左右排风";
	public static final String SLEEP = "睡眠";
	/**
	 * Shared list that getKeys builds; it stays null until the first call. It is protected and not
	 * final, so a list assigned here from the package or a subclass is what getKeys returns.
	 */
	protected static List<String> keys;

	public static List<String> getKeys() {
		// The list is filled only while it is still null, so this order is fixed once: on and off,
		// then 15 cooling and 15 heating set points, then the two modes, then the six fan,
		// dehumidify and sleep keys, 40 entries in all.
		if (keys == null) {
			keys = new LinkedList<String>();
			keys.add(ON);
			keys.add(OFF);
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
			keys.add(WIND_ADD);
			keys.add(WIND_SUB);
			keys.add(WET);
			keys.add(WIND_UD);
			keys.add(WIND_LR);
			keys.add(SLEEP);
		}
		return keys;
	}
}
