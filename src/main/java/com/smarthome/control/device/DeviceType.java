/*
 * Gives each device type a two-character uppercase hex code string, using the same twelve constant
 * names as Category.
 */
package com.smarthome.control.device;

public interface DeviceType {
	public final static String DEFAULT = "FF";
	public final static String LIGHT = "01";
	public final static String CURTAIN = "02";
	public final static String AC_CONTROL_ASSY = "03";
	public final static String SMART_PLUG = "04";
	public final static String SCENE_CONTROLLER = "05";
	public final static String MULTI_FUNCTION_CONTROLLER = "06";
	public final static String ZIGBEE_TO_TTL_IO = "08";
	public final static String DATA_TRANSMISSION_MODULE = "09";
	/**
	 * Past 09 the codes go on in hex, so SENSOR's 0A is ten and DOOR_LOCK's 0C is twelve.
	 */
	public final static String SENSOR = "0A";
	public final static String ALARMING_DEVICE = "0B";
	public final static String DOOR_LOCK = "0C";
}
