/*
 * Declares the button labels of a unitary air conditioner as string constants: one power label,
 * cooling and heating set points from 16 to 30 degrees, and two fan labels.
 */
package com.smarthome.control.device;

import java.util.List;

/**
 * 单体空调
 * 
 * 
 */
public class UnitaryAirConditioners {
	/**
	 * A single SWITCH label takes the place of the separate ON and OFF labels that
	 * IndependentAirConditionPanel declares.
	 */
	public static final String SWITCH = "开关";
	/**
	 * The set point labels have the same text as those in IndependentAirConditionPanel, so a label
	 * taken from either class compares equal, e.g. COOL_24 is "制冷24℃" in both.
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
	 * These fan labels use different text from IndependentAirConditionPanel's WIND_ADD and
	 * WIND_SUB, so the fan labels of the two classes do not compare equal.
	 */
	public static final String WIND_ADD = "风力加";
	public static final String WIND_SUB = "风力减";
	protected static List<String> keys;
}
